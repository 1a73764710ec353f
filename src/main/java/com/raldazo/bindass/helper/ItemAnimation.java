package com.raldazo.bindass.helper;

import android.view.View;

/**
 * Short entry animations for list items and banner pages.
 */
public class ItemAnimation {

    public static final int SCALE = 4;

    private static final long DURATION = 300;

    /**
     * Fades the view in; type SCALE also grows it from a smaller size. Later positions start a
     * little later, and a negative position starts at once.
     */
    public static void animate(View view, int position, int type) {
        view.setAlpha(0f);
        if (type == SCALE) {
            view.setScaleX(0.8f);
            view.setScaleY(0.8f);
        }
        view.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setStartDelay(position < 0 ? 0 : Math.min(position, 5) * 50L)
                .setDuration(DURATION)
                .start();
    }
}
