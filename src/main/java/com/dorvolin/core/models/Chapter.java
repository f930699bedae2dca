/*
 * Mutable holder for a chapter's id, its name and its list of contents; each field stays null
 * until its setter runs.
 */
package com.dorvolin.core.models;

import java.util.List;

/** A chapter of the notes with its contents. */
public class Chapter {
    private String chapterId, chapterName;
    private List<ContentsChap> contents;

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public List<ContentsChap> getContents() {
        return contents;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getContents.
     */
    public void setContents(List<ContentsChap> contents) {
        this.contents = contents;
    }
}
