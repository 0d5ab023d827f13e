/*
 * Shows a dialog that switches HttpManager's host among three fixed base URLs: test, UAT and
 * production. It first labels which of the three is active. Each option then writes its URL
 * through HttpManager.setHost, asks the LoginActivity to refresh its host text, and closes the
 * dialog.
 */
package com.garleno.garleno.views;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garleno.garleno.LoginActivity;
import com.garleno.garleno.R;
import com.garleno.garleno.utils.http.HttpManager;

public class HostChooseDialog {
    public void showDialog(final LoginActivity activity) {
        final Dialog dialog = new Dialog(activity, R.style.FullscreenDialogTheme_Center);
        dialog.setContentView(R.layout.dia_host_choose);
        dialog.setCancelable(true);
        TextView tv_this = dialog.findViewById(R.id.dia_hc_tv_this);
        // The current host is matched exactly, so a host equal to none of the three cases leaves
        // the label with whatever text the layout gives it.
        switch (HttpManager.getHost()) {
            case "https://test-host.example":
                tv_this.setText("当前使用环境为:test测试环境");
                break;
            case "https://uat-host.example":
                tv_this.setText("当前使用环境为:uat测试环境");
                break;
            case "https://prd-host.example":
                tv_this.setText("当前使用环境为:线上环境");
                break;
        }
        dialog.findViewById(R.id.dia_hc_tv_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpManager.setHost("https://test-host.example");
                // Called after setHost so that the activity's label reads the newly chosen host.
                activity.setHostText();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dia_hc_tv_uat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpManager.setHost("https://uat-host.example");
                activity.setHostText();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dia_hc_tv_release).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpManager.setHost("https://prd-host.example");
                activity.setHostText();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
