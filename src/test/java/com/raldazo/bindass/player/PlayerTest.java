package com.raldazo.bindass.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.raldazo.bindass.AppTestBase;
import com.raldazo.bindass.R;
import com.raldazo.bindass.login.LoginActivity;
import com.raldazo.bindass.main.MainActivity;

import org.junit.Test;

public class PlayerTest extends AppTestBase {

    static View movie(MainActivity main, int position) {
        return card((RecyclerView) card(main.findViewById(R.id.rvMain), 0).findViewById(R.id.tv_lat), position);
    }

    static View banner(MainActivity main, int position) {
        ViewPager banners = main.findViewById(R.id.viewPager_home);
        return banners.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION" + position).findViewById(R.id.iv_home_banner);
    }

    /** The player the last tap opened, once it shows the backend's details. */
    static PlayerActivity play(String name, String file) {
        PlayerActivity player = next(PlayerActivity.class);
        waitFor(() -> name.equals(((TextView) player.findViewById(R.id.txtName)).getText().toString()));
        assertEquals(System.getProperty("MAIN_URL").replace("bo_API/", "media/" + file),
                shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
        return player;
    }

    @Test
    public void tapsPlayTheVideoAndTheRecentRowListsTheMostWatchedFirst() {
        MainActivity main = login("asha@example.com", "asha123");
        banner(main, 2).performClick();
        play("Morning Raga", "morning_raga.mp4");
        movie(main, 0).performClick();
        play("Mountain Road", "mountain_road.mp4");
        banner(main, 0).performClick();
        play("Mountain Road", "mountain_road.mp4");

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
        next(LoginActivity.class);
        banner(main, 0).performClick();
        next(LoginActivity.class);
    }
}
