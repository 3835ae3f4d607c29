/*
 * Stand-in for the uni-app/Weex host's module base class, which is not served: only the members
 * that YGPDFReadModule uses. The host creates the module, sets mWXSDKInstance and passes activity
 * results on to onActivityResult.
 */
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
