/*
 * Shows a list of home banners as pages in a pager and controls what a tap on a banner image
 * opens. A logged-in user whose banner is marked paid goes to the player, a user who is not logged
 * in goes to the login screen, and anyone else gets a membership dialog. The dialog POSTs the user
 * id to fetch the plans and lists them for single selection. Its buy button POSTs the chosen plan
 * id and opens the returned payment link in an in-app browser. The dialog, both requests and the
 * button share adapter fields: modals, selected, memberShip, userID, rvPlans, progressBar and the
 * Volley queue.
 */
package com.raldazo.bindass.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.ybq.android.spinkit.SpinKitView;
import com.raldazo.bindass.R;
import com.raldazo.bindass.helper.ItemAnimation;
import com.raldazo.bindass.helper.Methods;
import com.raldazo.bindass.helper.PrefManager;
import com.raldazo.bindass.helper.Tools;
import com.raldazo.bindass.helper.UrlHolder;
import com.raldazo.bindass.login.LoginActivity;
import com.raldazo.bindass.model.ItemHomeBanner;
import com.raldazo.bindass.model.PaymentModal;
import com.raldazo.bindass.player.PlayerActivity;
import com.squareup.picasso.Picasso;
import com.tiagosantos.enchantedviewpager.EnchantedViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePagerAdapter extends EnchantedViewPagerAdapter {
    /**
     * Plans shown in the dialog that is currently open; a new list is made each time the dialog
     * opens.
     */
    ArrayList<PaymentModal> modals;
    RecyclerView rvPlans;
    AdapterPayment adapterPaymentHits;
    LinearLayout byeNow;
    PrefManager prefManager;
    PrefManager prf;
    /**
     * Parsed at tap time, not bind time; a failed parse leaves whatever an earlier tap on any page
     * stored, starting from 0.
     */
    int _isLogin = 0;
    int _isSubscribed = 0;
    /**
     * Id of the plan chosen when buy was last tapped, sent by openAtomUrl as bo_subscription_id; 0
     * means none.
     */
    int selected = 0;
    /**
     * Duration string of the chosen plan, passed to the in-app browser along with the payment
     * link.
     */
    String memberShip = "";
    String userID = "";
    SpinKitView progressBar;
    /**
     * Created on first use and reused by both the plan request and the payment request.
     */
    RequestQueue queue;
    /**
     * Highest position animated so far, so only positions beyond it animate; e.g. after 0, 1 and
     * 2, returning to 1 shows no animation.
     */
    private int lastPosition = -1;
    private boolean on_attach = true;
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<ItemHomeBanner> arrayList;
    private Methods methods;

    public HomePagerAdapter(Context mContext, ArrayList<ItemHomeBanner> arrayList) {
        super(arrayList);
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.arrayList = arrayList;
        methods = new Methods(mContext);
    }

    private void setAnimation(View viewToAnimate, int position, int animation_type) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Passes the position when on_attach is set, otherwise -1.
            ItemAnimation.animate(viewToAnimate, on_attach ? position : -1, animation_type);
            lastPosition = position;
        }
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Not attached here because the view is added to the container by hand further down.
        View view = inflater.inflate(R.layout.layout_home_banner, container, false);
        TextView title = view.findViewById(R.id.tv_home_banner);
        TextView tags = view.findViewById(R.id.tv_home_banner_desc);
        TextView category = view.findViewById(R.id.tv_home_banner_total);
        ImageView thumb = view.findViewById(R.id.iv_home_banner);
        ImageView lock = view.findViewById(R.id.iv3);
        View viewSub = view.findViewById(R.id.view_home_banner);
        lock.setColorFilter(Color.WHITE);
        title.setText(arrayList.get(position).getTitle());
        tags.setText("");
        category.setText("");
        // The news1 colour shows until Picasso finishes loading the image.
        Picasso.get().load(arrayList.get(position).getImage()).placeholder(R.color.news1).into(thumb);
        setAnimation(view, position, ItemAnimation.SCALE);

        prefManager = new PrefManager(mContext);
        // The flag is read once when the page is built, so a login made afterwards is seen only
        // after the page is instantiated again.
        String isLogin = prefManager.getString(mContext.getResources().getString(R.string.isLogin));
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    _isLogin = Integer.parseInt(isLogin);
                } catch (Exception e) {

                }

                try {
                    // The banner's paid value acts as the access flag: "1" opens the player,
                    // anything else opens the plan dialog.
                    _isSubscribed = Integer.parseInt(arrayList.get(position).getIsPaid());
                } catch (Exception e) {

                }


                // The player receives only the id and image; title and paid value travel under the
                // keys video_type and total_views, and name and url are left blank.
                Intent intent = new Intent(mContext, PlayerActivity.class);
                if (_isLogin == 1) {
                    if (_isSubscribed == 1)
                    {

                        intent.putExtra("id", arrayList.get(position).getId());
                        intent.putExtra("name", "");
                        intent.putExtra("url", "");
                        intent.putExtra("imageUrl", arrayList.get(position).getImage());
                        intent.putExtra("video_type", arrayList.get(position).getTitle());
                        intent.putExtra("total_views", arrayList.get(position).getIsPaid());
                        // Needed to start an activity from a context that may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        showSubscribeMe();
                    }
                } else {
                    Intent intent1 = new Intent(mContext, LoginActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent1);
                }
            }
        });
        // Tags each page with a prefix plus its position, e.g. ENCHANTED_VIEWPAGER_POSITION3, the
        // form the enchanted pager uses to find a page's view.
        view.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added and returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so notifyDataSetChanged rebuilds all pages and they re-read
        // the list and the login flag.
        return PagerAdapter.POSITION_NONE;
    }

    private void showSubscribeMe() {
        showDialogueForPayment();
    }

    private void showDialogueForPayment() {
        // A fresh list keeps plans from an earlier dialog from piling up in this one.
        modals = new ArrayList<>();
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_video_payment);
        // A transparent window lets the layout's own background shape show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        prf = new PrefManager(mContext);
        // Read once per dialog and sent by both the plan request and the payment request.
        userID = prf.getString(mContext.getResources().getString(R.string.UserID));
        progressBar = dialog.findViewById(R.id.progressBar);
        rvPlans = dialog.findViewById(R.id.rvPlans);
        byeNow = dialog.findViewById(R.id.byeNow);

        // The spinner stays visible until the plan request succeeds or fails.
        progressBar.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvPlans.setLayoutManager(layoutManager);
        if (queue == null) queue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest;

        stringRequest = new StringRequest(Request.Method.POST, UrlHolder.CHECK_SUBSCRIPTION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("JSONOBJSTC", response);
                progressBar.setVisibility(View.GONE);
                try {
                    // Expects an array of plan objects; entries whose message parses to 1 are left
                    // out of the list.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        if (Integer.parseInt(object.getString("message")) != 1) {
                            PaymentModal modal = new PaymentModal(object.getString("message"), object.getString("bo_subscription_id"), object.getString("bo_subscription_amount"), object.getString("bo_subscription_duration"), false);
                            modals.add(modal);
                        }
                    }
                } catch (JSONException e) {
                } finally {
                    // Runs even when parsing stops partway, so the list shows whatever plans were
                    // parsed before the error, possibly none.
                    adapterPaymentHits = new AdapterPayment(mContext, modals);
                    rvPlans.setAdapter(adapterPaymentHits);
                    adapterPaymentHits.setOnItemClickListener(new AdapterPayment.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, PaymentModal obj, int position) {
                            // Keeps the choice single: all flags are cleared, then the tapped row
                            // is set, so tapping row 2 after row 0 leaves only row 2 selected.
                            for (int i = 0; i < modals.size(); i++) {
                                Log.d("myPosition", "POSTERADAPTER " + position + " " + i);
                                modals.get(i).setSelect(false);
                            }
                            modals.get(position).setSelect(true);
                            adapterPaymentHits.notifyDataSetChanged();
                            rvPlans.setAdapter(adapterPaymentHits);
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as form fields together with the user id.
                params.put("security_authentication_id", "YOUR_SECURITY_AUTHENTICATION_ID");
                params.put("security_token", "YOUR_SECURITY_TOKEN");
                params.put("user_id", userID);
                return params;
            }
        };
        queue.add(stringRequest);
        // Each attempt waits up to 50000 ms, and retry rethrows the error, so a failure goes
        // straight to the error listener without another attempt.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        byeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no plans loaded, tapping buy does nothing.
                if (modals.size() > 0) {
                    selected = 0;
                    for (int i = 0; i < modals.size(); i++) {
                        if (modals.get(i).isSelect()) {
                            // Takes the first selected plan; the id must be a numeric string or
                            // parseInt throws.
                            selected = Integer.parseInt(modals.get(i).getHits_subscription_id());
                            memberShip = modals.get(i).getHits_subscription_duration();
                            break;
                        }
                    }

                    // 0 means no plan is chosen, so a plan whose id is 0 can never be bought.
                    // selected is cleared on every tap, so an earlier dialog's choice is not kept.
                    if (selected == 0) {
                        Toast.makeText(mContext, "Please Choose Membership", Toast.LENGTH_SHORT).show();
                    } else {
                        // Swaps the list for the spinner while the payment link is requested; both
                        // error paths in openAtomUrl swap them back.
                        rvPlans.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        openAtomUrl(userID);
                    }
                }

            }
        });
        dialog.show();
    }

    /**
     * POSTs the user id and the selected plan id, then opens each payment_link in the reply in the
     * in-app browser, tagged HOME with the chosen duration.
     */
    private void openAtomUrl(String userID) {
        prf = new PrefManager(mContext);
        if (queue == null) queue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlHolder.HITS_MEMBERSHIP_PAYMENT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("JSONOBJSTC", response);

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String link = object.getString("payment_link");
                                // Casts mContext to Activity, so the adapter must be built with an
                                // Activity context for this to succeed.
                                Tools.openInAppBrowser((Activity) mContext, link, true, memberShip, 1, "HOME");
                            }
                        } catch (JSONException e) {
                            rvPlans.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rvPlans.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("security_authentication_id", "YOUR_SECURITY_AUTHENTICATION_ID");
                params.put("security_token", "YOUR_SECURITY_TOKEN");
                params.put("user_id", userID);
                // Reads the selected field when the request body is built, which holds the plan
                // chosen by the latest buy tap.
                params.put("bo_subscription_id", String.valueOf(selected));
                return params;
            }
        };
        queue.add(stringRequest);
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
     * Downloads a bitmap off the main thread, then sets a gradient from its vibrant colour to
     * transparent as the background of the given view.
     */
    public class LoadColor extends AsyncTask<String, String, String> {

        Bitmap bitmap;
        View view;
        TextView textView;

        LoadColor(View view, TextView textView) {
            this.view = view;
            this.textView = textView;
        }

        @Override
        protected String doInBackground(String... args) {
            // args[0] is the image URL; the bitmap is kept in a field for onPostExecute.
            bitmap = methods.getBitmapFromURL(args[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            try {
                // Palette generation is itself asynchronous, so the background changes only when
                // onGenerated runs.
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    public void onGenerated(Palette palette) {
                        int defaultColor = 0x000000;
                        int vibrantColor = palette.getVibrantColor(defaultColor);
                        view.setBackground(methods.getGradientDrawable(vibrantColor, Color.TRANSPARENT));
                    }
                });
                super.onPostExecute(file_url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
