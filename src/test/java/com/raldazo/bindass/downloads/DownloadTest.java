/*
 * Plays a video, downloads it from the player and follows the file through the downloads screen.
 * The file must be listed once with full progress and must play offline from its saved path. The
 * playback position must survive a pause, and a confirmed delete must remove both the row and the
 * file. The file sits in a BINDASSO folder under the external storage directory, named after the
 * media file.
 */
package com.raldazo.bindass.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.raldazo.bindass.AppTestBase;
import com.raldazo.bindass.R;
import com.raldazo.bindass.main.MainActivity;
import com.raldazo.bindass.player.OfflinePlayerActivity;
import com.raldazo.bindass.player.PlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class DownloadTest extends AppTestBase {

    @Test
    public void downloadIsListedPlaysOfflineFromTheSavedPositionAndDeletes() {
        MainActivity main = login("asha@example.com", "asha123");
        movie(main, 0).performClick();
        PlayerActivity player = play("Mountain Road", "mountain_road.mp4");
        // The completion toast is the signal that the file is written, so its length is checked
        // only after it appears.
        player.findViewById(R.id.btnDownload).performClick();
        waitForToast("Download completed");
        File file = new File(Environment.getExternalStorageDirectory(), "BINDASSO/mountain_road.mp4");
        assertTrue(file.length() > 0);
        // A second tap on the same video only toasts and adds no second row, which the count of 1
        // below confirms.
        player.findViewById(R.id.btnDownload).performClick();
        assertEquals("Already in Downloads", ShadowToast.getTextOfLatestToast());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_download, 0);
        // The drawer action queues an intent, and next() checks its class and then builds the
        // downloads screen.
        DownloadActivity downloads = next(DownloadActivity.class);
        RecyclerView list = downloads.findViewById(R.id.rvUsers);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = card(list, 0);
        assertEquals("Mountain Road", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        // The row shows the title and full progress, which the database update for a finished
        // download stores.
        assertEquals("Completed 100%", ((TextView) row.findViewById(R.id.txtProgress)).getText().toString());

        row.findViewById(R.id.btnView).performClick();
        OfflinePlayerActivity offline = next(OfflinePlayerActivity.class);
        VideoView video = offline.findViewById(R.id.videoView);
        // Offline playback uses the local file path, not a URL.
        assertEquals(file.getAbsolutePath(), shadowOf(video).getVideoPath());
        // Seeking to 1500 ms and then pausing is what must store the position; reopening the same
        // row has to resume there.
        video.seekTo(1500);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(offline);
        // The row from the first downloads screen is reused; clicking it again queues a new
        // offline player.
        row.findViewById(R.id.btnView).performClick();
        assertEquals(1500, ((VideoView) next(OfflinePlayerActivity.class).findViewById(R.id.videoView)).getCurrentPosition());

        row.findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the delete must show the empty view and remove the file from disk.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> downloads.findViewById(R.id.noItem).getVisibility() == View.VISIBLE);
        assertFalse(file.exists());
    }
}
