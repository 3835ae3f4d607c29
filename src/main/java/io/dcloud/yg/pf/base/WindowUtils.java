/*
 * Switches an activity's window between fullscreen and normal by setting or clearing the
 * fullscreen attribute and the no-limits layout flag together.
 */
package io.dcloud.yg.pf.base;

import android.app.Activity;
import android.view.WindowManager;

public final class WindowUtils {

    public static void setFullscreen(boolean enabled, Activity activity) {
        if (enabled) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // The attributes object is changed in place and must be passed back through
            // setAttributes to apply.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // Masking with the complement clears only the fullscreen bit and leaves the other
            // flags untouched.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
