/*
 * A plain holder for a list of Blog items; items stays null until setItems is called.
 */
package com.dorvolin.core.w;

import com.dorvolin.core.models.Blog;

import java.util.List;

/** One page of posts from the current-affairs blog. */
public class BlogListEvent {
    private List<Blog> items;

    public List<Blog> getItems() {
        return items;
    }

    public void setItems(List<Blog> items) {
        this.items = items;
    }
}
