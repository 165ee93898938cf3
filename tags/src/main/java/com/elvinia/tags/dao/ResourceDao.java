/*
 * Maps Resource and Tag beans to and from their transfer objects, and runs all persistence through
 * the injected HibernateTemplate, which must be set before any query method is called. Reads
 * convert loaded beans into TOs. saveResource converts a TO into a bean, stamps its dates,
 * persists it and converts it back. Tag searches and prefix changes work on lists returned by HQL
 * queries.
 */
package com.elvinia.tags.dao;

import com.elvinia.tags.bean.Resource;
import com.elvinia.tags.bean.Tag;
import com.elvinia.tags.to.ResourceTO;
import com.elvinia.tags.to.TagTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.orm.hibernate3.HibernateTemplate;

public class ResourceDao
{
	private HibernateTemplate hibernateTemplate;
	
	public ResourceTO getResourceById(Serializable id)
	{
		Resource r = (Resource) hibernateTemplate.get(Resource.class, id);
		return r == null ? null : createFromResource(r);
	}
		
	@SuppressWarnings("unchecked")
	public ResourceTO getResourceByUri(String uri)
	{
		// Only ids are selected, and the first match is then loaded in full through
		// getResourceById, so any further resources with the same uri are ignored.
		List<Serializable> r = hibernateTemplate.find("select id from Resource where uri=?", uri);
		return r.size() > 0 ? getResourceById(r.get(0)) : null;
	}
	
	public ResourceTO saveResource(ResourceTO rto)
	{
		Date now = new Date();
		Resource r = createFromTO(rto);		
		r.setLastUpdateDate(now);
		
		// A positive id marks an existing row, whose tags are deleted in bulk before the update,
		// while a new resource gets its create date set only here.
		if (r.getId() > 0)
		{
			hibernateTemplate.bulkUpdate("delete from Tag where resourceId=?", r.getId()); // REVISIT: change this to delete only what is needed.
			hibernateTemplate.update(r);
		}
		else
		{
			r.setCreateDate(now);
			hibernateTemplate.save(r);
		}
		
		return createFromResource(r);
	}
	
	@SuppressWarnings("unchecked")
	public List<ResourceTO> findResourcesByTagName(String query)
	{
		// The query is wrapped in wildcards, so "av" matches the tag text "java", and the list
		// holds one resource per matching tag, so a resource with two matching tags appears twice.
		List<Tag> tags = hibernateTemplate.find("from Tag where text like ? order by ResourceId", "%" + query + "%");
		
		List<Resource> resources = new ArrayList<Resource>(tags.size());
		for (Tag tag : tags)
		{
			resources.add((Resource) hibernateTemplate.get(Resource.class, tag.getResourceId()));
		}
		
		return createFromResources(resources);
	}
	
	@SuppressWarnings("unchecked")
	public List<TagTO> getAllTags()
	{
		return createFromTags(hibernateTemplate.find("from Tag t order by t.id desc")); // this is the most recent first
	}
	
	@SuppressWarnings("unchecked")
	public void changePrefix(String from, String to)
	{
		List<Resource> resources = hibernateTemplate.find("from Resource where uri like ?", from + "%");
		for (Resource r : resources)
		{
			// Swaps the matched prefix: with from "old/" and to "new/", the uri "old/x" becomes
			// "new/x".
			r.setUri(to + r.getUri().substring(from.length()));
			hibernateTemplate.update(r);
		}
	}
	
	public void setHibernateTemplate(HibernateTemplate hibernateTemplate)
	{
		this.hibernateTemplate = hibernateTemplate;
	}
	
	// conversion
	private Resource createFromTO(ResourceTO rto)
	{
		Resource r = new Resource();
		r.setId(rto.getId());
		r.setUri(rto.getUri());
		
		List<Tag> tags = new ArrayList<Tag>();
		for (TagTO tto : rto.getTags())
		{
			tags.add(createFromTagTO(tto));
		}
		r.setTags(tags);
		
		// saveResource always overwrites the copied lastUpdateDate, and overwrites createDate only
		// for new resources.
		r.setCreateDate(rto.getCreateDate());
		r.setLastUpdateDate(rto.getLastUpdateDate());
		return r;
	}
	
	private ResourceTO createFromResource(Resource r)
	{
		ResourceTO rto = new ResourceTO();
		rto.setId(r.getId());
		rto.setUri(r.getUri());
		
		List<TagTO> ttos = new ArrayList<TagTO>();
		for (Tag tag : r.getTags())
		{
			ttos.add(createFromTag(tag));
		}
		rto.setTags(ttos);
		
		rto.setCreateDate(r.getCreateDate());
		rto.setLastUpdateDate(r.getLastUpdateDate());
		return rto;
	}
	
	private Tag createFromTagTO(TagTO tto)
	{
		Tag tag = new Tag();
		tag.setId(tto.getId());
		tag.setResourceId(tto.getResourceId());
		tag.setText(tto.getText());
		return tag;
	}
	
	private TagTO createFromTag(Tag t)
	{
		TagTO tto = new TagTO();
		tto.setId(t.getId());
		tto.setResourceId(t.getResourceId());
		tto.setText(t.getText());
		return tto;
	}

	
	// helpers
	private List<TagTO> createFromTags(List<Tag> tags)
	{
		List<TagTO> ttos = new ArrayList<TagTO>(tags.size());
		for (Tag t : tags)
		{
			ttos.add(createFromTag(t));
		}
		return ttos;
	}
	
	private List<ResourceTO> createFromResources(List<Resource> resources)
	{
		List<ResourceTO> list = new ArrayList<ResourceTO>(resources.size());
		for (Resource r : resources)
		{
			list.add(createFromResource(r));
		}
		return list;
	}
}
