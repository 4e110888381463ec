package com.garlevik.app;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

public class GenreListActivityTest extends AppTest {

    /** Scrolls the list to its bottom, as a user does to see the next page. */
    static void scrollToBottom(NestedScrollView nsv) {
        nsv.scrollTo(0, nsv.getChildAt(0).getMeasuredHeight() - nsv.getMeasuredHeight());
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

        waitFor(() -> rv.getChildCount() == 6);
        scrollToBottom((NestedScrollView) list.findViewById(R.id.nsv));
        waitFor(() -> rv.getAdapter().getItemCount() == 8);
        assertEquals(2, list.getCurrentPage());
    }
}
