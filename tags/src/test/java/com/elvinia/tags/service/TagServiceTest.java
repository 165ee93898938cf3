/*
 * Exercises the transfer-object TagService and its DAO through the tags-context.xml Spring
 * context, with a new in-memory HSQLDB database name for each test. The save helper builds a
 * ResourceTO with id 0 and tags without ids, so every call inserts. The tests then update, look up
 * by id and by URI, search with several terms, group recent tags and change a URI prefix.
 */
package com.elvinia.tags.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elvinia.tags.to.RecentTagTO;
import com.elvinia.tags.to.ResourceTO;
import com.elvinia.tags.to.TagTO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class TagServiceTest
{
	private TagService tagService;
	
	@Before
	public void setUp()
	{
		// Set before the context is built, and unique for each test through its nanoTime suffix.
		System.setProperty("tags.jdbc.url", "jdbc:hsqldb:mem:" + System.nanoTime());
		tagService = (TagService) new ClassPathXmlApplicationContext("tags-context.xml").getBean("tagService");
	}
	
	private TagTO tag(String text)
	{
		TagTO tto = new TagTO();
		tto.setText(text);
		return tto;
	}
	
	private ResourceTO save(String uri, String... texts)
	{
		ResourceTO rto = new ResourceTO();
		rto.setUri(uri);
		for (String text : texts)
		{
			rto.getTags().add(tag(text));
		}
		return tagService.saveResource(rto);
	}
	
	private List<String> uris(List<ResourceTO> resources)
	{
		List<String> uris = new ArrayList<String>();
		for (ResourceTO r : resources)
		{
			uris.add(r.getUri());
		}
		return uris;
	}

	private String counts(List<RecentTagTO> recentTags)
	{
		List<String> counts = new ArrayList<String>();
		for (RecentTagTO rtto : recentTags)
		{
			counts.add(rtto + ":" + rtto.getCount());
		}
		return counts.toString();
	}

	@Test
	public void testSaveResourceNewAndUpdate()
	{
		ResourceTO saved = save("http://a/", "java", "web");
		assertTrue(saved.getId() > 0);
		assertTrue(saved.getCreateDate() != null && saved.getLastUpdateDate() != null);
		
		// The returned tags keep their ids; the update deletes them all and stores the given ones.
		saved.getTags().remove(1);
		saved.getTags().add(tag("lucene"));
		// The id is positive, so this is an update, and the create date comes from saved rather
		// than being reset.
		tagService.saveResource(saved);
		ResourceTO stored = tagService.getResource(saved);
		assertEquals("[java, lucene]", stored.getTags().toString());
		assertEquals(saved.getCreateDate().getTime(), stored.getCreateDate().getTime());
	}

	@Test
	public void testGetResourceByIdByUriAndUnknown()
	{
		int id = save("http://a/", "java").getId();
		ResourceTO byId = new ResourceTO();
		byId.setId(id);
		assertEquals("http://a/", tagService.getResource(byId).getUri());
		
		ResourceTO byUri = new ResourceTO();
		byUri.setUri("http://a/");
		assertEquals(id, tagService.getResource(byUri).getId());
		
		ResourceTO unknown = new ResourceTO();
		unknown.setUri("http://unknown/");
		assertSame(unknown, tagService.getResource(unknown));
	}

	@Test
	public void testFindResourcesWithTwoTerms()
	{
		save("http://a/", "java");
		save("http://b/", "web");
		save("http://c/", "other");
		assertEquals("[http://a/, http://b/]", uris(tagService.findResources("jav eb")).toString());
		// Leading and repeated spaces give the same two terms after trim and split.
		assertEquals("[http://a/, http://b/]", uris(tagService.findResources(" jav  eb")).toString());
	}

	@Test
	public void testGetRecentTagsGroupedAndBounds()
	{
		save("http://a/", "a", "b");
		save("http://b/", "a");
		// Tags come newest first as a, b, a, and 0 means all three, which gives a:2 then b:1.
		assertEquals("[a:2, b:1]", counts(tagService.getRecentTags(0)));
		// 10 exceeds the three stored tags, so it is cut to 3 with the same result.
		assertEquals("[a:2, b:1]", counts(tagService.getRecentTags(10)));
		// Only the two newest tags, a and b, are consumed, and the oldest a is never counted.
		assertEquals("[a:1, b:1]", counts(tagService.getRecentTags(2)));
	}

	@Test
	public void testChangePrefixOnlyThePrefix()
	{
		save("http://a/x/http://a/y", "java");
		save("http://b/", "web");
		assertEquals("Success", tagService.changePrefix("http://a/", "https://a/"));
		assertEquals("[https://a/x/http://a/y, http://b/]", uris(tagService.findResources("java web")).toString());
	}
}
