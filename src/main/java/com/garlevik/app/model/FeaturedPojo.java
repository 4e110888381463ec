/*
 * Holds one entry of the video lists that DataAPI returns. It has seven package-private string
 * fields with getters and no setters, so only same-package code or reflection fills them.
 */
package com.garlevik.app.model;

public class FeaturedPojo {
    String id;
    String title;
    String cover;
    String category;
    String genres_names;
    String language_name;
    String banner;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getCategory() {
        return category;
    }

    public String getGenres_name() {
        return genres_names;
    }

    public String getLanguage_name() {
        return language_name;
    }

    public String getBanner() {
        return banner;
    }
}
