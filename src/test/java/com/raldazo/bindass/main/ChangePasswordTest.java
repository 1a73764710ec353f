/*
 * Walks the change-password dialog, opened from the drawer, through each check in turn: empty
 * field, mismatched confirmation, refused request and success. It then proves the change with two
 * logins, where the old password is rejected and the new one is accepted.
 */
package com.raldazo.bindass.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.raldazo.bindass.AppTestBase;
import com.raldazo.bindass.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordTest extends AppTestBase {

    @Test
    public void fieldsAreCheckedAndTheNextLoginNeedsTheNewPassword() {
        MainActivity main = login("ben@example.com", "ben123");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_change_pass, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.txtPassword);
        EditText confirm = dialog.findViewById(R.id.txtCPassword);
        View send = dialog.findViewById(R.id.bt_cont);

        // An empty password is caught locally, so the toast is readable at once.
        send.performClick();
        assertEquals("Please insert password", ShadowToast.getTextOfLatestToast());
        password.setText("river7");
        confirm.setText("river8");
        // A mismatched confirmation is also rejected before any request.
        send.performClick();
        assertEquals("Password not matched", ShadowToast.getTextOfLatestToast());
        confirm.setText("river7");
        // After a refused request, the send button must be visible again and the spinner hidden,
        // so that the user can retry.
        BACKEND.refuse(true);
        send.performClick();
        waitForToast("com.android.volley.AuthFailureError");
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.spin_kit).getVisibility());
        // Refusal is turned off here rather than left to the after-test hook, because the retry in
        // this same test must succeed.
        BACKEND.refuse(false);
        send.performClick();
        waitForToast("Password Changed");
        assertFalse(dialog.isShowing());

        // submitLogin only taps the button, so the rejection of the old password is read from the
        // toast.
        submitLogin("ben@example.com", "ben123");
        waitForToast("Wrong email or password");
        // login() waits for the home reply, so it times out if the new password is refused.
        login("ben@example.com", "river7");
    }
}
