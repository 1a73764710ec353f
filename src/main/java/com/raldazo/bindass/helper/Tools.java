package com.raldazo.bindass.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Tools {

    /**
     * Opens a subscription's payment link in the browser. The plan and the screen the purchase
     * started from are named for the browser's caller; the page itself needs only the link.
     */
    public static void openInAppBrowser(Activity activity, String link, boolean inApp, String membership, int type, String from) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        activity.startActivity(intent);
    }
}
