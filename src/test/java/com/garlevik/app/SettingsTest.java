/*
 * Checks the settings and terms screens reached from MainActivity's drawer. openSettings taps
 * drawer row 4 and applies the fragment change, then returns the fragment's view. The settings
 * test covers the push switch, the links to the profile and password screens, and the password row
 * hidden for a "google" login type. The terms test checks which URL the WebView loaded.
 */
package com.garlevik.app;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;

import com.garlevik.app.model.M;

import org.junit.Test;

import static com.garlevik.app.MainActivityTest.shown;
import static com.garlevik.app.MainActivityTest.tapDrawerRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    static View openSettings(MainActivity main) {
        tapDrawerRow(main, 4);
        main.getSupportFragmentManager().executePendingTransactions();
        return shown(main).getView();
    }

    @Test
    public void settingsKeepThePushSwitchAndOpenProfileAndPassword() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        View settings = openSettings(main);
        // With the login type set by signIn, the password row is shown.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llpwd).getVisibility());

        ((SwitchCompat) settings.findViewById(R.id.sw)).performClick();
        // One click on the switch turns push notification off, as read back from M.
        assertFalse(M.isPushNotify(context));

        settings.findViewById(R.id.tvprofile).performClick();
        assertEquals(EditProfileActivity.class.getName(), next(main).getComponent().getClassName());
        settings.findViewById(R.id.tvpassword).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), next(main).getComponent().getClassName());

        // The settings view is built again by reopening the screen, so it reflects the new login
        // type and the stored switch value.
        M.setlogintype("google", context);
        settings = openSettings(main);
        // For the "google" login type the password row is hidden, and the switch reads false, the
        // value saved by the earlier click.
        assertEquals(View.GONE, settings.findViewById(R.id.llpwd).getVisibility());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.sw)).isChecked());
    }

    @Test
    public void termsLoadTheirPage() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        tapDrawerRow(main, 3);
        main.getSupportFragmentManager().executePendingTransactions();
        WebView wv = shown(main).getView().findViewById(R.id.wv);
        // The terms fragment's WebView must have loaded this URL last.
        assertEquals("https://api.streaming.example/", shadowOf(wv).getLastLoadedUrl());
    }
}
