/*
 * Checks MovieActivity for movie id "1": the detail fields, the watch-list toggle, the trailer and
 * player intents, and the result it returns on back. watchList asks the server directly, so a
 * toggle can be confirmed on the server and not only in the UI. A second test covers an offline
 * start, where no details load and back returns RESULT_CANCELED.
 */
package com.garlevik.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.garlevik.app.model.FeaturedPojo;
import com.garlevik.app.model.M;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.DataAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MovieActivityTest extends AppTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    List<FeaturedPojo> watchList() throws Exception {
        // Asks for user "1"'s list with the current token through a fresh service, so nothing the
        // screen holds is involved.
        return APIService.createService(context, DataAPI.class).getWatchList("1", M.getToken(context)).execute().body();
    }

    @Test
    public void showsTheDetailsTogglesTheWatchListAndPlaysAfterTheAd() throws Exception {
        signIn();
        MovieActivity movie = start(MovieActivity.class, new Intent().putExtra("mid", "1"));
        Button btnadd = movie.findViewById(R.id.btnadd);
        // The add button becoming visible is the signal that the details have arrived.
        waitFor(() -> btnadd.getVisibility() == View.VISIBLE);
        assertEquals("Corrida Noturna", text(movie, R.id.tvtitle));
        assertEquals("14", text(movie, R.id.tvrated));
        assertEquals(movie.getString(R.string.txt_releasedin) + " 2019", text(movie, R.id.tvyear));
        assertEquals(movie.getString(R.string.txt_duration) + ": 1h 52m", text(movie, R.id.tvduration));
        assertEquals("Ação", text(movie, R.id.tvgenre));
        assertEquals("Português", text(movie, R.id.tvlang));
        // The description is inserted as a ReadMoreTextView in the first child slot of lldesc, not
        // as plain text.
        assertTrue(((LinearLayout) movie.findViewById(R.id.lldesc)).getChildAt(0) instanceof ReadMoreTextView);

        // The button's tag holds the list state: "add" before the movie is listed and "remove"
        // after.
        assertEquals("add", btnadd.getTag());
        btnadd.performClick();
        // Each toggle goes to the server, so the test waits for the tag to flip rather than
        // reading it straight after the click.
        waitFor(() -> "remove".equals(btnadd.getTag()));
        assertEquals(movie.getString(R.string.btn_remove_watchlist), btnadd.getText().toString());
        assertEquals("1", watchList().get(0).getId());
        btnadd.performClick();
        waitFor(() -> "add".equals(btnadd.getTag()));
        // Removing the movie must empty the list on the server as well as in the screen.
        assertTrue(watchList().isEmpty());

        movie.findViewById(R.id.btnplay).performClick();
        Intent trailer = next(movie);
        assertEquals("https://media.streamapp.example/trailers/1.mp4", trailer.getStringExtra("url"));
        // The trailer intent carries only a url; the absent video_id separates it from a full
        // playback intent.
        assertNull(trailer.getStringExtra("video_id"));

        movie.findViewById(R.id.btnwatch).performClick();
        Intent player = next(movie);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://media.streamapp.example/videos/1.mp4", player.getStringExtra("url"));
        assertEquals("Corrida Noturna", player.getStringExtra("title"));
        assertEquals("1", player.getStringExtra("video_id"));
        // A movie has no season, so this extra is sent as an empty string, not left out.
        assertEquals("", player.getStringExtra("season"));

        movie.onBackPressed();
        // Any watch-list toggle during the visit gives RESULT_OK, even when a second toggle undid
        // the first.
        assertEquals(Activity.RESULT_OK, shadowOf(movie).getResultCode());
        assertTrue(movie.isFinishing());
    }

    @Test
    public void backWithoutAChangeSetsNoResultAndOfflineShowsNoInternet() throws Exception {
        signIn();
        shadowOf(context.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        MovieActivity movie = start(MovieActivity.class, new Intent().putExtra("mid", "1"));
        // The no-internet toast appears while the activity starts, so it is read straight away
        // without waiting.
        assertEquals(movie.getString(R.string.no_internet_error), ShadowToast.getTextOfLatestToast());
        movie.onBackPressed();
        // No change was made, so back returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(movie).getResultCode());
    }
}
