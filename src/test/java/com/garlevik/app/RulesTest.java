/*
 * Unit-level checks on pieces that need no running screen. They cover the Brazilian phone mask on
 * a plain EditText, the logOut reset through M, and FeaturedImages paging on the main looper's
 * simulated clock. They also check that recycled list rows leave no trace of their previous item.
 * recycle binds one view holder to item 0, gives it a cover bitmap when the row has one, and then
 * rebinds it to item 1, as a scrolling list would.
 */
package com.garlevik.app;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevik.app.adapter.EpisodesAdapter;
import com.garlevik.app.adapter.GenreResultAdapter;
import com.garlevik.app.adapter.GenresAdapter;
import com.garlevik.app.adapter.WatchListAdapter;
import com.garlevik.app.model.Episode;

import com.garlevik.app.model.FeaturedPojo;
import com.garlevik.app.model.GenresPojo;
import com.garlevik.app.model.M;
import com.garlevik.app.ui.BrPhoneNumberFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTest {

    @Test
    public void phoneMaskFollowsTheDigitCount() {
        EditText et = new EditText(context);
        // The formatter is attached as a text watcher, so every setText and edit below passes
        // through it.
        et.addTextChangedListener(new BrPhoneNumberFormatter(new WeakReference<>(et)));
        // One or two digits stay bare, and from the third digit on the first two are wrapped as an
        // area code. Ten digits split 4-4 and eleven split 5-4. A twelfth digit is dropped, so
        // "123456789012" shows as "(12) 34567-8901".
        String[][] cases = {{"12", "12"}, {"123", "(12) 3"}, {"1234567", "(12) 3456-7"},
                {"1234567890", "(12) 3456-7890"}, {"12345678901", "(12) 34567-8901"}, {"123456789012", "(12) 34567-8901"}};
        for (String[] c : cases) {
            et.setText(c[0]);
            assertEquals(c[0], c[1], et.getText().toString());
        }
        et.setText("(12) 3456-7890");
        // Index 13 holds the final "0" of the 14-character text; deleting it leaves 9 digits, and
        // the text is masked again with a 4-3 split.
        et.getText().delete(13, 14);
        assertEquals("(12) 3456-789", et.getText().toString());
        // A digit typed in the middle leaves the cursor right after it.
        et.setText("(12) 3456-7890");
        // Index 5 is just after "(12) ". The inserted digit makes 11 digits, so the layout
        // switches to a 5-4 split, and the cursor lands at 6, right after the new "5".
        et.getText().insert(5, "5");
        assertEquals("(12) 53456-7890", et.getText().toString());
        assertEquals(6, et.getSelectionStart());
    }

    @Test
    public void logOutForgetsTheSessionAndTurnsPushBackOn() {
        M.setID("5", context);
        M.setEmail("a@b.com", context);
        M.setToken("abc", context);
        // The token is stored bare and read back with the "Bearer " prefix.
        assertEquals("Bearer abc", M.getToken(context));
        M.setPushNotification(false, context);
        M.logOut(context);
        assertEquals("", M.getID(context));
        assertNull(M.getEmail(context));
        assertNull(M.getlogintype(context));
        // After logOut the token getter still adds the prefix to an empty token, leaving just
        // "Bearer ".
        assertEquals("Bearer ", M.getToken(context));
        assertTrue(M.isPushNotify(context));
    }

    @Test
    public void slideshowAdvancesEveryThreeSecondsAndWraps() {
        ArrayList<FeaturedPojo> items = new Gson().fromJson(
                "[{\"id\":\"1\",\"banner\":\"\",\"category\":\"movies\"},{\"id\":\"2\",\"banner\":\"\",\"category\":\"movies\"},{\"id\":\"3\",\"banner\":\"\",\"category\":\"series\"}]",
                new TypeToken<ArrayList<FeaturedPojo>>() {
                }.getType());
        ViewPager pager = new ViewPager(context);
        LinearLayout dots = new LinearLayout(context);
        // The handler runs on the main looper, so the idleFor calls below control when slides
        // change.
        FeaturedImages slideshow = new FeaturedImages(pager, dots, new Handler(Looper.getMainLooper()), context);
        slideshow.setData(items);
        slideshow.startSlideShow();
        assertEquals(3, dots.getChildCount());
        // Each 3000 ms step moves on one page from 0: to 1, then 2, then back to 0 after the last
        // of the three items, then 1.
        int[] expected = {1, 2, 0, 1};
        for (int page : expected) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertEquals(page, pager.getCurrentItem());
        }
        slideshow.stopSlideShow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Once the show is stopped, a further 3000 ms leaves the pager on page 1.
        assertEquals(1, pager.getCurrentItem());
    }

    /** One row bound to the first item, then recycled for the second, as a list does on scrolling. */
    View recycle(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // The FrameLayout only serves as a parent for inflation, and view type 1 is passed to
        // every adapter.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 1);
        adapter.onBindViewHolder(row, 0);
        ImageView cover = row.itemView.findViewById(R.id.iv);
        if (cover != null) {
            // The first item's cover, as loaded.
            cover.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }
        // The row is rebound to item 1 without being created again, so any view state item 0 left
        // behind is still there unless binding resets it.
        adapter.onBindViewHolder(row, 1);
        return row.itemView;
    }

    @Test
    public void aRecycledRowKeepsNothingOfItsFormerItem() {
        Gson gson = new Gson();
        String videos = "[{\"id\":\"1\",\"title\":\"Um\",\"cover\":\"https://media.streamapp.example/1.jpg\",\"category\":\"movies\"},"
                + "{\"id\":\"2\",\"title\":\"Dois\",\"cover\":\"\",\"category\":\"movies\"}]";
        List<FeaturedPojo> items = gson.fromJson(videos, new TypeToken<List<FeaturedPojo>>() {
        }.getType());
        for (View row : new View[]{recycle(new GenreResultAdapter(items, context, "grid")), recycle(new WatchListAdapter(items, context, null))}) {
            // Item 2's cover is empty, so in both adapters the recycled row must show the no_img
            // drawable, not item 1's bitmap.
            assertEquals(R.drawable.no_img, shadowOf(((ImageView) row.findViewById(R.id.iv)).getDrawable()).getCreatedFromResId());
        }

        List<Episode> episodes = gson.fromJson("[{\"episode_name\":\"Um\",\"details\":\"Piloto\"},{\"episode_name\":\"Dois\",\"details\":\"\"}]",
                new TypeToken<List<Episode>>() {
                }.getType());
        // The second episode's details are empty, so the reused row must not keep "Piloto" in
        // tvdesc.
        assertEquals("", ((TextView) recycle(new EpisodesAdapter(episodes, context)).findViewById(R.id.tvdesc)).getText().toString());

        List<GenresPojo> genres = gson.fromJson("[{\"id\":\"1\",\"name\":\"Vazio\",\"videos\":[]},{\"id\":\"2\",\"name\":\"Ação\",\"videos\":" + videos + "}]",
                new TypeToken<List<GenresPojo>>() {
                }.getType());
        // The first genre has an empty video list. After the row is rebound to a genre with two
        // videos, its category header must be visible again.
        assertEquals(View.VISIBLE, recycle(new GenresAdapter(genres, context, "home")).findViewById(R.id.tvcategory).getVisibility());
    }
}
