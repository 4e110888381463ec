/*
 * Covers SearchActivity: reaching it from MainActivity's search menu item, running a query,
 * opening a result, and paging. The search helper types the words and sends the keyboard's search
 * action, as pressing the search key would. The paging test shows that a new query resets
 * currentPage and the list rather than adding to the previous results.
 */
package com.garlevik.app;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTest {

    static void search(SearchActivity search, String words) {
        EditText et = search.findViewById(R.id.etsearch);
        et.setText(words);
        // Sends IME_ACTION_SEARCH to the field as if the keyboard's search key were pressed.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFromTheHomeMenuFindsTheTitleAndOpensIt() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.mi_search);
        Intent intent = next(main);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());

        SearchActivity search = start(SearchActivity.class, intent);
        RecyclerView rv = search.findViewById(R.id.rv);
        search(search, "noturna");
        // One laid-out row means "noturna" matched exactly one title.
        waitFor(() -> rv.getChildCount() == 1);
        rv.getChildAt(0).findViewById(R.id.iv).performClick();
        Intent movie = next(search);
        assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("1", movie.getStringExtra("mid"));

        search(search, "nada assim");
        // A query with no match must empty the adapter, not keep the earlier result.
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
    }

    @Test
    @Config(qualifiers = "w320dp-h360dp")
    public void aNewSearchStartsAgainAtPageOne() throws Exception {
        signIn();
        SearchActivity search = start(SearchActivity.class, null);
        RecyclerView rv = search.findViewById(R.id.rv);
        search(search, "a");
        waitFor(() -> rv.getChildCount() == 6);
        GenreListActivityTest.scrollToBottom((NestedScrollView) search.findViewById(R.id.nsv));
        // Scrolling to the bottom loads the next page, which is appended: 6 items grow to 12.
        waitFor(() -> rv.getAdapter().getItemCount() == 12);

        search(search, "o");
        // A new query starts again at page 1 with 6 items, not 12 plus more.
        waitFor(() -> rv.getAdapter().getItemCount() == 6 && search.currentPage == 1);
    }
}
