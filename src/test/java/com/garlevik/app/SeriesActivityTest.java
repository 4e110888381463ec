/*
 * Walks SeriesActivity for series "12". It checks the details and episodes of season 1, then
 * switches season through the dialog list, then checks the player intents for the chosen season,
 * and finally the result returned on back after a watch-list toggle.
 */
package com.garlevik.app;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.garlevik.app.MovieActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SeriesActivityTest extends AppTest {

    @Test
    public void picksASeasonShowsItsEpisodesAndPlaysThem() throws Exception {
        signIn();
        SeriesActivity series = start(SeriesActivity.class, new Intent().putExtra("sid", "12"));
        RecyclerView rv = series.findViewById(R.id.rvepisodes);
        // Season 1 has three episodes, so three laid-out rows show that the first season has
        // loaded.
        waitFor(() -> rv.getChildCount() == 3);
        assertEquals("Distrito Sul", text(series, R.id.tvtitle));
        assertEquals("Temporada 1", text(series, R.id.tvseason));
        assertEquals(series.getString(R.string.txt_airedin) + " 2019", text(series, R.id.tvyear));
        assertEquals("Distrito Sul T1E1", ((TextView) rv.getChildAt(0).findViewById(R.id.tvname)).getText().toString());

        series.findViewById(R.id.tvseason).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView lv = dialog.findViewById(R.id.lv);
        // Position 1 in the dialog list is the second season; its two episodes replace the three
        // shown before.
        shadowOf(lv).performItemClick(1);
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals("Temporada 2", text(series, R.id.tvseason));
        // The episode count follows the selected season: (2) for season 2.
        assertEquals(series.getString(R.string.txt_episodes) + " (2)", text(series, R.id.tvnoepisode));

        // btnwatch plays the first episode of the selected season. video_id carries the series id
        // "12", and season carries the season's title.
        series.findViewById(R.id.btnwatch).performClick();
        Intent first = next(series);
        assertEquals(VideoPlayerActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("Distrito Sul T2E1", first.getStringExtra("title"));
        assertEquals("https://media.streamapp.example/videos/12/2/1.mp4", first.getStringExtra("url"));
        assertEquals("12", first.getStringExtra("video_id"));
        assertEquals("Temporada 2", first.getStringExtra("season"));

        // Each row's play icon starts its own episode: row 1 is the second one.
        rv.getChildAt(1).findViewById(R.id.ivplay).performClick();
        assertEquals("Distrito Sul T2E2", next(series).getStringExtra("title"));

        View btnadd = series.findViewById(R.id.btnadd);
        btnadd.performClick();
        waitFor(() -> "remove".equals(btnadd.getTag()));
        series.onBackPressed();
        // A watch-list change during the visit makes back return RESULT_OK.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(series).getResultCode());
    }
}
