package com.garlevik.app;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garlevik.app.model.FeaturedPojo;
import com.garlevik.app.model.M;
import com.garlevik.app.ui.BrPhoneNumberFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTest {

    @Test
    public void phoneMaskFollowsTheDigitCount() {
        EditText et = new EditText(context);
        et.addTextChangedListener(new BrPhoneNumberFormatter(new WeakReference<>(et)));
        String[][] cases = {{"12", "12"}, {"123", "(12) 3"}, {"1234567", "(12) 3456-7"},
                {"1234567890", "(12) 3456-7890"}, {"12345678901", "(12) 34567-8901"}, {"123456789012", "(12) 34567-8901"}};
        for (String[] c : cases) {
            et.setText(c[0]);
            assertEquals(c[0], c[1], et.getText().toString());
        }
        et.setText("(12) 3456-7890");
        et.getText().delete(13, 14);
        assertEquals("(12) 3456-789", et.getText().toString());
    }

    @Test
    public void logOutForgetsTheSessionAndTurnsPushBackOn() {
        M.setID("5", context);
        M.setEmail("a@b.com", context);
        M.setToken("abc", context);
        assertEquals("Bearer abc", M.getToken(context));
        M.setPushNotification(false, context);
        M.logOut(context);
        assertEquals("", M.getID(context));
        assertNull(M.getEmail(context));
        assertNull(M.getlogintype(context));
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
        FeaturedImages slideshow = new FeaturedImages(pager, dots, new Handler(Looper.getMainLooper()), context);
        slideshow.setData(items);
        slideshow.startSlideShow();
        assertEquals(3, dots.getChildCount());
        int[] expected = {1, 2, 0, 1};
        for (int page : expected) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertEquals(page, pager.getCurrentItem());
        }
        slideshow.stopSlideShow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, pager.getCurrentItem());
    }
}
