/*
 * Mutable carrier for a Blog list. getBlogList returns null until setBlogList runs, and the list
 * is stored as given.
 */
package com.dorvolin.core.events;

import com.dorvolin.core.models.Blog;

import java.util.List;

/** One page of posts from the jobs site. */
public class JobListEvent {
    private List<Blog> blogList;

    public List<Blog> getBlogList() {
        return blogList;
    }

    public void setBlogList(List<Blog> blogList) {
        this.blogList = blogList;
    }
}
