/*
 * Base screen that hides the title bar, inflates the layout from getLayoutResId, makes the status
 * bar transparent and lets content sit under it, clears dark status-bar icons, and then calls
 * initView. Subclasses supply both LayoutInitializer methods. initView runs last, after the
 * content view exists and the window flags are applied, so it can look up views.
 */
package io.dcloud.yg.pf.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity implements LayoutInitializer {
    /**
     * 当前类名称
     */
    protected final String tag = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // Zero means nothing is inflated here, leaving the subclass to set its own content.
            int layoutResID = getLayoutResId();
            if (layoutResID != 0) setContentView(layoutResID);
        } catch (Exception e) {
            // Inflation errors are rethrown so a broken layout stops creation. Any other exception
            // is only printed, and creation continues.
            if (e instanceof InflateException) throw e;
            e.printStackTrace();
        }
        // On API 21 and up the window draws its own bar background and the status bar color is set
        // to transparent. On API 19 and 20 only the translucent-status flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //21及以上版本、覆写原生属性
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //很暴力的设置flag
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                getWindow().setStatusBarColor(Color.TRANSPARENT);                //设置透明
                //19-21、覆写Kitkat的属性
            } else getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Direct ViewGroup children of the content frame get fitsSystemWindows, so their
            // content is padded clear of the status bar. Deeper views are not changed.
            ViewGroup contentView = findViewById(android.R.id.content);
            int count = contentView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = contentView.getChildAt(i);
                if (child instanceof ViewGroup) {
                    child.setFitsSystemWindows(true);
                    ((ViewGroup) child).setClipToPadding(true);
                }
            }
        }

        //设置状态栏icon为白色
        //不在乎SDK的版本，
        Window window = getWindow();
        Class clazz = window.getClass();
        // Looks up a vendor-specific window class and flag by reflection. On devices without them
        // the lookup throws, and the empty catch skips this step.
        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class,
                    int.class);
            //只需要将第一个参数改为0 ，就是清除
            extraFlagField.invoke(getWindow(), 0, darkModeFlag);
        } catch (Exception e) {
        }

        // A second vendor-specific route: it clears a dark-icon bit inside a hidden LayoutParams
        // field. The modified attributes must be written back with setAttributes to take effect,
        // and any reflection failure is swallowed.
        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);

            //只需要将第一个参数改为~ ，就是清除，改为| 就是添加
            value = (~bit) & value;
            meizuFlags.setInt(lp, value);
            getWindow().setAttributes(lp);
        } catch (Exception e) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
        // FULLSCREEN hides the status bar, and LAYOUT_STABLE keeps content insets as if the bars
        // were shown.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        |
                        View.SYSTEM_UI_FLAG_FULLSCREEN

        );
        // Called last so subclasses see the inflated views and the final window setup.
        initView();
    }

}
