/*
 * toString returns the name, so list adapters that render toString, such as ArrayAdapter, show it;
 * a null name gives null.
 */
package com.dorvolin.core.models;

/** A question type of a category; the chooser shows its name. */
public class KeyValue {
    private long id;
    private String name;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
