/*
 * Runs a live search screen: every edit to the search box stores the box text and posts it, with
 * the user id, to the search endpoint. The JSON array that comes back is turned into a two-column
 * grid of items. Each search starts a new result list and cancels the earlier request through the
 * shared activity tag, so only the latest answer fills the grid. A loader covers the wait, an
 * empty view appears when a response yields no items, and a failed request shows its error as a
 * toast. The user id is read from preferences before the text listener is wired, so every request
 * carries it.
 */
package com.raldazo.bindass.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.raldazo.bindass.R;
import com.raldazo.bindass.adapter.AdapterViewAll;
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

public class SearchActivity extends AppCompatActivity {
    EditText txtSearch;
    String userID = "";
    ArrayList<ListItem> listItems;
    AdapterViewAll adapter;
    RelativeLayout relative_layout_load_more;
    RelativeLayout relative_layout_empty_list;
    private PrefManager prf;
    private RecyclerView recycler_view_activity_search;
    /**
     * Holds the box text at the last edit; getParams reads it when the request is built. The
     * toolbar title is set from it in initView before any typing, while it is still unset.
     */
    private String query;
    private RequestQueue requestQueue;

    private void setAppTheme(int theme) {
        this.setTheme(theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // views use it.
        if(Settings.Dark_Mode)           {
            setAppTheme(R.style.AppTheme2);  }
        else {
            setAppTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initData runs before initView so userID is filled before the text listener can start a
        // search.
        initData();
        initView();


    }

    private void initView() {
        getIntent().getExtras();

        Toolbar toolbar = findViewById(R.id.toolbar);
        txtSearch = findViewById(R.id.txtSearch);
        toolbar.setTitle(query);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        recycler_view_activity_search = findViewById(R.id.recycler_view_activity_search);
        relative_layout_load_more = findViewById(R.id.relative_layout_load_more);
        relative_layout_empty_list = findViewById(R.id.noItem);
        recycler_view_activity_search.setHasFixedSize(true);

        // Two columns, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2, RecyclerView.VERTICAL, false);
        recycler_view_activity_search.setLayoutManager(manager);

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole box text rather than the changed slice, and searches on every
                // keystroke, including when the box is cleared to empty.
                query=txtSearch.getText().toString();
                loadResults();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    private void initData() {
        prf = new PrefManager(getApplicationContext());
        userID=prf.getString(getResources().getString(R.string.UserID));
    }

    /**
     * Linear scan comparing ids with equals; returns true at the first match and false for an
     * empty list. Each call is O(n), so building a list of n results costs O(n²) comparisons.
     */
    public static boolean alreadyInArray(ArrayList<ListItem> list, String id) {
        boolean isHave=false;
        for (ListItem listItem : list) {
            if(listItem.getId().equals(id))
            {
                isHave=true;
                break;
            }
        }
        return isHave;
    }

    /**
     * Shows the loader and hides the empty view, then starts a fresh result list and cancels the
     * earlier search, whose answer would otherwise land in this list.
     */
    private void loadResults() {
        relative_layout_load_more.setVisibility(View.VISIBLE);
        relative_layout_empty_list.setVisibility(View.GONE);


        listItems = new ArrayList<>();

        // One RequestQueue for the screen, created on the first search.


        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.getApplicationContext());

        // Creating a new String Request .
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlHolder.SEARCH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        relative_layout_load_more.setVisibility(View.GONE);
                        Log.d("JSONOBJSTC_COMMENT",response);
                        try {
                            // The body must be a JSON array of objects; a non-array body or a
                            // missing key throws JSONException and ends the loop before the
                            // adapter below is replaced.
                            JSONArray jsn = new JSONArray(response);


                            for (int i = 0; i < jsn.length(); i++) {
                                JSONObject jsonObject = jsn.getJSONObject(i);
                              // Duplicate ids within one response are dropped and the first
                              // occurrence wins; for example, ids 7, 9, 7 give two items.
                              if(!alreadyInArray(listItems,jsonObject.getString("id")))
                              {
                                  String id=jsonObject.getString("id");
                                  String name=jsonObject.getString("video_name");
                                  String pricing=jsonObject.getString("video_paid");
                                  String image=jsonObject.getString("cover_image");
                                  String type=jsonObject.getString("category_type");
                                  // The description slot is left empty and the category type is
                                  // lowercased, so "Movie" is stored as "movie".
                                  listItems.add(new ListItem(id,name,"",image,type.toLowerCase(),pricing));

                              }

                            }

                            // Set once after the loop, so an empty array replaces the previous
                            // results too.
                            adapter = new AdapterViewAll(listItems, SearchActivity.this);
                            recycler_view_activity_search.setAdapter(adapter);
                            recycler_view_activity_search.setVisibility(View.VISIBLE);


                        } catch (JSONException e) {

                            relative_layout_load_more.setVisibility(View.GONE);
                        }
                        finally {
                            // Runs after both success and parse failure, so any response that
                            // produced no items shows the empty view.
                            if (listItems.size() == 0)
                                relative_layout_empty_list.setVisibility(View.VISIBLE);

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        relative_layout_load_more.setVisibility(View.GONE);
                        // Only the loader is hidden here; the empty view stays hidden, so a
                        // network failure shows just the toast.
                        Toast.makeText(SearchActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Both security pairs take their key and their value from string resources.
                params.put(getResources().getString(R.string.security_id), getResources().getString(R.string.security_id_code));
                params.put(getResources().getString(R.string.security_token), getResources().getString(R.string.security_token_code));
                params.put("user_id", userID);
                params.put("search", query);

                return params;
            }
        };


        // Adding the StringRequest object into requestQueue.
        requestQueue.cancelAll(this);
        // cancelAll ran before this tag was set and before add, so it cancels only earlier
        // searches from this activity, never the new one.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
        // Replaces the default policy with a 50000 ms timeout; retry rethrows the error, so a
        // failed attempt is not repeated.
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
        // Stopping the queue halts its dispatcher threads so queued requests are not processed
        // after the screen closes.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts as back.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
