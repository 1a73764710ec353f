/*
 * Signs a user in with email and password. The button first checks that both fields are filled,
 * then login posts them to the login URL with the app's security id and token, hiding the button
 * behind a spinner until a reply or an error arrives. The reply is read as a JSON array whose
 * first object carries a status. Status "1" counts as accepted; any other status shows the
 * server's message.
 */
package com.raldazo.bindass.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.ybq.android.spinkit.SpinKitView;
import com.raldazo.bindass.R;
import com.raldazo.bindass.helper.PrefManager;
import com.raldazo.bindass.helper.Settings;
import com.raldazo.bindass.helper.UrlHolder;
import com.raldazo.bindass.main.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Email and password login. An accepted login stores the user under the keys MainActivity reads
 * and logMeOut clears, then returns to a fresh MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    EditText txtEmail, txtPassword;
    Button btnLogin;
    SpinKitView spin_kit;
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views pick it up.
        if (Settings.Dark_Mode) { setTheme(R.style.AppTheme2); } else { setTheme(R.style.AppTheme); }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Uses the application context, so the pref store does not hold on to this activity.
        prefManager = new PrefManager(getApplicationContext());

        txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);
        btnLogin = findViewById(R.id.btnLogin);
        spin_kit = findViewById(R.id.spin_kit);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email is trimmed before both the empty check and the send, so an email of
                // only spaces is refused. The password is checked and sent untrimmed, so spaces in
                // it count.
                if (txtEmail.getText().toString().trim().equals("")) {
                    Toast.makeText(LoginActivity.this, "Please insert email", Toast.LENGTH_SHORT).show();
                } else if (txtPassword.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "Please insert password", Toast.LENGTH_SHORT).show();
                } else {
                    login(txtEmail.getText().toString().trim(), txtPassword.getText().toString());
                }
            }
        });
    }

    private void login(final String email, final String password) {
        // Hiding the button while the request runs keeps a second tap from sending a duplicate
        // login; both callbacks show it again.
        btnLogin.setVisibility(View.GONE);
        spin_kit.setVisibility(View.VISIBLE);
        // A new Volley queue is built for each login attempt.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST, UrlHolder.LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The button comes back before parsing, so it is usable again whatever the reply
                // holds.
                btnLogin.setVisibility(View.VISIBLE);
                spin_kit.setVisibility(View.GONE);
                try {
                    // Only the first object of the array is read. An empty array, a reply that is
                    // not an array or a missing key throws JSONException, and its text is shown as
                    // a toast.
                    JSONObject user = new JSONArray(response).getJSONObject(0);
                    if (user.getString("status").equals("1")) {
                        // Every pref key comes from a string resource, so any reader has to look
                        // it up through the same resource names.
                        prefManager.setString(getResources().getString(R.string.isLogin), "1");
                        prefManager.setString(getResources().getString(R.string.UserID), user.getString("user_id"));
                        prefManager.setString(getResources().getString(R.string.UserName), user.getString("user_name"));
                        prefManager.setString(getResources().getString(R.string.UserEmail), user.getString("user_email"));
                        prefManager.setString(getResources().getString(R.string.UserPhone), user.getString("user_phone"));
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // CLEAR_TOP removes the activities above an existing MainActivity in the
                        // task, so Back does not return to the login screen; finish closes this
                        // one in either case.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, user.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Logged with the same tag the other screens use for request errors.
                Log.d("JSONOBJSTC", volleyError.toString());
                btnLogin.setVisibility(View.VISIBLE);
                spin_kit.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(getResources().getString(R.string.security_id), getResources().getString(R.string.security_id_code));
                params.put(getResources().getString(R.string.security_token), getResources().getString(R.string.security_token_code));
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        queue.add(request);
    }
}
