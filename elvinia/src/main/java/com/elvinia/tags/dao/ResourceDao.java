/*
 * Stores tagged resources through Hibernate and mirrors their tags into a Lucene index. init loads
 * the stored LuceneIndex rows and builds the Indexer, so it must run after setHibernateTemplate
 * and before saveResource. A save replaces a resource's stored tags and then indexes the tag texts
 * under the resource's URI. Lookups return the beans, or TagTO copies for tags.
 */
package com.elvinia.tags.dao;

import com.elvinia.tags.bean.Resource;
import com.elvinia.tags.bean.Tag;
import com.elvinia.tags.lucene.Indexer;
import com.elvinia.tags.lucene.LuceneIndex;
import com.elvinia.tags.to.TagTO;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.orm.hibernate3.HibernateTemplate;

public class ResourceDao {

    private HibernateTemplate hibernateTemplate;

    private Indexer indexer;

    public void init() throws IOException {
        List<LuceneIndex> luceneIndicies = hibernateTemplate.find("from LuceneIndex");
        indexer = new Indexer(luceneIndicies);
    }

    public Resource getResourceById( Serializable id ) {
        return (Resource) hibernateTemplate.get(Resource.class, id);
    }

    public Resource getResourceByUri( String uri ) {
        // Fetches ids first and loads the first one by id; when nothing matches the result is
        // null.
        List<Serializable> r = hibernateTemplate.find("select id from Resource where uri=?", uri);
        return r.size() > 0 ? getResourceById(r.get(0)) : null;
    }

    public Resource saveResource( Resource resource ) throws IOException {
        Date now = new Date();
        resource.setLastUpdateDate(now);
        // A positive id marks a stored resource, and its Tag rows are deleted before the update
        // writes it again.
        if (resource.getId() > 0) {
            hibernateTemplate.bulkUpdate("delete from Tag where resourceId=?", resource.getId());
            hibernateTemplate.update(resource);
        } else {
            resource.setCreateDate(now);
            hibernateTemplate.save(resource);
        }

        // Tags "a" and "b" give the text "a b ", which is indexed with the URI as the field name.
        StringBuilder tags = new StringBuilder();
        for (Tag tag : resource.getTags()) {
            tags.append(tag.getText() + " ");
        }
        indexer.index(resource.getUri(), tags.toString());

        return resource;
    }

    public List<Resource> findResourcesByTagName( String query ) {
        // Substring match with one entry per matching tag, ordered by resource id, so a resource
        // with two matching tags appears twice.
        List<Tag> tags = hibernateTemplate.find("from Tag where text like ? order by ResourceId", "%" + query + "%");
        List<Resource> resources = new ArrayList<Resource>(tags.size());
        for (Tag tag : tags) {
            resources.add((Resource) hibernateTemplate.get(Resource.class, tag.getResourceId()));
        }
        return resources;
    }

    public List<TagTO> getAllTags() {
        // Newest tags come first by descending id, and getRecentTags relies on this order.
        return createFromTags(hibernateTemplate.find("from Tag t order by t.id desc"));
    }

    public void changePrefix( String from, String to ) {
        // Quotes in the prefix are doubled so that they stay inside the literal.
        List<Resource> resources = hibernateTemplate.find("from Resource where uri like '" + from.replace("'", "''") + "%'");
        for (Resource r : resources) {
            r.setUri(to + r.getUri().substring(from.length()));
            hibernateTemplate.update(r);
        }
    }

    public void setHibernateTemplate( HibernateTemplate hibernateTemplate ) {
        this.hibernateTemplate = hibernateTemplate;
    }

    private Tag createFromTagTO( TagTO tto ) {
        Tag tag = new Tag();
        tag.setId(tto.getId());
        tag.setResourceId(tto.getResourceId());
        tag.setText(tto.getText());
        return tag;
    }

    private TagTO createFromTag( Tag t ) {
        TagTO tto = new TagTO();
        tto.setId(t.getId());
        tto.setResourceId(t.getResourceId());
        tto.setText(t.getText());
        return tto;
    }

    private List<TagTO> createFromTags( List<Tag> tags ) {
        List<TagTO> ttos = new ArrayList<TagTO>(tags.size());
        for (Tag t : tags) {
            ttos.add(createFromTag(t));
        }
        return ttos;
    }
}
