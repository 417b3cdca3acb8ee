/*
 * Immutable news record: the constructor sets all five fields and only getters read them. Being
 * Serializable, it can be put whole into an Intent or Bundle extra.
 */
package com.dorvitor.talmeria.common.news.model;

import java.io.Serializable;

/**
 * A news item. The slug is the image name of the news.
 */
public class ATNews implements Serializable {

    /**
     * The fields are not final, but nothing in the class changes them after construction.
     */
    private int id;
    private String title;
    private String description;
    private String category;
    private String slug;

    public ATNews(int id, String title, String description, String category, String slug) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.category = category;
        this.slug = slug;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getSlug() {
        return slug;
    }
}
