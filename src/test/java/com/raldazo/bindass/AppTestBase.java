package com.raldazo.bindass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkDispatcher;
import com.raldazo.bindass.backend.Backend;
import com.raldazo.bindass.login.LoginActivity;
import com.raldazo.bindass.main.MainActivity;
import com.raldazo.bindass.player.PlayerActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in before any app class loads, and drives screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final Backend BACKEND;

    static {
        try {
            BACKEND = Backend.start();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Before
    public void startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void acceptRequests() {
        BACKEND.refuse(false);
    }

    /** Live Volley network threads: each request queue starts four. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Runs the main looper, where Volley answers, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The home screen once the backend's home reply is shown. */
    public static MainActivity startMain() {
        return home(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Waits until a started home screen shows the backend's home reply. */
    public static MainActivity home(MainActivity main) {
        waitFor(() -> main.findViewById(R.id.loader_content).getVisibility() == View.GONE
                && ((RecyclerView) main.findViewById(R.id.rvMain)).getChildCount() > 0);
        return main;
    }

    /** Starts the activity that the app asked for last, which must be of the given class. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills in the login screen and taps its button. */
    public static LoginActivity submitLogin(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs in through the login screen and returns the fresh home screen it opens. */
    public static MainActivity login(String email, String password) {
        LoginActivity login = submitLogin(email, password);
        waitFor(login::isFinishing);
        return home(next(MainActivity.class));
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The card at a position of a list, laid out. */
    public static View card(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A card of the home screen's first row, "Movies". */
    public static View movie(MainActivity main, int position) {
        return card((RecyclerView) card(main.findViewById(R.id.rvMain), 0).findViewById(R.id.tv_lat), position);
    }

    /** The picture of a home banner. */
    public static View banner(MainActivity main, int position) {
        ViewPager banners = main.findViewById(R.id.viewPager_home);
        return banners.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION" + position).findViewById(R.id.iv_home_banner);
    }

    /** The player the last tap opened, once it shows the backend's details. */
    public static PlayerActivity play(String name, String file) {
        PlayerActivity player = next(PlayerActivity.class);
        waitFor(() -> name.equals(((TextView) player.findViewById(R.id.txtName)).getText().toString()));
        assertEquals(System.getProperty("MAIN_URL").replace("bo_API/", "media/" + file),
                shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
        return player;
    }
}
