/*
 * Checks TagService with a fresh Spring context and its own in-memory database for every test.
 * Resources are built with tags that have neither an id nor a resource id and are saved through
 * the service, so each one starts with id 0 and takes the insert path. The tests then cover
 * update, lookup by id and by URI, multi-term search, recent-tag grouping and URI prefix change.
 */
package com.elvinia.tags.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elvinia.tags.bean.Resource;
import com.elvinia.tags.bean.Tag;
import com.elvinia.tags.to.RecentTagTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The web app's own TagService, which indexes tag texts with Lucene, through the project's Spring context.
 */
public class TagServiceTest {

    private TagService tagService;

    @Before
    public void setUp() {
        // A new database name per test keeps the rows of one test out of the next.
        System.setProperty( "tags.jdbc.url", "jdbc:hsqldb:mem:" + System.nanoTime() );
        tagService = (TagService) new ClassPathXmlApplicationContext( "tags-context.xml" ).getBean( "tagService" );
    }

    private Resource save( String uri, String... texts ) throws IOException {
        Resource resource = new Resource();
        resource.setUri( uri );
        resource.setTags( tags( texts ) );
        return tagService.saveResource( resource );
    }

    private List<Tag> tags( String... texts ) {
        List<Tag> tags = new ArrayList<Tag>();
        for (String text : texts) {
            Tag tag = new Tag();
            tag.setText( text );
            tags.add( tag );
        }
        return tags;
    }

    private String uris( List<Resource> resources ) {
        List<String> uris = new ArrayList<String>();
        for (Resource r : resources) {
            uris.add( r.getUri() );
        }
        return uris.toString();
    }

    @Test
    public void testSaveResourceNewAndUpdate() throws IOException {
        Resource saved = save( "http://a/", "java", "web" );
        assertTrue( saved.getId() > 0 && saved.getCreateDate() != null && saved.getLastUpdateDate() != null );

        Resource stored = tagService.getResource( saved );
        stored.setTags( tags( "lucene" ) );
        // Stored has a positive id, so this takes the update path, which deletes both old tags
        // before lucene is stored.
        tagService.saveResource( stored );
        List<Tag> tags = tagService.getResource( saved ).getTags();
        assertEquals( 1, tags.size() );
        assertEquals( "lucene", tags.get( 0 ).getText() );
    }

    @Test
    public void testGetResourceByIdByUriAndUnknown() throws IOException {
        int id = save( "http://a/", "java" ).getId();
        Resource byId = new Resource();
        byId.setId( id );
        assertEquals( "http://a/", tagService.getResource( byId ).getUri() );

        Resource byUri = new Resource();
        byUri.setUri( "http://a/" );
        assertEquals( id, tagService.getResource( byUri ).getId() );

        Resource unknown = new Resource();
        unknown.setUri( "http://unknown/" );
        // assertSame checks identity, so an equal copy would fail here.
        assertSame( unknown, tagService.getResource( unknown ) );
    }

    @Test
    public void testFindResourcesWithTwoTerms() throws IOException {
        save( "http://a/", "java" );
        save( "http://b/", "web" );
        save( "http://c/", "other" );
        assertEquals( "[http://a/, http://b/]", uris( tagService.findResources( "jav eb" ) ) );
        // Trimming comes first for a reason: without it the leading space would yield an empty
        // first term, and an empty term matches every tag, which would add all three resources.
        assertEquals( "[http://a/, http://b/]", uris( tagService.findResources( " jav  eb" ) ) );
    }

    @Test
    public void testGetRecentTagsGrouped() throws IOException {
        save( "http://a/", "a", "b" );
        save( "http://b/", "a" );
        List<String> counts = new ArrayList<String>();
        // Zero means all tags. The newest tag is an a, so a comes first with count 2, then b with
        // 1.
        for (RecentTagTO rtto : tagService.getRecentTags( 0 )) {
            counts.add( rtto + ":" + rtto.getCount() );
        }
        assertEquals( "[a:2, b:1]", counts.toString() );
    }

    @Test
    public void testChangePrefixOnlyThePrefix() throws IOException {
        save( "http://a/x/http://a/y", "java" );
        save( "http://b/", "web" );
        assertEquals( "Success", tagService.changePrefix( "http://a/", "https://a/" ) );
        assertEquals( "[https://a/x/http://a/y, http://b/]", uris( tagService.findResources( "java web" ) ) );
    }
}
