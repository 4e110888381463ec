package com.garlevik.app.model;

/**
 * One episode of a series season. Every field is a string, as the player reads them back.
 */
public class Episode {
    String episode_name;
    String details;
    String release_date;
    String duration;
    String video_url;
    String video_id;
    String season;

    public String getEpisode_name() {
        return episode_name;
    }

    public String getDetails() {
        return details;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getDuration() {
        return duration;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getSeason() {
        return season;
    }
}
