/*
 * Stand-in for EnchantedViewPager, a library no registry here serves: a ViewPager whose useAlpha()
 * and useScale() fade and shrink the pages beside the current one.
 */
package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class EnchantedViewPager extends ViewPager {

    private static final float MIN_ALPHA = 0.5f;
    private static final float MIN_SCALE = 0.85f;

    private boolean alpha;
    private boolean scale;

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void useAlpha() {
        alpha = true;
        transformPages();
    }

    public void useScale() {
        scale = true;
        transformPages();
    }

    private void transformPages() {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // 0 for the current page, 1 for a page fully beside it
                float away = Math.min(1f, Math.abs(position));
                if (alpha) {
                    page.setAlpha(1f - (1f - MIN_ALPHA) * away);
                }
                if (scale) {
                    float s = 1f - (1f - MIN_SCALE) * away;
                    page.setScaleX(s);
                    page.setScaleY(s);
                }
            }
        });
    }
}
