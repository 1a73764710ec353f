/*
 * Gathers UI helpers that depend on a Context: reading the screen width, splitting it into equal
 * grid columns, building a rounded gradient background, fetching a bitmap over HTTPS and rewriting
 * a thumbnail size inside an image URL. getColumnWidth builds on getScreenWidth, and all size
 * results are in pixels.
 */
package com.raldazo.bindass.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class Methods {

    private Context context;
    PrefManager sharedPre;

    public Methods(Context context) {
        this.context = context;
        sharedPre = new PrefManager(context);
    }


    /**
     * Only the exact text "&size=300x300" is swapped, wherever it occurs; any other URL is
     * returned unchanged.
     */
    public String getImageThumbSize(String url){
        url = url.replace("&size=300x300","&size=280x260");
        return url;
    }

    /**
     * Colours run from the start colour at the bottom to the end colour at the top, with a
     * 15-pixel corner radius.
     */
    public GradientDrawable getGradientDrawable(int startgradientColor, int endGradientColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(15f);
        gradientDrawable.setColors(new int[]{startgradientColor,endGradientColor});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        gradientDrawable.mutate();

        return gradientDrawable;
    }

    /**
     * Blocking network read, so it must not run on the main thread; the cast accepts https URLs
     * only, and the method returns null on an IOException or when the stream cannot be decoded.
     */
    public Bitmap getBitmapFromURL(String src) {
        HttpsURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
    public int getColumnWidth(int column, int g) {
        Resources r = context.getResources();
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, g, r.getDisplayMetrics());
        // With a 1080 px screen, 3 columns and g of 10 dp at density 2, padding is 20 px and the
        // width is (1080 - 4*20)/3 = 333 after truncation; the gaps are counted as one more than
        // the columns.
        int columnWidth = (int) ((getScreenWidth() - ((column + 1) * padding)) / column);
        return columnWidth;
    }


    public int getScreenWidth() {
        int screenWidth;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final Point point = new Point();

        // Display.getWidth gives the default display's width in pixels.
        point.x = display.getWidth();
        point.y = display.getHeight();

        screenWidth = point.x;
        return screenWidth;
    }
}
