/*
 * Modal dialog with an optional title, a text field and confirm and cancel buttons, styled by a
 * custom theme. The caller sets title, hideCancel and listener before show. Taps pass the typed
 * text or a cancel event to the listener. Neither button dismisses the dialog here, so closing it
 * is left to the listener.
 */
package io.dcloud.yg.pf.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yuange.pf.R;

import java.util.Objects;

public final class InputDialog extends Dialog {

    EditText editText;

    public String title;
    private String confirmText;
    private String cancelText;

    private int selectedIndex = -1;

    private TextView titleView;
    private Button cancelButton;
    private Button confirmButton;
    private View dividerLine;

    public boolean hideCancel = false;

    public interface InputDialogListener {
        void onConfirm(String pageSerialNo);
        void onCancel();
    }

    public InputDialogListener listener;

    public InputDialog(Context  context) {
        //设置自定义样式
        super(context, R.style.CustomDialog);
    }

    @Override
    protected final void onCreate(Bundle  savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_input);
        // A tap outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false);
        cancelButton = findViewById(R.id.negtive);
        confirmButton = findViewById(R.id.positive);
        titleView = findViewById(R.id.title);
        dividerLine = findViewById(R.id.column_line);
        editText = findViewById(R.id.et_page);

        // Fills the views on first creation. show runs this again because onCreate runs only once,
        // so fields changed before a later show are still applied.
        updateViews();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View  v) {
                if (!Objects.isNull(listener)) {
                    // Passes the raw text, which may be empty. Any parsing or checking is left to
                    // the listener.
                    listener.onConfirm(editText.getText().toString());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View  v) {
                if (!Objects.isNull(listener)) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 更新视图
     **/
    private void updateViews() {
        // A null or empty title hides the title view instead of leaving a blank gap.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        } else {
            // Fallback labels used when no custom button text is set.
            confirmButton.setText("确定");
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        } else {
            cancelButton.setText("取消");
        }
        // Hiding cancel also hides the divider, so the confirm button stands alone.
        if (hideCancel) {
            dividerLine.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void show() {
        // On first display super.show runs onCreate, so the views exist before updateViews touches
        // them.
        super.show();
        updateViews();
    }
}
