/*
 * A reusable alert built on the AppCompat AlertDialog with a custom layout holding a title, a
 * message and up to three buttons. Callers chain the setters, each returning this, to fill in only
 * the parts they need; the title, message and each button are made visible only when set. Each
 * button click first dismisses, unless that is turned off with setClickCancel, and then calls the
 * listener stored for that button.
 */
package com.garleno.garleno.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garleno.garleno.R;

public class AlertDialog extends androidx.appcompat.app.AlertDialog {
    private TextView tvTitle;//标题
    private TextView tvMsg;//消息
    private TextView tvBlue;//按钮
    private TextView tvWhite;//按钮
    private TextView tvGray;//按钮
    /**
     * When true, every button dismisses the dialog before running its listener.
     */
    private boolean isClickCancel = true;

    public AlertDialog(Context context) {
        super(context, R.style.FullscreenDialogTheme_Center);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.dia_alert, null);
        // Zero spacing on all four sides so the custom layout fills the dialog without extra
        // padding around it.
        setView(view, 0, 0, 0, 0);
        setCancelable(true);

        tvTitle = (TextView) view.findViewById(R.id.dia_alert_tv_title);
        tvMsg = (TextView) view.findViewById(R.id.dia_alert_tv_msg);
        tvBlue = (TextView) view.findViewById(R.id.dia_alert_tv_blue);
        tvWhite = (TextView) view.findViewById(R.id.dia_alert_tv_white);
        tvGray = (TextView) view.findViewById(R.id.dia_alert_tv_gray);

        tvBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss is called before the callback; a null listener still lets the click
                // close the dialog.
                if (isClickCancel)
                    dismiss();
                if (listenerBlue != null)
                    listenerBlue.onClick();
            }
        });
        tvWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickCancel)
                    dismiss();
                if (listenerWhite != null)
                    listenerWhite.onClick();
            }
        });
        tvGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickCancel)
                    dismiss();
                if (listenerGray != null)
                    listenerGray.onClick();
            }
        });
    }


    /**
     * Controls whether the dialog can be cancelled by the back key; button clicks are governed
     * separately by setClickCancel.
     */
    public AlertDialog setCanCancel(boolean isCancel) {
        setCancelable(isCancel);
        return this;
    }

    public AlertDialog setClickCancel(boolean isCancel) {
        isClickCancel = isCancel;
        return this;
    }

    public AlertDialog setTitle(String title) { //设置标题
        // Null or empty titles are skipped, leaving the view with whatever visibility the layout
        // gives it; setMsg follows the same rule.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AlertDialog setMsg(String msg) { //设置消息
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setText(msg);
            tvMsg.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AlertDialog setMsgGravity(int gravity) { //设置消息对齐方式
        tvMsg.setGravity(gravity);
        return this;
    }

    /**
     * Setting a button makes it visible and replaces any earlier listener; passing null keeps the
     * button, which then only closes the dialog, and only if click-cancel is on.
     */
    public AlertDialog setBlueBtn(String text, OnDialogClickListener listener) {
        tvBlue.setText(text);
        tvBlue.setVisibility(View.VISIBLE);
        listenerBlue = listener;
        return this;
    }

    public AlertDialog setWhiteBtn(String text, OnDialogClickListener listener) {
        tvWhite.setText(text);
        tvWhite.setVisibility(View.VISIBLE);
        listenerWhite = listener;
        return this;
    }

    public AlertDialog setGrayBtn(String text, OnDialogClickListener listener) {
        tvGray.setText(text);
        tvGray.setVisibility(View.VISIBLE);
        listenerGray = listener;
        return this;
    }

    /**
     * Listeners are read at click time, so they can be set or replaced even after the dialog is
     * shown.
     */
    private OnDialogClickListener listenerBlue;
    private OnDialogClickListener listenerWhite;
    private OnDialogClickListener listenerGray;

    public interface OnDialogClickListener {
        /**
         * 界面点击回调
         */
        void onClick();
    }
}
