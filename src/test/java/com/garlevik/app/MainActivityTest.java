/*
 * Drives MainActivity's navigation drawer. tapDrawerRow clicks the llrow view inside the
 * RecyclerView row at an adapter position, and shown returns the fragment currently in
 * content_frame. Rows 0 to 4 swap fragments, row 5 opens a share chooser, and row 6 leads to
 * LoginActivity. Back presses close an open drawer first, then return to home, and only from home
 * do they finish the activity.
 */
package com.garlevik.app;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garlevik.app.model.M;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void tapDrawerRow(MainActivity main, int position) {
        RecyclerView rv = main.findViewById(R.id.rvdrawer);
        // findViewHolderForAdapterPosition returns null for a position that has no laid-out row,
        // so the position must be visible for this call to work.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llrow).performClick();
    }

    @Test
    public void drawerOpensEachScreenAndBackReturnsHomeThenLeaves() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        assertTrue(shown(main) instanceof FragmentHome);
        Class<?>[] screens = {FragmentHome.class, FragmentWatchList.class, FragmentWatchHistory.class, FragmentTerms.class, FragmentSetting.class};
        for (int i = 0; i < screens.length; i++) {
            tapDrawerRow(main, i);
            // Fragment commits are asynchronous; running them now lets shown see the new fragment.
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals(screens[i], shown(main).getClass());
        }
        // The visits went Home, WatchList, WatchHistory, Terms, Setting, so one back press from
        // Setting lands on Terms.
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals(FragmentTerms.class, shown(main).getClass());

        tapDrawerRow(main, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // With the drawer open, back closes it instead of leaving the activity.
        assertFalse(main.isFinishing());
        // Robolectric draws nothing, so the drawer's closing slide never ends by itself.
        drawer.closeDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // On home with the drawer closed, back finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareOffersTheStoreLinkAndLogoutClearsTheSession() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        tapDrawerRow(main, 5);
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the store link, two spaces, and then the share message.
        assertEquals(AppConst.PLAY_STORE + "  " + main.getString(R.string.share_message), send.getStringExtra(Intent.EXTRA_TEXT));

        tapDrawerRow(main, 6);
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        // After logout, the ID reads as an empty string while the email reads as null, so the two
        // getters must be checked differently.
        assertEquals("", M.getID(context));
        assertEquals(null, M.getEmail(context));
    }

    @Test
    public void sendsThePushTokenWithTheSession() throws Exception {
        signIn();
        // The device's id, which Robolectric leaves unset.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ShadowLog.clear();
        start(MainActivity.class, null);
        waitFor(() -> ShadowLog.getLogsForTag("MainActivity").size() > 0);
        // Only the first log line under the MainActivity tag is checked, and it must be
        // "res:true".
        assertEquals("res:true", ShadowLog.getLogsForTag("MainActivity").get(0).msg);
    }
}
