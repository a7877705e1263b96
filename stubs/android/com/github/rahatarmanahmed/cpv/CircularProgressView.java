/*
 * Stand-in for the CircularProgressView library (no registry serves it): a spinner usable in
 * layouts, handing on to Android's ProgressBar, with the two members the app calls.
 */
package com.github.rahatarmanahmed.cpv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressView extends ProgressBar {

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        setIndeterminate(true);
    }

    public void stopAnimation() {
        setIndeterminate(false);
    }
}
