/*
 * Exercises LoginActivity through its views. Each test types into fields by id, clicks, and then
 * checks field errors, toasts, the next started activity, or values read back from M. type,
 * toastAfter and waitForMain are the shared steps. toastAfter clears recorded toasts before its
 * click, so the text it returns comes from that click.
 */
package com.garlevik.app;

import android.view.View;
import android.widget.EditText;

import com.garlevik.app.model.M;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /**
     * The cast assumes the id belongs to an EditText; any other view type throws
     * ClassCastException.
     */
    static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    static String toastAfter(LoginActivity login, int id) throws Exception {
        // Without this reset, a toast left over from an earlier click would satisfy the wait at
        // once, and the wrong text would be returned.
        ShadowToast.reset();
        login.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitForMain(LoginActivity login) throws Exception {
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The started activity must be MainActivity, and LoginActivity must be finishing, so a
        // successful login does not leave the form on the back stack.
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logsInAndKeepsTheSession() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.etemail, "ana@example.com");
        login.findViewById(R.id.btnsubmit).performClick();
        // With a password missing, the error lands on etpwd and nothing is started, so the form is
        // checked before any request goes out.
        assertEquals(login.getString(R.string.empty_password), login.etpwd.getError());
        assertNull(next(login));

        type(login, R.id.etpwd, "segredo1");
        login.findViewById(R.id.btnsubmit).performClick();
        waitForMain(login);
        assertEquals("1", M.getID(context));
        assertEquals("Ana Souza", M.getUsername(context));
        assertEquals("email", M.getlogintype(context));
        // The stored token reads back as "Bearer " plus 36 characters of hex digits and dashes,
        // which is the length of a UUID string.
        assertTrue(M.getToken(context).matches("Bearer [0-9a-f-]{36}"));
    }

    @Test
    public void signsUpWithAMaskedPhone() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        // tvswitch moves the form to sign-up mode, which shows etname; the sign-up fields below
        // depend on this step.
        login.findViewById(R.id.tvswitch).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.etname).getVisibility());
        type(login, R.id.etname, "Caio Lima");
        type(login, R.id.etemail, "caio@example.com");
        type(login, R.id.etphone, "11912345678");
        // The mask runs while the text is set: 11 raw digits become area code (11), then 5 digits,
        // a dash, and 4 digits.
        assertEquals("(11) 91234-5678", login.etphone.getText().toString());
        type(login, R.id.etpwd, "segredo1");
        type(login, R.id.etconfirmpwd, "segredo2");
        login.findViewById(R.id.btnsubmit).performClick();
        // Mismatched confirmation puts its error on etconfirm, and no request is sent.
        assertEquals(login.getString(R.string.error_msg_mismatch_pwd), login.etconfirm.getError());

        type(login, R.id.etconfirmpwd, "segredo1");
        login.findViewById(R.id.btnsubmit).performClick();
        waitForMain(login);
        assertEquals("Caio Lima", M.getUsername(context));
        assertEquals("(11) 91234-5678", M.getPhone(context));
        assertEquals("email", M.getlogintype(context));
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.etemail, "ana@example.com");
        // Only part of the text is checked: the server's reply must contain the address that was
        // typed.
        assertTrue(toastAfter(login, R.id.tvforgot).contains("ana@example.com"));
    }

    @Test
    public void eachServerCodeIsShownAsItsMessage() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.etemail, "nobody@example.com");
        // Each server failure code must appear as its own string resource, not as raw server text.
        assertEquals(login.getString(R.string.error_email_not_found), toastAfter(login, R.id.tvforgot));

        type(login, R.id.etemail, "ana@example.com");
        type(login, R.id.etpwd, "errada1");
        assertEquals(login.getString(R.string.error_login), toastAfter(login, R.id.btnsubmit));

        // The email and password fields keep their earlier values, so this sign-up reuses an
        // address the server already has.
        login.findViewById(R.id.tvswitch).performClick();
        type(login, R.id.etname, "Ana");
        type(login, R.id.etconfirmpwd, "errada1");
        assertEquals(login.getString(R.string.error_email_exists), toastAfter(login, R.id.btnsubmit));
    }

    @Test
    public void offlineShowsNoInternet() throws Exception {
        // With no active network, the screen reports no internet instead of contacting the server.
        shadowOf(context.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.etemail, "ana@example.com");
        type(login, R.id.etpwd, "segredo1");
        assertEquals(login.getString(R.string.no_internet_error), toastAfter(login, R.id.btnsubmit));
    }
}
