/*
 * Drives the history screen of MainActivity against the server API. Seven videos put into the
 * history give a first page of six, and a scroll to the bottom adds the seventh. One more scroll
 * past the end loads an empty page that changes nothing. The clear menu item then empties both the
 * screen and the server's history. A second case checks that an empty history shows its label and
 * hides the clear item.
 */
package com.garlevik.app;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garlevik.app.model.M;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.DataAPI;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WatchHistoryTest extends AppTest {

    @Test
    public void pagesAndClearsTheHistory() throws Exception {
        signIn();
        DataAPI api = APIService.createService(context, DataAPI.class);
        // Seven entries are one more than the six the first page shows, so a second page is needed
        // to see them all.
        for (int id = 1; id <= 7; id++) {
            api.setWatchHistory("" + id, "0", M.getToken(context)).execute();
        }
        MainActivity main = start(MainActivity.class, null);
        // Drawer row 2 opens the history; open returns once its list has rows or its empty label
        // shows.
        View screen = WatchListTest.open(main, 2, R.id.emptyHistory);
        RecyclerView rv = screen.findViewById(R.id.rvwatchlist);
        assertEquals(6, rv.getAdapter().getItemCount());
        // The adapter count can be right before the RecyclerView has laid out its rows, so the
        // child count is awaited separately.
        waitFor(() -> rv.getChildCount() == 6);
        NestedScrollView nsv = screen.findViewById(R.id.nsv);
        GenreListActivityTest.scrollToBottomOffline(context, nsv);
        GenreListActivityTest.scrollToBottom(nsv);
        waitFor(() -> rv.getAdapter().getItemCount() == 7);

        // Past the last page, an empty page leaves the list and no empty label.
        FragmentWatchHistory history = (FragmentWatchHistory) MainActivityTest.shown(main);
        waitFor(() -> rv.getChildCount() == 7);
        GenreListActivityTest.scrollToBottom(nsv);
        waitFor(() -> !history.loading);
        // Pages 1 and 2 hold all seven entries, so page 3 is the empty request, and it must leave
        // the list and label as they were.
        assertEquals(3, history.getCurrentPage());
        assertEquals(View.GONE, screen.findViewById(R.id.emptyHistory).getVisibility());
        assertEquals(7, rv.getAdapter().getItemCount());

        assertTrue(history.menu.findItem(R.id.mi_clear).isVisible());
        org.robolectric.Shadows.shadowOf(main).clickMenuItem(R.id.mi_clear);
        waitFor(() -> screen.findViewById(R.id.emptyHistory).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());
        // The clear reached the server as well, since a fresh fetch of the history is empty.
        assertTrue(api.getWatchHistory("1", M.getToken(context)).execute().body().isEmpty());
    }

    @Test
    public void anEmptyHistoryShowsItsLabelWithoutTheClearItem() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        View screen = WatchListTest.open(main, 2, R.id.emptyHistory);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyHistory).getVisibility());
        FragmentWatchHistory history = (FragmentWatchHistory) MainActivityTest.shown(main);
        assertEquals(false, history.menu.findItem(R.id.mi_clear).isVisible());
    }
}
