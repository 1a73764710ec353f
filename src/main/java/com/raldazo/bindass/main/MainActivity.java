/*
 * Builds the home screen of a video app: a banner pager, a vertical list of category rows, a row
 * of recently viewed items, and a navigation drawer for login, password, language, downloads and
 * one entry per category. onCreate picks the theme from the saved night-mode flag and sets up the
 * drawer. It then calls initView, which queues the home request through loadData and, via
 * SetAdapter and loadRecent, the subscription request. Both requests share one Volley queue and
 * fill the views in callbacks on the main thread. Logging out and switching theme both restart
 * this activity, so onCreate rebuilds everything from the stored preferences.
 */
package com.raldazo.bindass.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.navigation.NavigationView;
import com.raldazo.bindass.R;
import com.raldazo.bindass.adapter.GenreAdapter;
import com.raldazo.bindass.adapter.HomePagerAdapter;
import com.raldazo.bindass.adapter.Home_TV_Adapter;
import com.raldazo.bindass.downloads.DownloadActivity;
import com.raldazo.bindass.helper.DbHelper;
import com.raldazo.bindass.helper.PrefManager;
import com.raldazo.bindass.helper.Settings;
import com.raldazo.bindass.helper.UrlHolder;
import com.raldazo.bindass.login.LoginActivity;
import com.raldazo.bindass.model.Category;
import com.raldazo.bindass.model.ItemHomeBanner;
import com.raldazo.bindass.model.ListItem;
import com.raldazo.bindass.search.SearchActivity;
import com.raldazo.bindass.viewall.ViewAllActivity;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the drawer's item listener, so category entries added at runtime reach the same
 * onNavigationItemSelected as the fixed items.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Videos of the category being parsed; a fresh list is made per category and handed to its
     * Category, so each category keeps its own list.
     */
    ArrayList<ListItem> arrayListMovies;
    GenreAdapter genreAdapter;
    RecyclerView rvMain;
    /**
     * Categories in drawer order; a category's index here is also its drawer item id, so entries
     * must only ever be appended.
     */
    ArrayList<Category> categoryArrayList;
    ProgressBar progressBar;
    LinearLayout view_home;
    private HomePagerAdapter homePagerAdapter;
    private EnchantedViewPager enchantedViewPager;
    /**
     * Slider entries taken from the first element of the home response; when it stays empty the
     * pager section is hidden.
     */
    private ArrayList<ItemHomeBanner> arrayList_banner;
    RecyclerView recyclerView_fav, recyclerView_rec;
    Home_TV_Adapter adapter_fav, adapter_rec;
    ArrayList<ListItem> arrayList_fav, arrayList_rec;
    LinearLayoutManager linearLayoutManager, linearLayoutManager_rec;
    LinearLayout view_rec, view_fav, view_viewPager_home;
    NavigationView navigationView;
    MenuItem menu_login, nav_change_lang, nav_change_pass;
    TextView searchView;
    PrefManager prefManager;
    /**
     * Handle to the local recent-views database, replaced on each loadRecent call and used inside
     * checkSubscription's callback.
     */
    SQLiteDatabase db;
    /**
     * One request queue shared by the home, subscription and password requests; it is created on
     * first use and stopped in onDestroy.
     */
    RequestQueue queue;
    TextView txtName, seeall_fav;
    Dialog rDialog;
    /**
     * Sent as user_id with every request; it stays empty when no user id is stored.
     */
    String userID = "";
    ImageView search;

    PrefManager sharedPre;


    /**
     * 1 means a user is logged in; it is parsed from the stored isLogin string, starts at 0 and
     * keeps its last value when parsing fails.
     */
    int _isLogin = 0;

    private void setAppTheme(int appTheme) {
        setTheme(appTheme);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView, or the inflated views keep the previous
        // theme. Settings.Dark_Mode is loaded from the stored night-mode flag, which the toggle
        // flips before it restarts this activity, so a new process keeps the choice.
        Settings.Dark_Mode = new PrefManager(getApplicationContext()).getNightMode();
        if (Settings.Dark_Mode) {
            setAppTheme(R.style.AppTheme2);
        } else setAppTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.app_name);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer, and syncState draws the icon
        // that matches the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Menu m = navigationView.getMenu();

        // Kept in fields so changeLoginName and checkLanguage can retitle or hide these items
        // later.
        menu_login = m.findItem(R.id.nav_login);
        nav_change_pass = m.findItem(R.id.nav_change_pass);
        nav_change_lang = m.findItem(R.id.nav_change_lang);

        // Must run before initView: when the login item exists it also creates prefManager, which
        // initView and checkLanguage read.
        changeLoginName();
        initView();

        // Needs both nav_change_lang, found above, and prefManager, already set by
        // changeLoginName.
        checkLanguage();
    }

    /**
     * Finds and configures the home views and queues the home request. Volley delivers the
     * response on the main thread, so it can only arrive after this method returns and all views
     * below are found.
     */
    void initView() {
        searchView = findViewById(R.id.search_view);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), SearchActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        search=findViewById(R.id.search) ;


        // Vertical list of category rows; its adapter is only set once the home response has been
        // handled.
        rvMain = findViewById(R.id.rvMain);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvMain.setLayoutManager(layoutManager);

        categoryArrayList = new ArrayList<>();

        seeall_fav = findViewById(R.id.seeall_fav);
        seeall_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        progressBar = findViewById(R.id.progressBar);
        view_home = findViewById(R.id.view_home);
        // Kept hidden until SetAdapter shows it.
        view_home.setVisibility(View.GONE);

        view_rec = findViewById(R.id.view_rec);

        view_viewPager_home = findViewById(R.id.view_viewPager_home);
        arrayList_fav = new ArrayList<>();
        arrayList_rec = new ArrayList<>();
        arrayList_banner = new ArrayList<>();
        // Read before loadData so the home request carries the stored user id.
        userID = prefManager.getString(getResources().getString(R.string.UserID));
        loadData();
        view_fav = findViewById(R.id.view_fav);
        recyclerView_fav = findViewById(R.id.tv_fav);
        linearLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView_fav.setLayoutManager(linearLayoutManager);
        recyclerView_fav.setItemAnimator(new DefaultItemAnimator());
        recyclerView_fav.setHasFixedSize(true);
        recyclerView_fav.setAdapter(adapter_fav);

        recyclerView_rec = findViewById(R.id.tv_rec);
        linearLayoutManager_rec = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView_rec.setLayoutManager(linearLayoutManager_rec);
        recyclerView_rec.setItemAnimator(new DefaultItemAnimator());
        recyclerView_rec.setHasFixedSize(true);
        recyclerView_rec.setAdapter(adapter_rec);

        enchantedViewPager = findViewById(R.id.viewPager_home);
        enchantedViewPager.useAlpha();
        enchantedViewPager.useScale();
        // Shows the home section, hides the progress bar and starts the recent-views refresh.
        SetAdapter();

        prefManager = new PrefManager(getApplicationContext());
        // The header shows the app name and the stored user name only for a logged-in user; a
        // missing or non-numeric isLogin value is caught and leaves the header as the layout
        // defines it.
        String isLoginValue = prefManager.getString(getResources().getString(R.string.isLogin));
        try {
            _isLogin = Integer.parseInt(isLoginValue);
            if (_isLogin == 1) {
                String UserNameValue = prefManager.getString(getResources().getString(R.string.UserName));
                View headerView = navigationView.getHeaderView(0);
                txtName = headerView.findViewById(R.id.titel_app);
                TextView txtApp = headerView.findViewById(R.id.txtName);
                txtApp.setText(getResources().getString(R.string.app_name));
                txtName.setText(UserNameValue);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Puts the saved language code in the drawer item's title, or ALL when none is saved; a saved
     * value of en gives Change Language [en].
     */
    void checkLanguage() {
        if (prefManager.getString("language").equalsIgnoreCase("")) {
            nav_change_lang.setTitle("Change Language [ALL]");
        } else {

            nav_change_lang.setTitle("Change Language [" + prefManager.getString("language") + "]");
        }

    }

    /**
     * main_content and loader_content are swapped so only one shows at a time; loadData calls
     * loading before queuing and loaded when a response arrives.
     */
    void loading() {
        findViewById(R.id.main_content).setVisibility(View.GONE);
        findViewById(R.id.loader_content).setVisibility(View.VISIBLE);
    }

    void loaded() {
        findViewById(R.id.main_content).setVisibility(View.VISIBLE);
        findViewById(R.id.loader_content).setVisibility(View.GONE);
    }

    /**
     * Posts the security pair and user id to the home endpoint and parses the returned JSON array.
     * Element 0 supplies the banners, and each later element supplies categories with their
     * videos, which become both category rows and drawer entries.
     */
    private void loadData() {
        loading();

        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, UrlHolder.HOME, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loaded();
                Log.d("slider_all", response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    String id = null, movie_name = null, movie_image_url = null, category_type = null, categoryId = null, category_name = null, movie_paid = null;

                    // Each element after the first carries a "categories" array, and every
                    // category with videos becomes one entry in this submenu. Its item id is the
                    // index the category gets in categoryArrayList, which
                    // onNavigationItemSelected reads back.
                    SubMenu menu = navigationView.getMenu().addSubMenu("Categories");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The first element is read only for its sliders; each banner keeps its
                        // video id, type, image and paid flag, with an empty title.
                        if (i == 0) {
                            JSONArray jsonSlider = jsonObject.getJSONArray("sliders");
                            for (int j = 0; j < jsonSlider.length(); j++) {
                                JSONObject object = jsonSlider.getJSONObject(j);
                                String slider_image_url = object.getString("image_url");
                                String slider_category_type = object.getString("category_type");
                                String slider_id = object.getString("video_id");
                                String slider_paid = object.getString("is_paid");
                                arrayList_banner.add(new ItemHomeBanner(slider_id, slider_category_type, slider_image_url, "", slider_paid));
                            }

                        } else {
                            JSONArray jsonCat = jsonObject.getJSONArray("categories");
                            for (int j = 0; j < jsonCat.length(); j++) {
                                JSONObject category = jsonCat.getJSONObject(j);
                                categoryId = category.getString("category_id");
                                category_name = category.getString("category_name");
                                category_type = category.getString("category_type");
                                JSONArray videos = category.getJSONArray("bindass");
                                arrayListMovies = new ArrayList<>();
                                for (int k = 0; k < videos.length(); k++) {
                                    JSONObject movies = videos.getJSONObject(k);
                                    id = movies.getString("id");
                                    movie_paid = movies.getString("video_paid");
                                    movie_name = movies.getString("video_name");
                                    movie_image_url = movies.getString("cover_image");
                                    arrayListMovies.add(new ListItem(id, movie_name, "", movie_image_url, category_type, movie_paid));
                                    // The category is appended only once its last video has been
                                    // parsed. A category whose "bindass" array is empty is
                                    // therefore never added to categoryArrayList or the drawer.
                                    if ((k + 1) == videos.length()) {
                                        // With categories A (3 videos), B (none) and C (2 videos),
                                        // A is added when k is 2 and gets id 0, B is skipped, and
                                        // C gets id 1; the id is taken before the add, so it
                                        // equals the new index.
                                        menu.add(0, categoryArrayList.size(), 0, category_name);
                                        navigationView.invalidate();
                                        categoryArrayList.add(new Category(categoryId, category_name, category_type, arrayListMovies));
                                    }
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    // A malformed element stops parsing at that point, but the finally block still
                    // shows the categories and banners gathered before it.
                    loaded();
                } finally {
                    // Runs after both a full parse and a parse error, building the category
                    // adapter from whatever was collected.
                    genreAdapter = new GenreAdapter(MainActivity.this, categoryArrayList);
                    rvMain.setAdapter(genreAdapter);
                    if (arrayList_banner.size() == 0) {
                        view_viewPager_home.setVisibility(View.GONE);
                    } else {
                        homePagerAdapter = new HomePagerAdapter(MainActivity.this, arrayList_banner);
                        enchantedViewPager.setAdapter(homePagerAdapter);

                        // With three or more banners the pager starts on the second one, index 1,
                        // instead of the first.
                        if (homePagerAdapter.getCount() > 2) {
                            enchantedViewPager.setCurrentItem(1);
                        }
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server error is only logged and shown as a toast with the error
                // text.
                Log.d("JSONOBJSTC", volleyError.toString());
                Toast.makeText(MainActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields of the POST body: the security id and token pair from string
                // resources, plus the stored user id.
                Map<String, String> params = new HashMap<String, String>();
                params.put(getResources().getString(R.string.security_id), getResources().getString(R.string.security_id_code));
                params.put(getResources().getString(R.string.security_token), getResources().getString(R.string.security_token_code));
                params.put("user_id", userID);

                return params;
            }
        };
        queue.add(request);
        // The policy gives a 50-second timeout and rethrows from retry, so the request is not
        // attempted again after a timeout or error; the retry count it reports does not cause
        // extra attempts.
        request.setRetryPolicy(new RetryPolicy() {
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
        });
    }

    /**
     * arrayList_fav is created empty in initView just before this call, so on that path the
     * favourites row is hidden; the row gets an adapter only when the list has entries.
     */
    private void SetAdapter() {
        if (arrayList_fav.size() == 0) {
            view_fav.setVisibility(View.GONE);
        } else {
            adapter_fav = new Home_TV_Adapter(arrayList_fav, MainActivity.this);
            recyclerView_fav.setAdapter(adapter_fav);
        }
        view_home.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadRecent();
    }

    @Override
    protected void onDestroy() {
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        loadRecent();
        super.onRestart();
    }

    /**
     * Starts from a new empty list so a refresh does not append to the rows shown before.
     */
    private void loadRecent() {
        arrayList_rec = new ArrayList<>();
        // db is opened here and used later from checkSubscription's callback, so loadRecent must
        // run before that request is sent. The create statement runs on every call, and the
        // handle from an earlier call is closed first.
        if (db != null) db.close();
        db = openOrCreateDatabase(DbHelper.MOVIE_DVD, Context.MODE_PRIVATE, null);
        db.execSQL(DbHelper.RECENT_VIEWS_CREATE);
        checkSubscription();

    }

    /**
     * Asks the server about the user's subscription and writes the answer into every recent-views
     * row as total_views: 1 when the message is "1" and 0 for any other message. It then lists up
     * to ten rows with the highest count.
     */
    private void checkSubscription() {
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, UrlHolder.CHECK_SUBSCRIPTION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("SUBS_MMM", response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    String mmm = jsonArray.getJSONObject(0).getString("message");
                    if (mmm.equals("1")) {
                        db.execSQL("UPDATE " + DbHelper.RECENT_VIEWS + " set total_views='1'");
                    } else {
                        db.execSQL("UPDATE " + DbHelper.RECENT_VIEWS + " set total_views='0'");
                    }
                } catch (JSONException e) {
                    // the recent list below is shown either way
                } finally {
                    // Runs even when the response is not the expected JSON, so the row is still
                    // refreshed, just without the update. Rows are read by column position, so the
                    // table's first six columns must be id, name, link, image, type and paid flag,
                    // in that order.
                    Cursor rs = db.rawQuery("SELECT * FROM " + DbHelper.RECENT_VIEWS + "  ORDER BY count desc LIMIT 10;", null);
                    if (rs.getCount() != 0) {
                        while (rs.moveToNext()) {
                            String id = rs.getString(0);
                            String movie_name = rs.getString(1);
                            String movie_link = rs.getString(2);
                            String image_url = rs.getString(3);
                            String category_type = rs.getString(4);
                            String isPaid = rs.getString(5);
                            arrayList_rec.add(new ListItem(id, movie_name, movie_link, image_url, category_type, isPaid));
                            adapter_rec = new Home_TV_Adapter(arrayList_rec, MainActivity.this);
                            recyclerView_rec.setAdapter(adapter_rec);
                        }
                        view_rec.setVisibility(View.VISIBLE);
                    } else {
                        view_rec.setVisibility(View.GONE);
                    }
                    rs.close();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the recent row is not refreshed, since the query only runs in
                // the response callback.
                Log.d("JSONOBJSTC", volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(getResources().getString(R.string.security_id), getResources().getString(R.string.security_id_code));
                params.put(getResources().getString(R.string.security_token), getResources().getString(R.string.security_token_code));
                params.put("user_id", userID);

                return params;
            }
        };
        queue.add(request);
        request.setRetryPolicy(new RetryPolicy() {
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
        });


    }

    /**
     * Sets the drawer's login item to logout or login from the stored state; for a logged-out user
     * it also hides the change-password and change-language items. Nothing happens when the login
     * item is missing.
     */
    private void changeLoginName() {
        if (menu_login != null) {
            prefManager = new PrefManager(getApplicationContext());
            String isLoginValue = prefManager.getString(getResources().getString(R.string.isLogin));
            try {
                // A missing or non-numeric value leaves _isLogin unchanged.
                _isLogin = Integer.parseInt(isLoginValue);
            } catch (Exception ex) {
            }
            if (_isLogin == 1) {
                menu_login.setTitle(getResources().getString(R.string.logout));
                menu_login.setIcon(getResources().getDrawable(R.drawable.ic_logout));
            } else {
                menu_login.setTitle(getResources().getString(R.string.login));
                menu_login.setIcon(getResources().getDrawable(R.drawable.ic_login));
                nav_change_pass.setVisible(false);
                nav_change_lang.setVisible(false);

            }

        }

    }

    /**
     * Routes drawer clicks: fixed items by resource id, category entries through
     * categoryArrayList. The drawer is closed and true is returned in every case, so the item
     * shows as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_login:
                // The login state is read again from preferences so the item acts on the current
                // state: a logged-in user is asked to log out, anyone else gets the login screen.
                prefManager = new PrefManager(getApplicationContext());
                String isLoginValue = prefManager.getString(getResources().getString(R.string.isLogin));
                try {
                    _isLogin = Integer.parseInt(isLoginValue);
                } catch (Exception ex) {
                }
                if (_isLogin == 1) {
                    logMeOut();
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
                break;
            case R.id.nav_change_pass:
                showPassword();
                break;
            case R.id.nav_change_lang:
                startActivity(new Intent(MainActivity.this, ChangeLanguageActivity.class));
                break;
            case R.id.nav_download:
                startActivity(new Intent(MainActivity.this, DownloadActivity.class));
                break;
            default:
                // category entries added from the home response use their list index as item id
                try {
                    // An id with no matching category makes get throw; the exception is caught and
                    // nothing opens.
                    Intent i = new Intent(getApplicationContext(), ViewAllActivity.class);
                    i.putExtra("id", categoryArrayList.get(id).getId());
                    i.putExtra("name", categoryArrayList.get(id).getName());
                    i.putExtra("type", categoryArrayList.get(id).getType());
                    startActivity(i);
                } catch (Exception e) {

                }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void changePass(String userID, String Password) {

    }

    /**
     * Shows a full-size change-password dialog aligned to the bottom, with no dimming behind it.
     * The new password is sent only when it is not empty and matches the confirmation field.
     */
    private void showPassword() {
        // custom dialog
        rDialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        rDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rDialog.setCancelable(true);
        rDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = rDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // This later call overrides setCancelable(true) above, so back presses do not close the
        // dialog; the close image does.
        rDialog.setCancelable(false);
        rDialog.setContentView(R.layout.dialog_change_pass);
        // The dialog's own window is sized after setContentView, which sets a dialog window to
        // wrap its content; the layout keeps the panel at the bottom.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        final Button bt_cont = rDialog.findViewById(R.id.bt_cont);
        ImageView dia_close = rDialog.findViewById(R.id.img_replay);
        dia_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rDialog.dismiss();
            }
        });
        final SpinKitView spin_kit = rDialog.findViewById(R.id.spin_kit);
        final AppCompatEditText txtPassword = rDialog.findViewById(R.id.txtPassword);
        final AppCompatEditText txtCPassword = rDialog.findViewById(R.id.txtCPassword);
        bt_cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!txtPassword.getText().toString().equals("")) {
                    if (txtPassword.getText().toString().equals(txtCPassword.getText().toString())) {
                        // Swapping the button for the spinner stops a second send while the
                        // request is pending; the error listener swaps them back.
                        bt_cont.setVisibility(View.GONE);
                        spin_kit.setVisibility(View.VISIBLE);
                        if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
                        StringRequest request = new StringRequest(Request.Method.POST, UrlHolder.CHANGE_PASS, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Any response body counts as success; it is not inspected.
                                rDialog.dismiss();
                                Toast.makeText(MainActivity.this, "Password Changed", Toast.LENGTH_SHORT).show();

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                Log.d("JSONOBJSTC", volleyError.toString());
                                spin_kit.setVisibility(View.GONE);
                                bt_cont.setVisibility(View.VISIBLE);
                                Toast.makeText(MainActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put(getResources().getString(R.string.security_id), getResources().getString(R.string.security_id_code));
                                params.put(getResources().getString(R.string.security_token), getResources().getString(R.string.security_token_code));
                                params.put("user_id", userID);
                                params.put("password", txtPassword.getText().toString());

                                return params;
                            }
                        };
                        queue.add(request);
                        request.setRetryPolicy(new RetryPolicy() {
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
                        });

                    } else {
                        Toast.makeText(MainActivity.this, "Password not matched", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Please insert password", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rDialog.show();

    }

    /**
     * Asks for confirmation first. On Yes it clears the stored user fields, sets isLogin to 0 and
     * restarts this activity, so the drawer and header are rebuilt as logged out.
     */
    void logMeOut() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set message
        alertDialogBuilder.setMessage("Sure to log out?");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(
                "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        prefManager.setString(getResources().getString(R.string.isLogin), "0");
                        prefManager.setString(getResources().getString(R.string.UserID), "");
                        prefManager.setString(getResources().getString(R.string.UserName), "");
                        prefManager.setString(getResources().getString(R.string.UserEmail), "");
                        prefManager.setString(getResources().getString(R.string.UserPhone), "");
                        // Starting a new instance and finishing this one makes onCreate run again
                        // with the cleared preferences.
                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
                        finish();

                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();


    }


    /**
     * Inflates the toolbar menu and, in night mode, tints its icons white.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        sharedPre = new PrefManager(MainActivity.this);
        if (sharedPre.getNightMode()) {
            changeMenuIconColor(menu, getResources().getColor(R.color.white));
        }
        return true;
    }

    /**
     * Tints each top-level item's icon; mutate gives the drawable its own state, so the filter
     * does not change the same icon shown elsewhere. Submenu items and items without an icon are
     * left alone.
     */
    public static void changeMenuIconColor(Menu menu, int color) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable drawable = item.getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * The action_pro item flips night mode: the new value is saved under night_mode and the
     * activity restarts, and the restarted onCreate then picks AppTheme or AppTheme2 from that
     * saved value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_pro) {
            sharedPre = new PrefManager(MainActivity.this);
            if (sharedPre.getNightMode()) {
                Settings.Dark_Mode = false;
                setTheme(R.style.AppTheme);
                sharedPre.setBoolean("night_mode", false);
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Settings.Dark_Mode = true;
                setTheme(R.style.AppTheme2);
                sharedPre.setBoolean("night_mode", true);
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }


        }

        // Every other item, including action_pro after the restart is started, falls through to
        // the default handling.
        return super.onOptionsItemSelected(item);
    }
}
