/*
 * Checks what taps on home content do. Logged in, banners and movie cards open the player with the
 * video's name and media URL, and the recent row, reloaded on restart, lists the most-played video
 * first. Logged out, the same taps open the login screen instead.
 */
package com.raldazo.bindass.player;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.raldazo.bindass.AppTestBase;
import com.raldazo.bindass.R;
import com.raldazo.bindass.login.LoginActivity;
import com.raldazo.bindass.main.MainActivity;

import org.junit.Test;

public class PlayerTest extends AppTestBase {

    @Test
    public void tapsPlayTheVideoAndTheRecentRowListsTheMostWatchedFirst() {
        MainActivity main = login("asha@example.com", "asha123");
        // Mountain Road is played twice and Morning Raga once, so Mountain Road must lead the
        // recent row even though Morning Raga was played first.
        banner(main, 2).performClick();
        play("Morning Raga", "morning_raga.mp4");
        movie(main, 0).performClick();
        play("Mountain Road", "mountain_road.mp4");
        banner(main, 0).performClick();
        play("Mountain Road", "mountain_road.mp4");

        // Restarting the home screen reloads the recent row, which should then hold the two
        // distinct videos.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        RecyclerView recent = main.findViewById(R.id.tv_rec);
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_rec).getVisibility());
        assertEquals("Mountain Road", ((TextView) card(recent, 0).findViewById(R.id.text)).getText().toString());
        assertEquals("Morning Raga", ((TextView) card(recent, 1).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void loggedOutTapsOpenTheLoginScreen() {
        MainActivity main = startMain();
        movie(main, 0).performClick();
        // next() asserts the class of the started activity, so the test fails if the tap opened
        // the player instead.
        next(LoginActivity.class);
        banner(main, 0).performClick();
        next(LoginActivity.class);
    }
}
