/*
 * Stand-in for the uni-app/Weex host's page instance, which is not served: it holds the host's
 * Context, as the host hands it to each module.
 */
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
