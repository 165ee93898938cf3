/*
 * Service layer over ResourceDao for loading, saving and searching tagged resources and for
 * summing up recent tags. Most methods pass straight through. findResources splits a query into
 * terms, and getRecentTags groups the newest tags by their text.
 */
package com.elvinia.tags.service;

import com.elvinia.tags.bean.Resource;
import com.elvinia.tags.dao.ResourceDao;
import com.elvinia.tags.to.RecentTagTO;
import com.elvinia.tags.to.TagTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TagService {

    private ResourceDao resourceDao;

    public Resource getResource( Resource resource ) {
        Resource dbResource = null;
        // A positive id means a stored resource. A URI lookup that finds nothing returns the given
        // unsaved resource, so callers always get an object to fill and save.
        if (resource.getId() > 0) {
            dbResource = resourceDao.getResourceById(resource.getId());
        } else {
            dbResource = resourceDao.getResourceByUri(resource.getUri());
            if (dbResource == null) {
                dbResource = resource;
            }
        }
        return dbResource;
    }

    public Resource saveResource( Resource resource ) throws IOException {
        return resourceDao.saveResource(resource);
    }

    public List<Resource> findResources( String query ) {
        List<Resource> allResources = new ArrayList<Resource>();
        // support multiple search terms
        String[] terms = query.trim().split("\\s+");
        for (String tag : terms) {
            allResources.addAll(resourceDao.findResourcesByTagName(tag));
        }
        return allResources;
    }

    public List<RecentTagTO> getRecentTags( int maxResults ) {
        List<TagTO> allTags = resourceDao.getAllTags();
        // Zero, negative or too-large limits mean all tags.
        if (maxResults < 1 || maxResults > allTags.size()) {
            maxResults = allTags.size();
        }
        List<RecentTagTO> recentTags = new ArrayList<RecentTagTO>(maxResults);
        // The texts of recentTags, index for index, to group tags by text.
        List<String> texts = new ArrayList<String>(maxResults);
        // Counts the first maxResults tags, newest first, not maxResults distinct texts: tags x,
        // y, x with limit 3 give x counted 2 and y counted 1, in order of first appearance.
        for (int i = 0; i < maxResults && allTags.size() > 0; i++) {
            TagTO tag = allTags.remove(0);
            if (texts.contains(tag.getText())) {
                RecentTagTO rtto = recentTags.get(texts.indexOf(tag.getText()));
                rtto.setCount(rtto.getCount() + 1);
            } else {
                RecentTagTO rtto = new RecentTagTO();
                rtto.setCount(1);
                rtto.setTag(tag);
                recentTags.add(rtto);
                texts.add(tag.getText());
            }
        }
        return recentTags;
    }

    public String changePrefix( String from, String to ) {
        resourceDao.changePrefix(from, to);
        // The same fixed string comes back whenever the DAO call returns.
        return "Success";
    }

    public void setResourceDao( ResourceDao resourceDao ) {
        this.resourceDao = resourceDao;
    }

    public ResourceDao getResourceDao() {
        return resourceDao;
    }
}
