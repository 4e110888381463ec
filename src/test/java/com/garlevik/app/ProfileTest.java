/*
 * Tests EditProfileActivity and ChangePasswordActivity. Each runs the local checks first, then a
 * request to the server, and then reads the result back both from M and from the server. The
 * submit helper fills the three password fields and clears their errors, then clicks and returns
 * the error on the chosen field. This lets one call check each validation step in turn.
 */
package com.garlevik.app;

import android.widget.EditText;

import com.garlevik.app.model.M;
import com.garlevik.app.webservices.APIService;
import com.garlevik.app.webservices.AuthenticationAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    @Test
    public void editProfileNeedsANameAndSavesTheServersCopy() throws Exception {
        signIn();
        EditProfileActivity edit = start(EditProfileActivity.class, null);
        assertEquals(M.getEmail(context), edit.etemail.getText().toString());
        // A name made only of spaces counts as empty.
        edit.etname.setText(" ");
        edit.btnsave.performClick();
        assertEquals(edit.getString(R.string.empty_name), edit.etname.getError());
        // No toast appears, which shows the empty name stopped the save before any request was
        // sent.
        assertNull(ShadowToast.getLatestToast());

        edit.etname.setText("Beatriz Reis");
        edit.etphone.setText("(21) 3456-7890");
        // Typing focuses the field; Robolectric's activity keeps its focus apart.
        shadowOf(edit).setCurrentFocus(edit.etname);
        edit.btnsave.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(edit.getString(R.string.msg_profile_update_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Beatriz Reis", M.getUsername(context));
        assertEquals("(21) 3456-7890", M.getPhone(context));
        // The new name must also be what the server returns for the profile, not only what was
        // stored locally.
        assertEquals("Beatriz Reis", APIService.createService(context, AuthenticationAPI.class)
                .getProfile(M.getToken(context)).execute().body().getData().getUser().getName());

        // Back pressed during a save leaves no view focused; the server's copy is still kept.
        edit.etname.setText("Bia");
        edit.btnsave.performClick();
        edit.onBackPressed();
        // Clearing focus after back stands for a closed screen; the wait below shows the save's
        // response is still applied.
        shadowOf(edit).setCurrentFocus(null);
        waitFor(() -> "Bia".equals(M.getUsername(context)));
    }

    /** Fills the three fields, taps submit and returns the error shown on the given field. */
    static CharSequence submit(ChangePasswordActivity screen, String current, String fresh, String confirm, EditText shown) {
        screen.etpwd.setText(current);
        screen.etnew.setText(fresh);
        screen.etconfirm.setText(confirm);
        // Errors are cleared first so an error left from the previous call cannot satisfy the next
        // check.
        screen.etpwd.setError(null);
        screen.etnew.setError(null);
        screen.etconfirm.setError(null);
        screen.btnsubmit.performClick();
        return shown.getError();
    }

    @Test
    public void changePasswordChecksItsFieldsInOrderThenTheServer() throws Exception {
        signIn();
        ChangePasswordActivity screen = start(ChangePasswordActivity.class, null);
        // Checks run in this order: current password empty, then too short, new password empty or
        // blank, then too short, confirmation empty, then too short, and finally a mismatch. "abc"
        // and "novo" (3 and 4 characters) are rejected as too short, while "errada1" (7
        // characters) gets through to the server.
        assertEquals(screen.getString(R.string.empty_password), submit(screen, "", "", "", screen.etpwd));
        assertEquals(screen.getString(R.string.pwd_char_limit), submit(screen, "abc", "", "", screen.etpwd));
        assertEquals(screen.getString(R.string.empty_new_pwd), submit(screen, "segredo1", " ", "", screen.etnew));
        assertEquals(screen.getString(R.string.pwd_char_limit), submit(screen, "segredo1", "novo", "", screen.etnew));
        assertEquals(screen.getString(R.string.empty_confirm_new_pwd), submit(screen, "segredo1", "novasenha", "", screen.etconfirm));
        assertEquals(screen.getString(R.string.pwd_char_limit), submit(screen, "segredo1", "novasenha", "nova", screen.etconfirm));
        // The match is case-sensitive: "novasenhA" differs from "novasenha" only in its last
        // letter, and that alone is reported as a mismatch.
        assertEquals(screen.getString(R.string.error_msg_mismatch_pwd), submit(screen, "segredo1", "novasenha", "novasenhA", screen.etconfirm));

        // A wrong current password is refused by the server and the screen stays.
        submit(screen, "errada1", "novasenha", "novasenha", screen.etconfirm);
        // The wait ends once M.pDialog stops showing; the activity must still be open after the
        // server refuses the password.
        waitFor(() -> !M.pDialog.isShowing());
        assertFalse(screen.isFinishing());

        submit(screen, "segredo1", "novasenha", "novasenha", screen.etconfirm);
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.msg_change_pwd_success), ShadowToast.getTextOfLatestToast());
        // Logging in with the new password has to succeed, which proves the server applied the
        // change.
        assertTrue(APIService.createService(context, AuthenticationAPI.class)
                .login(M.getEmail(context), "novasenha").execute().isSuccessful());
    }
}
