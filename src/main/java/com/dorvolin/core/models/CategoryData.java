/*
 * Pairs a header string with a list of Category items. The list starts empty, so getCategoryList
 * never returns null unless setCategoryList is given null.
 */
package com.dorvolin.core.models;

import java.util.ArrayList;
import java.util.List;

public class CategoryData {
    private List<Category> categoryList = new ArrayList<>();
    private String header;

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public String getHeader() {
        return header;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
