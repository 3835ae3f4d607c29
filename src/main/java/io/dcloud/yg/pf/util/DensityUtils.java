/*
 * Rounds dp times the display density half up, so 3 dp at density 1.5 gives 5 pixels.
 */
package io.dcloud.yg.pf.util;

import android.content.Context;

/**
 * Converts dp to whole pixels by the display density.
 */
public final class DensityUtils {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
