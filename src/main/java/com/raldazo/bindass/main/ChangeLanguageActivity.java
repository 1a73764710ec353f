/*
 * Shows the languages the backend offers and saves the one the user taps. onCreate calls send with
 * the list URL and a null language, and the reply fills the languages list and the ListView. A tap
 * calls send again with the save URL and the tapped language. When that request succeeds, the
 * choice is stored and MainActivity is restarted. Both requests carry the security id, the token
 * and the stored user id.
 */
package com.raldazo.bindass.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raldazo.bindass.R;
import com.raldazo.bindass.helper.PrefManager;
import com.raldazo.bindass.helper.Settings;
import com.raldazo.bindass.helper.UrlHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the backend's languages; a tap saves the choice for the user, stores it under the
 * "language" pref and returns to a fresh MainActivity.
 */
public class ChangeLanguageActivity extends AppCompatActivity {

    ListView lvLanguage;
    /**
     * Filled only by the list reply. Its order matches the ListView rows, which is why a tap's
     * position indexes straight into it.
     */
    ArrayList<String> languages = new ArrayList<>();
    PrefManager prefManager;
    /**
     * Read once in onCreate and sent with both requests.
     */
    String userID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Settings.Dark_Mode) { setTheme(R.style.AppTheme2); } else { setTheme(R.style.AppTheme); }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        prefManager = new PrefManager(getApplicationContext());
        userID = prefManager.getString(getResources().getString(R.string.UserID));

        lvLanguage = findViewById(R.id.lvLanguage);
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView has no adapter until the list reply arrives, so no tap can happen
                // before languages is filled.
                send(UrlHolder.SAVE_HOME_LANGUAGE, languages.get(position));
            }
        });
        send(UrlHolder.HOME_LANGUAGE, null);
    }

    /**
     * Asks for the languages when language is null, else saves that language for the user.
     */
    private void send(String url, final String language) {
        // A new Volley queue is made for each request.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // On the save path the reply body is never read, so any success response counts as
                // saved. The pref is written only here, so a failed save leaves the previous
                // language in place.
                if (language != null) {
                    prefManager.setString("language", language);
                    Intent intent = new Intent(ChangeLanguageActivity.this, MainActivity.class);
                    // CLEAR_TOP removes the activities above an existing MainActivity, and finish
                    // closes this screen as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return;
                }
                try {
                    // Each object must have a "language" key. If parsing fails part way, the names
                    // already added stay in the list.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        languages.add(jsonArray.getJSONObject(i).getString("language"));
                    }
                } catch (JSONException e) {
                    Toast.makeText(ChangeLanguageActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
                // The adapter is set even after a parse error, so the screen shows whatever was
                // read, which can be nothing.
                lvLanguage.setAdapter(new ArrayAdapter<>(ChangeLanguageActivity.this,
                        android.R.layout.simple_list_item_1, languages));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("JSONOBJSTC", volleyError.toString());
                Toast.makeText(ChangeLanguageActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(getResources().getString(R.string.security_id), getResources().getString(R.string.security_id_code));
                params.put(getResources().getString(R.string.security_token), getResources().getString(R.string.security_token_code));
                params.put("user_id", userID);
                // Only the save request sends a language field; the list request sends just the
                // security fields and the user id.
                if (language != null) {
                    params.put("language", language);
                }
                return params;
            }
        };
        queue.add(request);
    }
}
