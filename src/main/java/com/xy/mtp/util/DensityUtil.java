/*
 * Converts density-independent pixels to whole screen pixels using the Context's current display
 * density.
 */
package com.xy.mtp.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp -> px, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds halves up: 3dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dp * density + 0.5f);
    }
}
