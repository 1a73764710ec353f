/*
 * Builds a text report of the home screen once startMain has opened it. The report gives the
 * toolbar title, each banner page's text, each row's heading with its video names, and the visible
 * drawer menu items, and is then printed. Before that, the screen is drawn to a PNG; if drawing
 * fails, a note is printed and the run goes on.
 */
package com.raldazo.bindass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.raldazo.bindass.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its host does: MainActivity under Robolectric, against the backend stand-in.
 * It prints what the home screen shows and saves it to target/home.png. Named so that a plain
 * test run skips it; run it with
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        MainActivity main = startMain();
        // The screen is saved first, before the banner loop changes the pager's current page.
        saveScreen(main.getWindow().getDecorView());
        StringBuilder out = new StringBuilder("Home screen, backend " + System.getProperty("MAIN_URL") + "\n");
        out.append("Toolbar: ").append(main.getTitle()).append("\nBanners:");
        ViewPager banners = main.findViewById(R.id.viewPager_home);
        for (int i = 0; i < banners.getAdapter().getCount(); i++) {
            banners.setCurrentItem(i, false);
            // Even without animation, the new page's view must be attached before it can be read,
            // so waitFor polls until a view tagged with the current position exists.
            waitFor(() -> banners.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION" + banners.getCurrentItem()) != null);
            View page = banners.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION" + i);
            out.append(" [").append(((TextView) page.findViewById(R.id.tv_home_banner)).getText()).append("]");
        }
        RecyclerView rows = main.findViewById(R.id.rvMain);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = card(rows, i);
            // Each row's heading is read from its latest TextView, and its videos from the nested
            // tv_lat list.
            out.append("\nRow ").append(((TextView) row.findViewById(R.id.latest)).getText()).append(":");
            RecyclerView videos = row.findViewById(R.id.tv_lat);
            for (int k = 0; k < videos.getAdapter().getItemCount(); k++) {
                out.append(" [").append(((TextView) card(videos, k).findViewById(R.id.text)).getText()).append("]");
            }
        }
        out.append("\nDrawer:");
        NavigationView drawer = main.findViewById(R.id.nav_view);
        appendMenu(out, drawer.getMenu());
        System.out.println(out);
    }

    /**
     * Recurses into submenus and lists only visible items; a hidden item's submenu is skipped
     * along with it.
     */
    private static void appendMenu(StringBuilder out, android.view.Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                out.append(" [").append(item.getTitle()).append("]");
                if (item.hasSubMenu()) {
                    appendMenu(out, item.getSubMenu());
                }
            }
        }
    }

    private static void saveScreen(View root) {
        try (OutputStream png = new FileOutputStream("target/home.png")) {
            // The bitmap takes the decor view's laid-out size; if either side is zero,
            // createBitmap throws and the catch below reports it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            System.out.println("Screen saved to target/home.png");
        } catch (Throwable t) {
            System.out.println("No PNG: Robolectric's native graphics could not draw the screen (" + t + ")");
        }
    }
}
