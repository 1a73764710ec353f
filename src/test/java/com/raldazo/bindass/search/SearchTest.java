/*
 * Types into the search screen and checks the results, the empty view and the loader. Quick
 * successive queries must show only the latest query's matches. The screen must not add more
 * Volley dispatcher threads than one request queue's four.
 */
package com.raldazo.bindass.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldazo.bindass.AppTestBase;
import com.raldazo.bindass.R;

import org.junit.Test;

public class SearchTest extends AppTestBase {

    @Test
    public void typingListsMatchesAndNoMatchClearsTheOldResults() throws InterruptedException {
        startMain().findViewById(R.id.search_view).performClick();
        // The thread count is taken before the search screen is built, so that any queue it
        // creates is counted.
        long threads = volleyThreads();
        SearchActivity search = next(SearchActivity.class);
        EditText field = search.findViewById(R.id.txtSearch);
        RecyclerView results = search.findViewById(R.id.recycler_view_activity_search);
        View empty = search.findViewById(R.id.noItem);

        // a quick second key: the answer for "r", already on its way, must not mix into "road"
        field.setText("r");
        // The pause lets the request for "r" go out before the text changes.
        Thread.sleep(300);
        field.setText("road");
        // "road" yields exactly three matches, with Mountain Road first.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 3);
        assertEquals("Mountain Road", ((TextView) card(results, 0).findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, empty.getVisibility());

        // With no match, the empty view must appear and the earlier results must be cleared, not
        // kept.
        field.setText("no such video");
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getItemCount());
        // At most four new dispatchers means all three queries shared a single new request queue.
        assertTrue(volleyThreads() - threads <= 4);
    }

    @Test
    public void aRefusedSearchClearsTheLoader() {
        startMain().findViewById(R.id.search_view).performClick();
        SearchActivity search = next(SearchActivity.class);
        // Refusal is switched on after the screen opens but before typing, so only the search
        // request fails.
        BACKEND.refuse(true);
        ((EditText) search.findViewById(R.id.txtSearch)).setText("road");
        waitForToast("com.android.volley.AuthFailureError");
        assertEquals(View.GONE, search.findViewById(R.id.relative_layout_load_more).getVisibility());
    }
}
