/*
 * Tests the watch list screen. It also holds open, which WatchHistoryTest uses to reach a drawer
 * screen and wait for its first answer. The main case fills the list with seven videos, pages to
 * all seven, and opens the newest one's details for a result. It then takes videos out on the
 * server and feeds back an OK result, so the screen reloads: first to six with video 6 on top,
 * then to nothing with its empty label. A second case checks the label on a list that starts
 * empty.
 */
package com.garlevik.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garlevik.app.model.M;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.DataAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static com.garlevik.app.MainActivityTest.shown;
import static com.garlevik.app.MainActivityTest.tapDrawerRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WatchListTest extends AppTest {

    /** The watch list or history screen, from the drawer, once its first answer is in. */
    static View open(MainActivity main, int row, int empty) throws Exception {
        tapDrawerRow(main, row);
        // Runs the drawer's fragment change at once, so shown() returns the new fragment and its
        // view rather than the previous one.
        main.getSupportFragmentManager().executePendingTransactions();
        View screen = shown(main).getView();
        RecyclerView rv = screen.findViewById(R.id.rvwatchlist);
        // Either outcome counts as the first answer; the caller passes the empty label id of the
        // screen it opened, which lets one helper serve both screens.
        waitFor(() -> rv.getAdapter().getItemCount() > 0 || screen.findViewById(empty).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void pagesOpensDetailsAndReloadsAfterAChange() throws Exception {
        signIn();
        DataAPI api = APIService.createService(context, DataAPI.class);
        for (int id = 1; id <= 7; id++) {
            // Each call puts one video on the server's list; the same call later takes a video out
            // again, so it toggles.
            api.setWatchList("" + id, M.getToken(context)).execute();
        }
        MainActivity main = start(MainActivity.class, null);
        View screen = open(main, 1, R.id.emptyWatchLater);
        RecyclerView rv = screen.findViewById(R.id.rvwatchlist);
        assertEquals(6, rv.getAdapter().getItemCount());
        waitFor(() -> rv.getChildCount() == 6);
        GenreListActivityTest.scrollToBottomOffline(context, screen.findViewById(R.id.nsv));
        GenreListActivityTest.scrollToBottom((NestedScrollView) screen.findViewById(R.id.nsv));
        waitFor(() -> rv.getAdapter().getItemCount() == 7);

        // The newest first: video 7 opens its details for a result.
        rv.getChildAt(0).findViewById(R.id.llrow).performClick();
        ShadowActivity.IntentForResult details = shadowOf(main).getNextStartedActivityForResult();
        // 401 is the request code the list uses when it starts the details screen; the result fed
        // back below must match it.
        assertEquals(401, details.requestCode);
        assertEquals("7", details.intent.getStringExtra("mid"));

        // Takes video 7 out on the server, as the details screen might have done.
        api.setWatchList("7", M.getToken(context)).execute();
        // The OK result is what makes the screen fetch its list again; the started intent is
        // reused here as the result data.
        shadowOf(main).receiveResult(details.intent, Activity.RESULT_OK, details.intent);
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        // With 7 gone, video 6 is the newest left and so comes first.
        assertEquals("6", ((com.garlevik.app.adapter.WatchListAdapter) rv.getAdapter()).getItems().get(0).getId());

        // With its last items removed, the reload empties the list and shows the label.
        for (int id = 1; id <= 6; id++) {
            api.setWatchList("" + id, M.getToken(context)).execute();
        }
        shadowOf(main).receiveResult(details.intent, Activity.RESULT_OK, details.intent);
        waitFor(() -> screen.findViewById(R.id.emptyWatchLater).getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyListShowsItsLabel() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        View screen = open(main, 1, R.id.emptyWatchLater);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyWatchLater).getVisibility());
    }
}
