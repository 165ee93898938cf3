package com.elvinia.tags.dao;

import org.junit.Before;
import org.junit.Test;

public class ResourceDaoTest
{
	/**
	 * JUnit runs this before each test method.
	 */
	@Before
	public void setUp()
	{
		// REVISIT: figure out how to properly test this code
	}

	@Test
	public void testGetResourceById()
	{
		// REVISIT: figure out how to properly test this code
	}

}
