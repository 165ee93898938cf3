/*
 * Checks that a resource saved with its tags through the Spring-wired ResourceDao reads back by
 * id, and that an unused id gives null; each test builds its own context on a distinct HSQLDB
 * database.
 */
package com.elvinia.tags.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvinia.tags.to.ResourceTO;
import com.elvinia.tags.to.TagTO;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ResourceDaoTest
{
	private ResourceDao resourceDao;
	
	/**
	 * JUnit runs this before each test method: the project's Spring context on a new in-memory
	 * database.
	 */
	@Before
	public void setUp()
	{
		System.setProperty("tags.jdbc.url", "jdbc:hsqldb:mem:" + System.nanoTime());
		resourceDao = (ResourceDao) new ClassPathXmlApplicationContext("tags-context.xml").getBean("resourceDao");
	}

	@Test
	public void testGetResourceById()
	{
		ResourceTO rto = new ResourceTO();
		rto.setUri("http://example.com/");
		for (String text : new String[] { "java", "web" })
		{
			TagTO tto = new TagTO();
			tto.setText(text);
			rto.getTags().add(tto);
		}
		// The id is taken from the object saveResource returns, not from rto.
		int id = resourceDao.saveResource(rto).getId();
		
		ResourceTO stored = resourceDao.getResourceById(id);
		assertEquals("http://example.com/", stored.getUri());
		// This relies on the tags coming back in save order and each TagTO printing as its text.
		assertEquals("[java, web]", stored.getTags().toString());
		assertEquals(id, stored.getTags().get(0).getResourceId());
		// Only one resource exists in this fresh database, so id + 1 has no row.
		assertNull(resourceDao.getResourceById(id + 1));
	}

}
