/*
 * Stand-in for SpinKit's SpinKitView, a library no registry here serves: a plain indeterminate
 * ProgressBar, which is all the layouts and the code (show and hide) ask of it.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
