/*
 * Lists the downloaded videos recorded in the local SQLite table VIDEO and lets the user play one
 * in the offline player or delete it after confirming. onCreate sets up the toolbar and then calls
 * initComponent, which opens the database on first use, makes sure the table exists and reads
 * every row, most-viewed first, into the list. A confirmed delete removes the row and the file,
 * then calls initComponent again to rebuild the list. The db field is shared by initComponent, the
 * delete dialog and onDestroy, which closes it.
 */
package com.raldazo.bindass.downloads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldazo.bindass.R;
import com.raldazo.bindass.adapter.VideoAdaptr;
import com.raldazo.bindass.helper.DbHelper;
import com.raldazo.bindass.helper.PrefManager;
import com.raldazo.bindass.model.ModalClass;
import com.raldazo.bindass.player.OfflinePlayerActivity;

import java.io.File;
import java.util.ArrayList;

public class DownloadActivity extends AppCompatActivity
{

    private Toolbar toolbar;
    private ActionBar actionBar;
    SQLiteDatabase db;
    RecyclerView recyclerView;
    ArrayList<ModalClass> modalClasses;
    PrefManager prf;
    /**
     * Joined to the external storage directory and the row's videoName to build the path handed to
     * the player; the row's file column is not used for playback.
     */
    String folderName = "BINDASSO";
    VideoAdaptr adaptr;
    RelativeLayout noItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initToolbar();
        initComponent();
    }

    /**
     * On YES the row is deleted by id with a bound argument before the file is touched, so the row
     * goes even when the file is already missing; the toast shows only when File.delete reports
     * success.
     */
    void showDialog(final ModalClass c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Confirm");
        builder.setMessage("Are you sure to delete " + c.getTitle());
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                db.execSQL("delete from VIDEO where id = ?", new Object[]{c.getId()});
                File f = new File(c.getFile());
                if (f.exists()) {
                   if(f.delete()){
                       Toast.makeText(DownloadActivity.this, "File deleted", Toast.LENGTH_SHORT).show();
                   }
                }

                // Rebuilds the list from the database so the removed row disappears; db is
                // non-null here, so the same connection is reused.
                initComponent();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }
    private void initComponent() {
        prf = new PrefManager(this);
        // Same database name as DbHelper.MOVIE_DVD, opened with the first list and closed when
        // the screen is destroyed.
        if (db == null) db = this.openOrCreateDatabase(DbHelper.MOVIE_DVD, MODE_PRIVATE, null);
        modalClasses = new ArrayList<>();
        noItem = findViewById(R.id.noItem);
        recyclerView = findViewById(R.id.rvUsers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // CREATE TABLE IF NOT EXISTS lets the query below run on a first launch, before any
        // download has added a row.
        db.execSQL(DbHelper.CREATE_VIDEO);
        Cursor cursor = db.rawQuery(DbHelper.SEARCH_VIDEO, null);
        // An empty result shows the noItem view and hides the list.
        if (cursor.getCount() == 0) {

            noItem.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noItem.setVisibility(View.GONE);
        }
        while (cursor.moveToNext()) {
            // SELECT * returns columns in CREATE_VIDEO order, so indexes 0 to 6 are id, title,
            // desc, file, status, videoName and per; the eighth column, count, is not read.
            ModalClass md = new ModalClass(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));


            modalClasses.add(md);
            adaptr = new VideoAdaptr(this, modalClasses);

            recyclerView.setAdapter(adaptr);
            adaptr.setOnItemClickListener(new VideoAdaptr.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final ModalClass obj, int position, String state) {

                    // The adapter passes a state string, compared ignoring case: "view" starts
                    // playback, "delete" opens the confirmation dialog.
                    if (state.equalsIgnoreCase("view")) {
                        Intent intent = new Intent(DownloadActivity.this, OfflinePlayerActivity.class);
                        intent.putExtra("video_url", Environment.getExternalStorageDirectory() + "/" + folderName + "/" + obj.getVideoName());
                        intent.putExtra("id", obj.getId());
                        // The resume position is looked up under the item id, "_", and the value
                        // stored under the user-id resource key; with id "42" and no user stored
                        // the key is "42_", and a missing key yields "".
                        intent.putExtra("seekTo",  prf.getString(obj.getId()+"_"+
                                prf.getString(getResources().getString(R.string.UserID))));
                        startActivity(intent);
                    }
                    if (state.equalsIgnoreCase("delete")) {
                        showDialog(obj);
                    }


                }
            });

        }
        // Closed only after every row has been copied into modalClasses.
        cursor.close();
    }

    @Override
    protected void onDestroy() {
        // Releases the connection opened lazily in initComponent.
        if (db != null) db.close();
        super.onDestroy();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle("Download");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow ends this screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
