/*
 * Logs in through the screens, taps premium content and checks the membership plan dialog. The
 * dialog loads three plans and refuses to buy until one is chosen. Choosing a plan checks only
 * that plan's radio button, and buying opens the chosen plan's payment link as a view intent. The
 * other tests check that a refused plan request hides the dialog's progress bar, and that a
 * subscribed user goes straight to the player from both the Movies row and the recent row.
 */
package com.raldazo.bindass.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.raldazo.bindass.AppTestBase;
import com.raldazo.bindass.R;
import com.raldazo.bindass.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SubscriptionTest extends AppTestBase {

    @Test
    public void premiumTapListsPlansAndBuyOpensTheChosenPlansLink() {
        MainActivity main = login("asha@example.com", "asha123");
        // a card and a banner of the same premium video; a reopened dialog asks for a plan again
        for (View premium : new View[]{movie(main, 1), banner(main, 1)}) {
            // The helper returns only once the list holds its three plans, so the buy tap below
            // always meets a filled list.
            Dialog dialog = plans(premium);
            RecyclerView plans = dialog.findViewById(R.id.rvPlans);
            View buy = dialog.findViewById(R.id.byeNow);
            // With no plan picked, buy must only toast and start no activity.
            buy.performClick();
            assertEquals("Please Choose Membership", ShadowToast.getTextOfLatestToast());
            // Picking position 1 must uncheck position 0, so at most one plan is marked at a time.
            card(plans, 1).performClick();
            assertTrue(((RadioButton) card(plans, 1).findViewById(R.id.rbSelect)).isChecked());
            assertFalse(((RadioButton) card(plans, 0).findViewById(R.id.rbSelect)).isChecked());
            buy.performClick();
            // The browser intent follows the backend's answer, so the test polls for it instead of
            // reading it at once.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // The plan at position 1 carries subscription id 2, and the logged-in user has id 1;
            // both end up in the query string.
            assertTrue(browser.getDataString().endsWith("pay?user_id=1&bo_subscription_id=2"));
            dialog.findViewById(R.id.bt_close).performClick();
            assertFalse(dialog.isShowing());

            // Comparing by identity proves that a new dialog was built; tapping buy on it before
            // any choice must leave the plan list showing.
            Dialog again = plans(premium);
            assertTrue(again != dialog);
            again.findViewById(R.id.byeNow).performClick();
            assertEquals(View.VISIBLE, again.findViewById(R.id.rvPlans).getVisibility());
        }
    }

    @Test
    public void aRefusedPlanRequestClearsTheSpinner() {
        MainActivity main = login("chen@example.com", "chen123");
        // Refusal is switched on after login so that the login itself succeeds; the base class
        // turns it off after each test.
        BACKEND.refuse(true);
        banner(main, 1).performClick();
        waitForToast("com.android.volley.AuthFailureError");
        // The latest dialog is the plan dialog that the banner tap opened, and its spinner must be
        // hidden once the error arrives.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.progressBar).getVisibility());
    }

    /**
     * Taps a premium view and returns the dialog it opens, once the dialog's adapter holds exactly
     * three plans.
     */
    private static Dialog plans(View premium) {
        premium.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView plans = dialog.findViewById(R.id.rvPlans);
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 3);
        return dialog;
    }

    @Test
    public void subscribedUserWatchesPremiumVideosAlsoFromTheRecentRow() {
        // The subscription is set before logging in, and the id must match the user of the next
        // login; the premium card at position 1 then plays instead of asking for a plan.
        BACKEND.subscribe("4");
        MainActivity main = login("dev@example.com", "dev123");
        movie(main, 1).performClick();
        play("City Lights", "city_lights.mp4");

        // Restarting the home screen makes it reload the recent row, as it would on return from
        // the player; the test then waits for that row's single entry.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        RecyclerView recent = main.findViewById(R.id.tv_rec);
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 1);
        card(recent, 0).performClick();
        play("City Lights", "city_lights.mp4");
    }
}
