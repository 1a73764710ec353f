/*
 * Drives login and logout through the screens and checks what the navigation drawer shows in each
 * state. Logged in, it shows Logout, the password and language entries, and the user's name in the
 * header. After a confirmed logout it shows Login with those entries hidden. A wrong password or
 * an empty password field must keep the login screen open and leave the saved login flag empty.
 */
package com.raldazo.bindass.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.raldazo.bindass.AppTestBase;
import com.raldazo.bindass.R;
import com.raldazo.bindass.helper.PrefManager;
import com.raldazo.bindass.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * The menu is read from each new home screen, because logout replaces the activity.
     */
    private static Menu drawer(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void loginShowsTheUserAndLogoutAsksFirst() {
        MainActivity main = login("asha@example.com", "asha123");
        Menu menu = drawer(main);
        assertEquals("Logout", menu.findItem(R.id.nav_login).getTitle().toString());
        assertTrue(menu.findItem(R.id.nav_change_pass).isVisible());
        assertTrue(menu.findItem(R.id.nav_change_lang).isVisible());
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha Rao", ((TextView) header.findViewById(R.id.titel_app)).getText().toString());

        // When logged in, the same item acts as logout and first asks for confirmation.
        menu.performIdentifierAction(R.id.nav_login, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Sure to log out?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout finishes this home screen and queues a new one, which next() builds and home()
        // waits on.
        waitFor(main::isFinishing);
        Menu out = drawer(home(next(MainActivity.class)));
        assertEquals("Login", out.findItem(R.id.nav_login).getTitle().toString());
        assertFalse(out.findItem(R.id.nav_change_pass).isVisible());
        assertFalse(out.findItem(R.id.nav_change_lang).isVisible());
    }

    @Test
    public void wrongPasswordOrEmptyFieldLeavesTheUserLoggedOut() {
        LoginActivity login = submitLogin("asha@example.com", "wrong");
        waitForToast("Wrong email or password");
        assertFalse(login.isFinishing());
        // An empty value under the isLogin key means logged out; it is read from the same
        // preference store the app writes.
        assertEquals("", new PrefManager(login).getString(login.getString(R.string.isLogin)));

        ((EditText) login.findViewById(R.id.txtPassword)).setText("");
        // The empty field is caught before any request, so the toast is set at once and no wait is
        // needed.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please insert password", ShadowToast.getTextOfLatestToast());
        // The button stays visible after a local check fails.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());
    }
}
