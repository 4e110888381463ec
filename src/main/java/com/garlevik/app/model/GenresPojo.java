package com.garlevik.app.model;

import java.util.List;

/**
 * One genre row of a tab: its id, name and first videos.
 */
public class GenresPojo {
    String id;
    String name;
    List<FeaturedPojo> videos;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<FeaturedPojo> getVideos() {
        return videos;
    }
}
