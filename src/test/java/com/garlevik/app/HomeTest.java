/*
 * Drives MainActivity's four-tab pager against AppTest's server. Helpers find the tab fragments
 * through the fragment that MainActivityTest.shown returns, and wait until a tab's genre list has
 * an adapter. They also read each tab's featuredImages field by reflection and list the genre
 * names on screen. The tests check each tab's featured slideshow, its dots and how it advances,
 * and the genre rows. They check the screens and extras that banner, cover and genre-title taps
 * open, and that tabs left before their data arrives never queue the slideshow's runnable.
 */
package com.garlevik.app;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /** The tab fragments that the home screen holds now. */
    static List<Fragment> tabs(MainActivity main) {
        // The tabs are child fragments of the fragment MainActivity shows, so they are read from
        // that fragment's child manager.
        return MainActivityTest.shown(main).getChildFragmentManager().getFragments();
    }

    static FeaturedImages slideshow(Fragment tab) throws Exception {
        // getDeclaredField is used without setAccessible, so featuredImages must be reachable from
        // this package.
        return (FeaturedImages) tab.getClass().getDeclaredField("featuredImages").get(tab);
    }

    /** The tab fragment of the given type once its featured pager and genre rows have loaded. */
    static View loadedTab(MainActivity main, Class<? extends Fragment> type) throws Exception {
        // A one-element array lets the lambda hand the found view back out.
        View[] tab = new View[1];
        waitFor(() -> {
            for (Fragment f : tabs(main)) {
                // A tab counts as loaded once its view exists and its genre list has an adapter;
                // when several fragments match the type, the last one wins.
                if (type.isInstance(f) && f.getView() != null
                        && ((RecyclerView) f.getView().findViewById(R.id.rvcategory)).getAdapter() != null) {
                    tab[0] = f.getView();
                }
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    static List<String> genreRows(View tab) {
        RecyclerView rv = tab.findViewById(R.id.rvcategory);
        List<String> names = new ArrayList<>();
        // Only the rows currently laid out are read, so names scrolled out of view are not listed.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvcategory)).getText().toString());
        }
        return names;
    }

    @Test
    public void eachTabShowsItsFeaturedSlideshowAndGenreRows() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        ViewPager tabs = main.findViewById(R.id.viewpager);
        // Four tabs, with the fourth titled by the kids string.
        assertEquals(4, tabs.getAdapter().getCount());
        assertEquals(main.getString(R.string.kids), tabs.getAdapter().getPageTitle(3));

        View home = loadedTab(main, FragmentTabHome.class);
        waitFor(() -> ((ViewPager) home.findViewById(R.id.pager_feed)).getAdapter() != null);
        ViewPager feed = home.findViewById(R.id.pager_feed);
        // Five featured items, with one dot per item.
        assertEquals(5, feed.getAdapter().getCount());
        assertEquals(5, ((LinearLayout) home.findViewById(R.id.viewPagerCountDots)).getChildCount());
        assertEquals("[Ação, Comédia, Drama, Animação]", genreRows(home).toString());
        // Three seconds of main-looper time move the slideshow on from the first item to the
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, feed.getCurrentItem());

        tabs.setCurrentItem(3);
        View kids = loadedTab(main, FragmentKids.class);
        waitFor(() -> ((ViewPager) kids.findViewById(R.id.pager_kfeed)).getAdapter() != null);
        // The kids tab uses its own pager id, here with two featured items and two genre rows.
        assertEquals(2, ((ViewPager) kids.findViewById(R.id.pager_kfeed)).getAdapter().getCount());
        assertEquals("[Comédia, Animação]", genreRows(kids).toString());
        tabs.setCurrentItem(2);
        // Switching to the third tab loads the series fragment with four genre rows.
        assertEquals(4, genreRows(loadedTab(main, FragmentSeries.class)).size());
    }

    @Test
    public void bannerAndCoverTapsOpenDetailsByCategoryAndGenreTitleOpensItsList() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        View home = loadedTab(main, FragmentTabHome.class);
        ViewPager feed = home.findViewById(R.id.pager_feed);
        // Waits for a page view to exist before tapping it.
        waitFor(() -> feed.getChildCount() > 0);
        feed.getChildAt(0).findViewById(R.id.fullimage).performClick();
        Intent movie = next(main);
        assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
        // The first banner is a movie, so it opens MovieActivity with its id under mid.
        assertEquals("1", movie.getStringExtra("mid"));

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        View series = loadedTab(main, FragmentSeries.class);
        // The first genre row holds its own strip of covers; its first cover is a series and opens
        // SeriesActivity with sid.
        RecyclerView strip = ((RecyclerView) series.findViewById(R.id.rvcategory)).getChildAt(0).findViewById(R.id.rv);
        strip.getChildAt(0).findViewById(R.id.iv).performClick();
        Intent details = next(main);
        assertEquals(SeriesActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("12", details.getStringExtra("sid"));

        ((RecyclerView) home.findViewById(R.id.rvcategory)).getChildAt(0).findViewById(R.id.tvcategory).performClick();
        // A genre title opens its list with the genre's id and name and the tab it came from.
        Intent genre = next(main);
        assertEquals(GenreListActivity.class.getName(), genre.getComponent().getClassName());
        assertEquals("1", genre.getStringExtra("genres_id"));
        assertEquals("Ação", genre.getStringExtra("genres_name"));
        assertEquals("home", genre.getStringExtra("tabnm"));
    }

    @Test
    public void tabsLeftBeforeTheirSlideshowArrivesNeverStartItAndLeavingHomeStopsTheTabs() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Swiped to the last tab, back and there again at once: each tab is gone before its answer.
        pager.setCurrentItem(3, false);
        // Copied because the manager's list changes with each swipe; the two swipes leave four
        // fragments between them.
        List<Fragment> left = new ArrayList<>(tabs(main));
        pager.setCurrentItem(0, false);
        left.addAll(tabs(main));
        pager.setCurrentItem(3, false);
        assertEquals(4, left.size());
        // Waits until each tab left behind has set its slideshow, so every answer has arrived.
        waitFor(() -> {
            for (Fragment tab : left) {
                if (slideshow(tab) == null) {
                    return false;
                }
            }
            return true;
        });
        for (Fragment tab : left) {
            // None of them has the slideshow's runnable queued on its handler, so no slideshow
            // started running.
            assertFalse(tab.getClass().getSimpleName(), slideshow(tab).handler.hasCallbacks(slideshow(tab).myRunnable));
        }

        Fragment tab = tabs(main).get(0);
        // Tapping drawer row 1 leaves the home screen, and executing the pending transactions
        // applies that at once.
        MainActivityTest.tapDrawerRow(main, 1);
        main.getSupportFragmentManager().executePendingTransactions();
        // The first tab from before is no longer resumed.
        assertFalse(tab.isResumed());
    }
}
