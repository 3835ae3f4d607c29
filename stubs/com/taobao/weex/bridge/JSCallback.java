/*
 * Stand-in for the uni-app/Weex host's callback into JS, which is not served: the host implements
 * it and hands the result on to the JS function.
 */
package com.taobao.weex.bridge;

/**
 * Weex's interface also declares invokeAndKeepAlive; with one method, this stub can be written as
 * a lambda.
 */
public interface JSCallback {
    void invoke(Object data);
}
