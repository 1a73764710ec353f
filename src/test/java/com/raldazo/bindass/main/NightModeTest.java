/*
 * Toggles dark mode from the home menu and checks the theme's colorPrimary. The action restarts
 * the home screen in dark colors. A fresh start with the static flag cleared still comes up dark,
 * so the choice is also stored somewhere other than Settings.Dark_Mode. A second toggle brings
 * back the light color.
 */
package com.raldazo.bindass.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.util.TypedValue;

import com.raldazo.bindass.AppTestBase;
import com.raldazo.bindass.R;
import com.raldazo.bindass.helper.Settings;

import org.junit.Test;

public class NightModeTest extends AppTestBase {

    /**
     * Resolving with true follows references, so the data field holds the final color value.
     */
    private static int primary(MainActivity main) {
        TypedValue value = new TypedValue();
        main.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void actionSwitchesThemeAndANewStartKeepsIt() {
        MainActivity light = startMain();
        int lightPrimary = primary(light);
        shadowOf(light).clickMenuItem(R.id.action_pro);
        MainActivity dark = next(MainActivity.class);
        // 0xFF212121 is an opaque dark grey, the primary color expected in dark mode.
        assertEquals(0xFF212121, primary(dark));

        // a new process starts with the static flag reset
        Settings.Dark_Mode = false;
        MainActivity restarted = startMain();
        assertEquals(0xFF212121, primary(restarted));

        shadowOf(restarted).clickMenuItem(R.id.action_pro);
        assertEquals(lightPrimary, primary(next(MainActivity.class)));
    }
}
