/*
 * Starts the home screen logged out and checks the home reply on screen: three banners, three
 * category rows with Movies first holding 23 videos, and a See all link that carries its row's
 * category id and name. It also checks the drawer's category submenu, which opens categories the
 * same way. A refused home request must show the Volley error's class name as a toast.
 */
package com.raldazo.bindass.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.raldazo.bindass.AppTestBase;
import com.raldazo.bindass.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsBannersAndRowsAndOpensCategories() {
        MainActivity main = startMain();

        ViewPager banners = main.findViewById(R.id.viewPager_home);
        assertEquals(3, banners.getAdapter().getCount());

        RecyclerView rows = main.findViewById(R.id.rvMain);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Movies", ((TextView) card(rows, 0).findViewById(R.id.latest)).getText().toString());
        assertEquals(23, ((RecyclerView) card(rows, 0).findViewById(R.id.tv_lat)).getAdapter().getItemCount());

        // Row 1 is Music with id "3", so the extras come from that row's category and not from the
        // first row.
        card(rows, 1).findViewById(R.id.seeall_latest).performClick();
        Intent seeAll = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("3", seeAll.getStringExtra("id"));
        assertEquals("Music", seeAll.getStringExtra("name"));

        // the empty "Documentaries" category has no row and no entry, so "Shows" is the third
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The category submenu is the drawer's last item.
        Menu categories = drawer.getItem(drawer.size() - 1).getSubMenu();
        assertEquals("Shows", categories.getItem(2).getTitle().toString());
        // Tapping the third entry must pass id 4, which shows that the skipped empty category
        // shifts positions but not ids.
        drawer.performIdentifierAction(categories.getItem(2).getItemId(), 0);
        Intent category = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("4", category.getStringExtra("id"));
        assertEquals("Shows", category.getStringExtra("name"));
    }

    @Test
    public void aRefusedHomeRequestIsReported() {
        BACKEND.refuse(true);
        // home() is not used here, because the content never appears when the request is refused.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForToast("com.android.volley.AuthFailureError");
    }
}
