/*
 * Opens See all for Movies and checks paging. The list grows ten at a time as its last item is
 * scrolled into view, up to 23, and uses at most one new request queue. The toolbar's up button
 * finishes the screen. A refused page request must hide the progress bar.
 */
package com.raldazo.bindass.viewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.raldazo.bindass.AppTestBase;
import com.raldazo.bindass.R;

import org.junit.Test;

public class ViewAllTest extends AppTestBase {

    @Test
    public void listsTenAtATimeOnScrollAndUpCloses() {
        RecyclerView rows = startMain().findViewById(R.id.rvMain);
        card(rows, 0).findViewById(R.id.seeall_latest).performClick();
        // Threads are counted before the screen is built, so its request queue is included.
        long threads = volleyThreads();
        ViewAllActivity all = next(ViewAllActivity.class);
        assertEquals("Movies", all.getTitle().toString());
        RecyclerView list = all.findViewById(R.id.tv);

        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Scrolling item 9 into view brings the end of the list into view, which requests the next
        // page.
        card(list, 9);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        card(list, 19);
        // The third page brings only the last 3 of the 23 videos.
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        assertTrue(volleyThreads() - threads <= 4);

        Toolbar toolbar = all.findViewById(R.id.toolbar);
        // The up button has no id here, so it is found as the toolbar's ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(all.isFinishing());
    }

    @Test
    public void aRefusedPageClearsTheSpinner() {
        RecyclerView rows = startMain().findViewById(R.id.rvMain);
        card(rows, 0).findViewById(R.id.seeall_latest).performClick();
        // Refusal starts after the home screen has loaded but before this screen is built, so its
        // first page request fails.
        BACKEND.refuse(true);
        ViewAllActivity all = next(ViewAllActivity.class);
        waitForToast("com.android.volley.AuthFailureError");
        assertEquals(View.GONE, all.findViewById(R.id.progress_bar).getVisibility());
    }
}
