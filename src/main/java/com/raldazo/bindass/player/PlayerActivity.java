/*
 * Plays a streamed video and can save it for offline viewing. onCreate reads the card's fields
 * from the intent and opens the local database, then loadDetails posts the video id and user id to
 * the details URL. A good reply sets the title and stream URL, starts playback, enables the
 * download button and records the view through addRecent. download refuses a video that already
 * has a VIDEO row. Otherwise it inserts one, then copies the stream to a file on a worker thread,
 * updating that row's percentage and final status as it goes.
 */
package com.raldazo.bindass.player;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raldazo.bindass.R;
import com.raldazo.bindass.helper.DbHelper;
import com.raldazo.bindass.helper.PrefManager;
import com.raldazo.bindass.helper.Settings;
import com.raldazo.bindass.helper.UrlHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays one video: asks the backend for its name and file, plays the file, records the view in
 * RECENT_VIEWS, and downloads the file into the folder DownloadActivity plays from.
 */
public class PlayerActivity extends AppCompatActivity {

    VideoView videoView;
    TextView txtName;
    Button btnDownload;
    SQLiteDatabase db;
    PrefManager prefManager;
    /**
     * Come from the opening screen's intent and are written into RECENT_VIEWS unchanged.
     */
    String id, imageUrl, video_type, total_views;
    /**
     * Empty until the details reply arrives; download depends on videoUrl being set.
     */
    String videoName = "", videoUrl = "";
    String userID = "";
    /**
     * Downloads go into this folder under the root of external storage.
     */
    String folderName = "BINDASSO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Settings.Dark_Mode) { setTheme(R.style.AppTheme2); } else { setTheme(R.style.AppTheme); }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        id = getIntent().getStringExtra("id");
        imageUrl = getIntent().getStringExtra("imageUrl");
        video_type = getIntent().getStringExtra("video_type");
        total_views = getIntent().getStringExtra("total_views");
        prefManager = new PrefManager(getApplicationContext());
        userID = prefManager.getString(getResources().getString(R.string.UserID));

        videoView = findViewById(R.id.videoView);
        txtName = findViewById(R.id.txtName);
        btnDownload = findViewById(R.id.btnDownload);
        txtName.setText(getIntent().getStringExtra("name"));
        videoView.setMediaController(new MediaController(this));
        // Stays disabled until loadDetails has a stream URL, so download is never run with an
        // empty videoUrl.
        btnDownload.setEnabled(false);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download();
            }
        });

        // Both tables are created here, before any query, because addRecent and download read
        // them.
        db = openOrCreateDatabase(DbHelper.MOVIE_DVD, MODE_PRIVATE, null);
        db.execSQL(DbHelper.RECENT_VIEWS_CREATE);
        db.execSQL(DbHelper.CREATE_VIDEO);
        loadDetails();
    }

    private void loadDetails() {
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST, UrlHolder.VIDEO_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the first object is used. A bad reply shows the exception and leaves
                    // the download button disabled.
                    JSONObject video = new JSONArray(response).getJSONObject(0);
                    videoName = video.getString("video_name");
                    videoUrl = video.getString("video_url");
                    txtName.setText(videoName);
                    videoView.setVideoURI(Uri.parse(videoUrl));
                    videoView.start();
                    btnDownload.setEnabled(true);
                    // The view is recorded only after the details parse, so a failed load leaves
                    // no recent entry.
                    addRecent();
                } catch (JSONException e) {
                    Toast.makeText(PlayerActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("JSONOBJSTC", volleyError.toString());
                Toast.makeText(PlayerActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(getResources().getString(R.string.security_id), getResources().getString(R.string.security_id_code));
                params.put(getResources().getString(R.string.security_token), getResources().getString(R.string.security_token_code));
                params.put("user_id", userID);
                params.put("id", id);
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * One row a video, in the column order MainActivity reads; count goes up by one a view.
     */
    private void addRecent() {
        // The id is bound as a query argument rather than joined into the SQL text.
        Cursor rs = db.rawQuery("SELECT id FROM " + DbHelper.RECENT_VIEWS + " WHERE id=?", new String[]{id});
        boolean seen = rs.getCount() > 0;
        rs.close();
        if (seen) {
            // For a video already in the table, every field is refreshed from this load and count
            // goes up by one, e.g. 3 becomes 4.
            db.execSQL("UPDATE " + DbHelper.RECENT_VIEWS + " SET name=?, url=?, imageUrl=?, video_type=?, total_views=?, count=count+1 WHERE id=?",
                    new Object[]{videoName, videoUrl, imageUrl, video_type, total_views, id});
        } else {
            // A video's first view inserts its row with count 1.
            db.execSQL("INSERT INTO " + DbHelper.RECENT_VIEWS + " (id, name, url, imageUrl, video_type, total_views, count) VALUES (?, ?, ?, ?, ?, ?, 1)",
                    new Object[]{id, videoName, videoUrl, imageUrl, video_type, total_views});
        }
    }

    /**
     * Saves the file under the external storage's folder; the VIDEO row tells the progress.
     */
    private void download() {
        // Any existing VIDEO row for this id, whatever its status, blocks a second download.
        Cursor rs = db.rawQuery(DbHelper.SEARCH_VIDEO_BY_ID(id), null);
        boolean added = rs.getCount() > 0;
        rs.close();
        if (added) {
            Toast.makeText(this, "Already in Downloads", Toast.LENGTH_SHORT).show();
            return;
        }
        // The file is named after the URL's last path segment, e.g. a URL ending in
        // /media/clip.mp4 gives clip.mp4.
        final String fileName = Uri.parse(videoUrl).getLastPathSegment();
        final File dir = new File(Environment.getExternalStorageDirectory(), folderName);
        final File file = new File(dir, fileName);
        // The row is inserted before the thread starts, so a second tap during the download
        // already finds it and is refused.
        db.execSQL(DbHelper.INSERT_VIDEO(id, videoName, video_type, file.getAbsolutePath(), "Downloading", fileName, "0", "0"));
        Toast.makeText(this, "Downloading " + videoName, Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status = "Completed";
                try {
                    dir.mkdirs();
                    URLConnection connection = new URL(videoUrl).openConnection();
                    // getContentLength returns -1 when the server gives no length. In that case no
                    // progress updates are written, and the row goes straight from 0 to the final
                    // value.
                    int total = connection.getContentLength();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read, done = 0, per = 0;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // The product is taken as a long so done * 100 cannot overflow an int.
                            // The row is updated only when the whole percentage rises, e.g. total
                            // 1,000,000 and done 425,000 give 42, so there are at most 100
                            // progress writes.
                            if (total > 0 && done * 100L / total > per) {
                                per = (int) (done * 100L / total);
                                db.execSQL(DbHelper.UPDATE_VIDEO(id, "Downloading", String.valueOf(per)));
                            }
                        }
                    }
                } catch (IOException e) {
                    // An IOException at any step after the row is inserted, such as connecting,
                    // reading or writing, ends with status Failed.
                    status = "Failed";
                }
                // The final status and percentage are written from the worker thread through the
                // same database handle: "100" on success, "0" on failure.
                db.execSQL(DbHelper.UPDATE_VIDEO(id, status, status.equals("Completed") ? "100" : "0"));
                final String message = "Download " + status.toLowerCase();
                // Toasts must be shown on the UI thread, so the message is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PlayerActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
