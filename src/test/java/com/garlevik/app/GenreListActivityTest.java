/*
 * Opens GenreListActivity for one genre against AppTest's server and checks its heading and its
 * three-column grid. It also checks the paging: a first page of six items, no page change when the
 * bottom is reached offline, and one page of two more items when the bottom is reached twice
 * before the answer arrives.
 */
package com.garlevik.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GenreListActivityTest extends AppTest {

    /** Scrolls the list to its bottom, as a user does to see the next page. */
    static void scrollToBottom(NestedScrollView nsv) {
        // Scrolls to the largest offset, the content's measured height minus the view's own, which
        // is where the list counts as at its bottom.
        nsv.scrollTo(0, nsv.getChildAt(0).getMeasuredHeight() - nsv.getMeasuredHeight());
    }

    /** Reaches the bottom while offline, then scrolls back up, as a user does before trying again. */
    static void scrollToBottomOffline(Context context, NestedScrollView nsv) {
        // Saved so the network can be restored once the offline scroll is done.
        NetworkInfo active = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(context.getSystemService(ConnectivityManager.class));
        // With no active network, the device reads as offline while the bottom is reached.
        network.setActiveNetworkInfo(null);
        scrollToBottom(nsv);
        network.setActiveNetworkInfo(active);
        // Returns to the top so the next scroll to the bottom is a real change of position and
        // fires the scroll listener again.
        nsv.scrollTo(0, 0);
    }

    @Test
    @Config(qualifiers = "w320dp-h360dp")
    public void showsTheGenreInThreeColumnsAndTheNextPageAtTheBottom() throws Exception {
        signIn();
        Intent intent = new Intent(context, GenreListActivity.class)
                .putExtra("genres_id", "1").putExtra("genres_name", "Ação").putExtra("tabnm", "home");
        GenreListActivity list = start(GenreListActivity.class, intent);
        assertEquals("Ação", ((TextView) list.findViewById(R.id.tvheading)).getText().toString());
        RecyclerView rv = list.findViewById(R.id.rv);
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        waitFor(() -> rv.getAdapter().getItemCount() == 6);

        // Waits until all six items are laid out, so the measured height covers them before
        // scrolling.
        waitFor(() -> rv.getChildCount() == 6);
        NestedScrollView nsv = list.findViewById(R.id.nsv);
        scrollToBottomOffline(context, nsv);
        assertEquals(1, list.getCurrentPage());
        // Reached twice before its answer, the bottom asks for one page.
        scrollToBottom(nsv);
        nsv.scrollTo(0, 0);
        scrollToBottom(nsv);
        // Eight is the first six items plus the two items of page 2.
        waitFor(() -> rv.getAdapter().getItemCount() == 8);
        assertEquals(2, list.getCurrentPage());
    }
}
