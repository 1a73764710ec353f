/*
 * Shows a list of ListItem entries as thumbnail cards, each with a placeholder colour picked by
 * its position and a click handler that checks a stored login flag and the item's paid flag. A
 * logged-in user whose item has a paid flag of 1 goes to PlayerActivity with the item's fields as
 * extras, after the whole list is copied into Settings.arrayList. A logged-out user goes to
 * LoginActivity. Any other case opens a dialog that posts the user id to fetch subscription plans,
 * lists them through AdapterPayment, then posts the chosen plan id and opens the returned payment
 * link in an in-app browser. The plan list, the chosen plan, the user id and the Volley queue are
 * fields shared by the dialog and the payment request.
 */
package com.raldazo.bindass.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.makeramen.roundedimageview.RoundedImageView;
import com.raldazo.bindass.R;
import com.raldazo.bindass.helper.ItemAnimation;
import com.raldazo.bindass.helper.Methods;
import com.raldazo.bindass.helper.PrefManager;
import com.raldazo.bindass.helper.Settings;
import com.raldazo.bindass.helper.Tools;
import com.raldazo.bindass.helper.UrlHolder;
import com.raldazo.bindass.login.LoginActivity;
import com.raldazo.bindass.model.ListItem;
import com.raldazo.bindass.model.PaymentModal;
import com.raldazo.bindass.player.PlayerActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterViewAll extends RecyclerView.Adapter<AdapterViewAll.ViewHolder> {

    private Context context;
    private List<ListItem> arrayList;
    private Methods methods;
    PrefManager prf;

    /**
     * Starts at -1 so row 0 counts as new and animates; after that only rows past the highest
     * position already animated animate again.
     */
    private int lastPosition = -1;
    /**
     * Decides whether ItemAnimation.animate receives the row position or -1.
     */
    private boolean on_attach = true;

    public AdapterViewAll(List<ListItem> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        methods = new Methods(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tv_card_home_view_all, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Returns true only for the index one past the last item; getItemCount returns
     * arrayList.size(), so bound positions run from 0 to size-1.
     */
    public boolean isHeader(int position) {
        return position == arrayList.size();
    }

    /**
     * Shared by every row and parsed again on each bind and each click; a value that fails to
     * parse leaves the previous number in place.
     */
    int _isLogin = 0;
    int _isSubscribed = 0;

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ListItem listItem = arrayList.get(position);
        String path;

        // placeholder colour cycles through 1..5 by position
        int pos = 1;
        // Adds one per position and wraps from 6 back to 1, so pos is position % 5 + 1: position 4
        // gives 5, position 5 gives 1 and position 7 gives 3.
        for (int i=1;i<position+1;i++){
            pos++;
            if(pos >5){
                pos =1;
            }
        }


        path = methods.getImageThumbSize(listItem.getImageUrl());
        // Picasso rejects an empty path with an exception, so an empty thumbnail path is replaced
        // by the string "null".
        if (path.equals("")) {
            path = "null";
        }

        switch (pos) {
            case 1:
                Picasso.get().load(path).placeholder(R.color.news1).into(holder.image);
                break;
            case 2:
                Picasso.get().load(path).placeholder(R.color.news2).into(holder.image);
                break;
            case 3:
                Picasso.get().load(path).placeholder(R.color.news3).into(holder.image);
                break;
            case 4:
                Picasso.get().load(path).placeholder(R.color.news4).into(holder.image);
                break;
            case 5:
                Picasso.get().load(path).placeholder(R.color.news5).into(holder.image);
                break;
            // Not reached, because the loop above keeps pos between 1 and 5.
            default:
                break;
        }

        prefManager = new PrefManager(context);
        // Read once per bind; the click lambda captures this string, so a click uses the login
        // value from bind time, not from click time.
        String isLogin = prefManager.getString(context.getResources().getString(R.string.isLogin));
        try {
            _isLogin = Integer.parseInt(isLogin);
        } catch (Exception e) {
        }
        try {
            // The same paid value is later sent to the player as the "total_views" extra.
            _isSubscribed = Integer.parseInt(listItem.getIsPaid());
        } catch (Exception e) {
        }
        holder.name.setText(listItem.getName());

        // Both values are parsed again here because the fields are shared. Without this, a click
        // would use whatever paid flag the last bound row left behind.
        holder.clek.setOnClickListener(v -> {
            try {
                _isLogin = Integer.parseInt(isLogin);
            } catch (Exception e) {
            }
            try {
                _isSubscribed = Integer.parseInt(listItem.getIsPaid());
            } catch (Exception e) {
            }
            Intent intent = new Intent(context, PlayerActivity.class);
            Log.d("VIW_ALL_VIDEO", "" + _isLogin + " and " + _isSubscribed);
            if (_isLogin == 1) {
                if (_isSubscribed == 1) {
                    // Uses the position captured at bind time to read the item again from
                    // arrayList.
                    intent.putExtra("id", arrayList.get(position).getId());
                    intent.putExtra("name", arrayList.get(position).getName());
                    intent.putExtra("url", arrayList.get(position).getUrl());
                    intent.putExtra("imageUrl", arrayList.get(position).getImageUrl());
                    intent.putExtra("video_type", arrayList.get(position).getVideo_type());
                    intent.putExtra("total_views", arrayList.get(position).getIsPaid());
                    // Clears the shared list first so that entries from an earlier list do not
                    // stay, then fills it with this adapter's whole list.
                    Settings.arrayList.clear();
                    Settings.arrayList.addAll(arrayList);
                    // Needed because context may not be an Activity, and starting an activity from
                    // a non-Activity context needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    showSubscribeMe();
                }

            } else {
                Intent intent2 = new Intent(context, LoginActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);

            }
        });

        // Animation type 0 is always used for these cards.
        setAnimation(holder.itemView, position,0);

    }

    private void showSubscribeMe() {
        showDialogueForPayment();
    }


    /**
     * modals is rebuilt each time the dialog opens. selected and memberShip hold the chosen plan
     * for openAtomUrl, and queue is created once and reused by both requests.
     */
    AdapterPayment adapterPaymentHits;
    ArrayList<PaymentModal> modals;
    PrefManager prefManager;
    SpinKitView progressBar;
    RecyclerView rvPlans;
    LinearLayout byeNow;
    int selected = 0;
    String memberShip = "";
    String userID = "";
    RequestQueue queue;

    /**
     * Builds the plan dialog and sends the subscription request. The plan list is filled when the
     * response arrives, and the buy button then reads the selection from modals.
     */
    private void showDialogueForPayment() {
        modals = new ArrayList<>();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_video_payment);
        // A transparent window background lets the layout's own background show in place of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.findViewById(R.id.bt_close).setOnClickListener(v -> dialog.dismiss());

        prf = new PrefManager(context);
        // Stored in a field so that both getParams overrides and openAtomUrl send the same user
        // id.
        userID = prf.getString(context.getResources().getString(R.string.UserID));

        progressBar = dialog.findViewById(R.id.progressBar);
        rvPlans = dialog.findViewById(R.id.rvPlans);
        byeNow = dialog.findViewById(R.id.byeNow);
        // Stays visible until the response or error listener hides it.
        progressBar.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvPlans.setLayoutManager(linearLayoutManager);
        if (queue == null) queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlHolder.CHECK_SUBSCRIPTION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("JSONOBJSTC", response);
                        progressBar.setVisibility(View.GONE);
                        try {
                            // Expects a JSON array. Each entry whose "message" parses to a number
                            // other than 1 becomes an unselected plan, and entries with message 1
                            // are skipped.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                int message = Integer.parseInt(jsonObject.getString("message"));
                                if (message != 1) {
                                    PaymentModal modal = new PaymentModal(
                                            jsonObject.getString("message"),
                                            jsonObject.getString("bo_subscription_id"),
                                            jsonObject.getString("bo_subscription_amount"),
                                            jsonObject.getString("bo_subscription_duration"),
                                            false);
                                    modals.add(modal);
                                }
                            }
                        } catch (JSONException ex) {
                        } finally {
                            // Runs even when parsing throws, so a malformed response still
                            // attaches an adapter, holding whatever plans were added before the
                            // failure.
                            adapterPaymentHits = new AdapterPayment(context, modals);
                            rvPlans.setAdapter(adapterPaymentHits);
                            adapterPaymentHits.setOnItemClickListener(new AdapterPayment.OnItemClickListener() {
                                @Override
                                public void onItemClick(View v, PaymentModal obj, int position) {
                                    // Clears every flag before setting the tapped one, so at most
                                    // one plan is selected at a time.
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
                Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as form fields of the POST body; user_id is read from the field when the
                // request is built for sending.
                params.put("security_authentication_id", "YOUR_SECURITY_AUTHENTICATION_ID");
                params.put("security_token", "YOUR_SECURITY_TOKEN");
                params.put("user_id", userID);
                return params;
            }

        };
        queue.add(stringRequest);
        // Uses a 50000 ms timeout, and retry rethrows the error, so any failure goes straight to
        // the error listener without another attempt.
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


        // Does nothing when no plans loaded. Otherwise it takes the first selected plan, for
        // example id "3" giving selected = 3, and its duration. If nothing is selected, selected
        // stays 0 and the toast is shown.
        byeNow.setOnClickListener(v -> {
            if (modals.size() > 0) {
                selected = 0;
                for (int i = 0; i < modals.size(); i++) {
                    if (modals.get(i).isSelect()) {
                        selected = Integer.parseInt(modals.get(i).getHits_subscription_id());
                        memberShip = modals.get(i).getHits_subscription_duration();
                        break;
                    }
                }
                if (selected == 0) {
                    Toast.makeText(context, "Please Choose Membership", Toast.LENGTH_SHORT).show();
                } else {
                    // Hides the plans while the payment link is requested; only the failure paths
                    // in openAtomUrl show them again.
                    rvPlans.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    openAtomUrl(userID);
                }
            }

        });

        dialog.show();
    }

    /**
     * Posts the user id and the selected plan id, then opens each payment_link in the response in
     * an in-app browser, passing memberShip. The context is cast to Activity, so the adapter must
     * have been built with an Activity for this step.
     */
    private void openAtomUrl(String userID) {
        prf = new PrefManager(context);
        if (queue == null) queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlHolder.HITS_MEMBERSHIP_PAYMENT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("JSONOBJSTC", response);
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String link = jsonObject.getString("payment_link");
                                Tools.openInAppBrowser((Activity) context, link, true, memberShip, 1, "HOME");
                            }
                        } catch (JSONException ex) {
                            rvPlans.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rvPlans.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("security_authentication_id", "YOUR_SECURITY_AUTHENTICATION_ID");
                params.put("security_token", "YOUR_SECURITY_TOKEN");
                params.put("user_id", userID);
                // selected is the int parsed in the buy handler, turned back into text here.
                params.put("bo_subscription_id", String.valueOf(selected));

                return params;
            }

        };

        queue.add(stringRequest);
        // Same policy as the plan request: a 50000 ms timeout and no retry after a failure.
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
     * Animates a row only the first time it scrolls past the furthest row reached so far;
     * scrolling back up does not animate again.
     */
    private void setAnimation(View view, int position, int animation_type) {
        if (position > lastPosition) {
            ItemAnimation.animate(view, (on_attach ? position : -1), animation_type);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * clek is the container that takes the card's click; name and image show the item's title and
     * thumbnail.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public RoundedImageView image;
        public LinearLayout clek;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.text);
            image = v.findViewById(R.id.image);
            clek=v.findViewById(R.id.clek);
        }
    }
}
