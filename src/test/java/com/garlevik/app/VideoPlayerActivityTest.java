/*
 * Starts the video player with a url, title, video id and empty season in its intent. It checks
 * that the heading shows the title and that the blank season becomes "0". It then checks that the
 * server's watch history for user "1" soon lists video 3 first.
 */
package com.garlevik.app;

import android.content.Intent;

import com.garlevik.app.model.FeaturedPojo;
import com.garlevik.app.model.M;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.DataAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class VideoPlayerActivityTest extends AppTest {

    @Test
    public void playsTheUrlAndAddsTheHistoryEntry() throws Exception {
        signIn();
        String url = "https://media.streamapp.example/videos/3.mp4";
        // Robolectric's media player plays only the sources it is told of.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent().putExtra("url", url).putExtra("title", "O Último Resgate")
                .putExtra("video_id", "3").putExtra("season", "");
        VideoPlayerActivity player = start(VideoPlayerActivity.class, intent);
        assertEquals("O Último Resgate", MovieActivityTest.text(player, R.id.tvheading));
        assertEquals("0", player.season);
        DataAPI api = APIService.createService(context, DataAPI.class);
        // The one-slot array lets the lambda keep the last fetched list, because a lambda may only
        // capture effectively final locals.
        List<FeaturedPojo>[] history = new List[1];
        // The player's history entry reaches the server asynchronously, so the history is polled
        // until it is non-empty.
        waitFor(() -> !(history[0] = api.getWatchHistory("1", M.getToken(context)).execute().body()).isEmpty());
        assertEquals("3", history[0].get(0).getId());
    }
}
