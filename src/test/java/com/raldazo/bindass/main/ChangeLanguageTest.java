/*
 * Picks a language from the drawer and checks both effects. The drawer entry names the choice in
 * brackets. The reloaded home reply is filtered, so the Movies row holds 9 videos instead of the
 * unfiltered 23.
 */
package com.raldazo.bindass.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.raldazo.bindass.AppTestBase;
import com.raldazo.bindass.R;

import org.junit.Test;

public class ChangeLanguageTest extends AppTestBase {

    @Test
    public void chosenLanguageNamesTheEntryAndFiltersTheRows() {
        MainActivity main = login("chen@example.com", "chen123");
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Before any choice, the entry shows ALL.
        assertEquals("Change Language [ALL]", nav.getMenu().findItem(R.id.nav_change_lang).getTitle().toString());
        nav.getMenu().performIdentifierAction(R.id.nav_change_lang, 0);
        ChangeLanguageActivity languages = next(ChangeLanguageActivity.class);
        ListView list = languages.findViewById(R.id.lvLanguage);
        // The language list comes from the backend, so the test waits until it holds exactly two
        // entries.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("English", list.getAdapter().getItem(0));
        assertEquals("Hindi", list.getAdapter().getItem(1));

        // Position 1 is Hindi; choosing it finishes this screen and queues a new home screen.
        shadowOf(list).performItemClick(1);
        waitFor(languages::isFinishing);
        MainActivity hindi = home(next(MainActivity.class));
        nav = hindi.findViewById(R.id.nav_view);
        assertEquals("Change Language [Hindi]", nav.getMenu().findItem(R.id.nav_change_lang).getTitle().toString());
        RecyclerView rows = hindi.findViewById(R.id.rvMain);
        // All three rows remain, but the Movies row shrinks to 9 videos and starts with the title
        // expected under this filter.
        assertEquals(3, rows.getAdapter().getItemCount());
        RecyclerView movies = card(rows, 0).findViewById(R.id.tv_lat);
        assertEquals(9, movies.getAdapter().getItemCount());
        assertEquals("Monsoon Wedding Day", ((TextView) card(movies, 0).findViewById(R.id.text)).getText().toString());
    }
}
