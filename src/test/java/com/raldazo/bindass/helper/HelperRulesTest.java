/*
 * Checks two helpers on their own. The first is the SQL that DbHelper builds for the video table,
 * run against an in-memory SQLite database. The second is the paging rule of
 * EndlessRecyclerViewScrollListener, driven by a layout manager whose item count and last visible
 * position come from a two-element array that the test edits between calls.
 */
package com.raldazo.bindass.helper;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.raldazo.bindass.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HelperRulesTest extends AppTestBase {

    @Test
    public void videoTableStatementsQuoteTheirValues() {
        // Passing null to create gives an in-memory database, so no file is left behind.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(DbHelper.CREATE_VIDEO);
        // The apostrophe in the title must be escaped inside the statement, or the insert would
        // fail.
        db.execSQL(DbHelper.INSERT_VIDEO("7", "Chef's Table", "Series", "/f/c.mp4", "Downloading", "c.mp4", "0", "0"));
        db.execSQL(DbHelper.UPDATE_VIDEO("7", "Completed", "100"));
        // An id carrying quotes must be matched as a literal value and find no row; spliced into
        // the query unquoted, it would match every row.
        assertEquals(0, db.rawQuery(DbHelper.SEARCH_VIDEO_BY_ID("x' OR '1'='1"), null).getCount());
        Cursor row = db.rawQuery(DbHelper.SEARCH_VIDEO_BY_ID("7"), null);
        row.moveToFirst();
        // Index 1 holds the title, index 4 the status and index 6 the progress, in this table's
        // column order.
        assertEquals("Chef's Table", row.getString(1));
        assertEquals("Completed", row.getString(4));
        assertEquals("100", row.getString(6));
    }

    @Test
    public void endlessScrollLoadsOncePerPageAndStartsAgainAfterTheListEmpties() {
        int[] state = {10, 3}; // item count, last visible position
        LinearLayoutManager manager = new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
            @Override
            public int getItemCount() {
                return state[0];
            }

            @Override
            public int findLastVisibleItemPosition() {
                return state[1];
            }
        };
        List<Integer> pages = new ArrayList<>();
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                pages.add(page);
            }
        };
        // With 10 items and position 3 visible, the end is not near, so the first call only
        // records the page that has arrived.
        listener.onScrolled(null, 0, 5); // the first page arrives
        // At position 9 of 10 the end is in view, so one request for page 1 goes out; the repeat
        // call adds nothing while the count stays at 10.
        state[1] = 9;
        listener.onScrolled(null, 0, 5);
        listener.onScrolled(null, 0, 5); // still waiting for page 1
        assertEquals(Arrays.asList(1), pages);
        // The count growing from 10 to 20 ends the wait, and position 19 is again at the end, so
        // page 2 is requested.
        state[0] = 20;
        state[1] = 19;
        listener.onScrolled(null, 0, 5); // page 1 arrived, and the end is in view
        assertEquals(Arrays.asList(1, 2), pages);

        // A count that drops to 0 resets paging, so when 10 items return with the end visible,
        // numbering starts again at page 1.
        state[0] = 0;
        state[1] = -1;
        listener.onScrolled(null, 0, 0);
        state[0] = 10;
        state[1] = 9;
        listener.onScrolled(null, 0, 0);
        assertEquals(Arrays.asList(1, 2, 1), pages);
    }
}
