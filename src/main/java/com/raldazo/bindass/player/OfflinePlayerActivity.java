/*
 * Plays a local file named by the video_url extra. When the seekTo extra, in milliseconds, is
 * present and not empty, playback starts from there. onPause writes the current position back
 * under a key made from the video id and the user id, so the next start can resume from it.
 */
package com.raldazo.bindass.player;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.raldazo.bindass.R;
import com.raldazo.bindass.helper.PrefManager;

/**
 * Plays a downloaded file from the saved position, and saves the position when paused under the
 * key DownloadActivity reads.
 */
public class OfflinePlayerActivity extends AppCompatActivity {

    VideoView videoView;
    PrefManager prf;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_player);
        prf = new PrefManager(this);
        // Kept for onPause, where it forms part of the position key.
        id = getIntent().getStringExtra("id");

        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("video_url"));
        String seekTo = getIntent().getStringExtra("seekTo");
        if (seekTo != null && !seekTo.equals("")) {
            // seekTo must be whole milliseconds written as digits; any other text makes parseInt
            // throw.
            videoView.seekTo(Integer.parseInt(seekTo));
        }
        videoView.start();
    }

    @Override
    protected void onPause() {
        // The key is the id, an underscore and the user id, e.g. id "7" and user "12" give "7_12".
        // A missing id extra gives "null_12".
        prf.setString(id + "_" + prf.getString(getResources().getString(R.string.UserID)),
                String.valueOf(videoView.getCurrentPosition()));
        super.onPause();
    }
}
