/*
 * Contract a screen supplies: its layout resource id and a view-setup hook.
 */
package io.dcloud.yg.pf.base;

public interface LayoutInitializer {
    /**
     * 获取当前的布局文件id
     */
    int getLayoutResId();

    /**
     * 初始化控件
     */
    void initView();
}
