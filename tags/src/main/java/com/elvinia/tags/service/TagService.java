package com.elvinia.tags.service;

import com.elvinia.tags.dao.ResourceDao;
import com.elvinia.tags.to.RecentTagTO;
import com.elvinia.tags.to.ResourceTO;
import com.elvinia.tags.to.TagTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TagService
{
	private ResourceDao resourceDao;
	
	/**
	 * Looks up by a positive id, otherwise by URI; an unknown URI returns the given object itself.
	 */
	public ResourceTO getResource(ResourceTO resource)
	{
		ResourceTO dbResource = null;
		
		if (resource.getId() > 0)
			dbResource = resourceDao.getResourceById(resource.getId());
		else 
		{
			dbResource = resourceDao.getResourceByUri(resource.getUri());
			if (dbResource == null)
				dbResource = resource;
		}
		
		return dbResource;
	}
	
	public ResourceTO saveResource(ResourceTO resource)
	{
		return resourceDao.saveResource(resource);
	}
	
	public List<ResourceTO> findResources(String query)
	{
		List<ResourceTO> allResources = new ArrayList<ResourceTO>();
		
		//TODO: do this more efficiently
		for (String tag : query.trim().split("\\s+"))
		{
			allResources.addAll(resourceDao.findResourcesByTagName(tag));
		}
		return allResources;
	}
	
	public List<RecentTagTO> getRecentTags(int maxResults)
	{
		List<TagTO> allTags = resourceDao.getAllTags();
		
		// Zero, negative or too large means all tags.
		if (maxResults < 1 || maxResults > allTags.size())
		{
			maxResults = allTags.size();
		}
		
		//TODO: this is running into a stupid dealie, "lots of items in input" 
		//	now do this much more efficiently
		List<RecentTagTO> recentTags = new ArrayList<RecentTagTO>(maxResults);
		
		//NOTE: this may be a better way to do this --> List<TagTO>[maxresults]
		// 			then only compare current tag with arrays with the same length?
		//			sort on each tagname to make easier to compare.
		for (int i = 0; i < maxResults && allTags.size() > 0; i++)
		{
			// Only the newest maxResults tags are counted, grouped by text, with the newest as
			// representative. Texts a, b, a with maxResults 3 give a:2, b:1.
			TagTO tag = allTags.remove(0); // removes the one at index 0 of the list
			RecentTagTO existing = null;
			for (RecentTagTO candidate : recentTags)
			{
				if (Objects.equals(candidate.getTag().getText(), tag.getText()))
				{
					existing = candidate;
					break;
				}
			}
			if (existing != null) // if already a tag in the list with the same name
			{
				existing.setCount(existing.getCount() + 1);
				
			} else {
				RecentTagTO rtto = new RecentTagTO();
				rtto.setCount(1);
				rtto.setTag(tag);
				recentTags.add(rtto);
			}
		}
		
		return recentTags;
	}
	
	public String changePrefix(String from, String to)
	{
		resourceDao.changePrefix(from, to);
		return "Success"; //TODO: pass updated ResourceTOs and tags to user
	}
	
	public void setResourceDao(ResourceDao resourceDao)
	{
		this.resourceDao = resourceDao;
	}
	
	public ResourceDao getResourceDao()
	{
		return resourceDao;
	}
}
