package com.garlevik.app.model;

import java.util.List;

/**
 * Details of one movie or series. in_watch_list arrives as the string "true" or "false"; a movie
 * has no seasons.
 */
public class DetailPojo {
    String title;
    String rated;
    String cover;
    String in_watch_list;
    String description;
    String release_year;
    String duration;
    String genres_name;
    String language_name;
    String url;
    String trailer_url;
    List<SeasonPojo> season;

    public String getTitle() {
        return title;
    }

    public String getRated() {
        return rated;
    }

    public String getCover() {
        return cover;
    }

    public String getIn_watch_list() {
        return in_watch_list;
    }

    public String getDescription() {
        return description;
    }

    public String getRelease_year() {
        return release_year;
    }

    public String getDuration() {
        return duration;
    }

    public String getGenres_name() {
        return genres_name;
    }

    public String getLanguage_name() {
        return language_name;
    }

    public String getUrl() {
        return url;
    }

    public String getTrailer_url() {
        return trailer_url;
    }

    public List<SeasonPojo> getSeason() {
        return season;
    }

    /**
     * One season label of a series with its number of episodes.
     */
    public static class SeasonPojo {
        String season;
        String episode_count;

        public String getSeason() {
            return season;
        }

        public String getEpisode_count() {
            return episode_count;
        }
    }
}
