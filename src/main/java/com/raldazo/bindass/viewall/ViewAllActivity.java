/*
 * Shows one category's videos as a paged two-column grid. onCreate reads the category id, type and
 * title from the intent and requests the first page at offset 0. Each time the endless scroll
 * listener asks for more, the offset grows by 10 and the next page is requested. Every page's
 * items are appended to the same listItems, and setAdapter either creates the adapter on the first
 * load or notifies it on later ones, chosen by isScroll. A floating button scrolls back to the
 * top.
 */
package com.raldazo.bindass.viewall;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.raldazo.bindass.R;
import com.raldazo.bindass.adapter.AdapterViewAll;
import com.raldazo.bindass.helper.EndlessRecyclerViewScrollListener;
import com.raldazo.bindass.helper.PrefManager;
import com.raldazo.bindass.helper.Settings;
import com.raldazo.bindass.helper.UrlHolder;
import com.raldazo.bindass.model.ListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    GridLayoutManager grid;
    ArrayList<ListItem> listItems;
    ProgressBar progressBar;
    FloatingActionButton fab;
    AdapterViewAll adapter;
    /**
     * isScroll stays false until the first onLoadMore, which switches setAdapter to notify mode;
     * while isOver is true, onLoadMore requests nothing.
     */
    Boolean isScroll = false, isOver = false;
    String category_id="",type="";

    ArrayList<ListItem> arrayList,arrayListTemp;

    /**
     * Sent with each request: 0 for the first page, then 10, 20 and so on.
     */
    int offset = 0;
    String userID = "";
    PrefManager prefManager;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(Settings.Dark_Mode) { setTheme(R.style.AppTheme2); } else { setTheme(R.style.AppTheme);  }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all);

        initToolbar();
        category_id = getIntent().getStringExtra("id");
        // The intent must carry a type extra because it is lowercased directly; the result is
        // stamped on every item of this screen.
        type = getIntent().getStringExtra("type").toLowerCase();

        progressBar = findViewById(R.id.progress_bar);
        fab = findViewById(R.id.fab);
        recyclerView = findViewById(R.id.tv);
        listItems = new ArrayList<>();

        grid = new GridLayoutManager(this,2);
        grid.setSpanCount(2);

        // getData only queues a request; its response arrives later on the main thread, after the
        // layout manager and listeners below are set.
        getData();

        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Items whose view type is below 1000 and that are not headers fill one of the two
                // columns; headers and types from 1000 up span both. The lookup reads adapter,
                // which is first assigned when the first response arrives.
                final int viewType = adapter.getItemViewType(position);
                if (viewType < 1000 && !adapter.isHeader(position)) {
                    return 1;
                } else {
                    return grid.getSpanCount();
                }
            }
        });
        recyclerView.setLayoutManager(grid);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                if (!isOver)
                    new Handler().postDelayed(new Runnable() {
                        // postDelayed with 0 defers getData to a later pass of the main thread's
                        // message loop, after the scroll callback has returned.
                        public void run() {

                            // ------- onScroll data ------
                            isScroll = true;
                            // Each load advances the offset by 10; for example, the third page is
                            // requested with offset 20.
                            offset = offset+10;

                            getData();

                        }
                    }, 0);

            }
        });
    }

    /**
     * The first load creates the adapter over listItems. Later pages were already appended to that
     * same list, so notifying is enough.
     */
    public void setAdapter() {

        if (!isScroll) {
            // first time data
            adapter = new AdapterViewAll(listItems,this);
            recyclerView.setAdapter(adapter);
        } else {
            // scroll data
            adapter.notifyDataSetChanged();
        }


    }


    private void getData() {
        // The bar is shown for every page and hidden again in both the response and the error
        // path.
        progressBar.setVisibility(View.VISIBLE);

        // The user id is read from preferences again on every page request.
        prefManager = new PrefManager(this);
        userID=prefManager.getString(getResources().getString(R.string.UserID));

        // One RequestQueue for the screen, created with the first page.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        // Creating a new String Request .
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlHolder.CATEGORY_VIDEO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("VIW_ALL_VIDEO",response);
                        try {
                            progressBar.setVisibility(View.GONE);

                            JSONArray jsn = new JSONArray(response);


                            for (int i = 0; i < jsn.length(); i++) {
                                JSONObject jsonObject = jsn.getJSONObject(i);


                                String id = jsonObject.getString("id");
                                String headline = jsonObject.getString("video_name");
                                String pricing = jsonObject.getString("video_paid");
                                String image = jsonObject.getString("cover_image");

                                // No duplicate check here, so an item repeated across pages is
                                // added again; the description slot is left empty.
                                listItems.add(new ListItem(id,headline,  "",image,
                                        ViewAllActivity.this.type,pricing));



                            }


                        } catch (JSONException e) {


                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(ViewAllActivity.this, e.toString(), Toast.LENGTH_SHORT).show();

                        }
                        finally {
                            // Called from finally, so the adapter is created or refreshed even
                            // when parsing stops midway, showing the items added before the error.
                            ViewAllActivity.this.setAdapter();
                        }



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // setAdapter is not called on a network error, so a failed first page
                        // leaves no adapter attached.
                        Log.d("JSONOBJSTC",error.toString());
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(ViewAllActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put(getResources().getString(R.string.security_id), getResources().getString(R.string.security_id_code));
                params.put(getResources().getString(R.string.security_token), getResources().getString(R.string.security_token_code));
                params.put("user_id",userID);
                params.put("category_id",category_id);
                // Sent as a decimal string.
                params.put("offset",""+offset);

                return params;
            }
        };


        // Adding the StringRequest object into requestQueue.
        requestQueue.add(stringRequest);
        // A 50000 ms timeout, and retry rethrows the error, so a failed page request is not
        // repeated.
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        stringRequest.setRetryPolicy(policy);
    }

    @Override
    protected void onDestroy() {
        // Halts the queue's dispatcher threads so pending page requests are not processed after
        // the screen closes.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The screen title comes from the name extra.
        setTitle(getIntent().getStringExtra("name"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The navigation icon acts as back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

}
