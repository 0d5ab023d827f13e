/*
 * Shows a prompt asking the user to review a contract document, with the message chosen by type,
 * and a button that opens ContractActivity.
 */
package com.garleno.garleno.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garleno.garleno.R;
import com.garleno.garleno.frgMine.contract.ContractActivity;

public class ContractDialog {

    public static void showDialog(final Context context, final int type) {
        final Dialog dialog = new Dialog(context, R.style.FullscreenDialogTheme_Center);
        dialog.setContentView(R.layout.dia_sign_contract);
        // The back key can't close it; only the go button or the close icon dismiss it.
        dialog.setCancelable(false);
        TextView tvTitle = dialog.findViewById(R.id.dia_sc_tv_title);
        // Type 1 means the yearly sales contract changed; any other value shows the
        // compliance-document text.
        if (type == 1) {
            tvTitle.setText("您的年度销售合同有变更，请前往查看并确认");
        } else {
            tvTitle.setText("您的合规文档未查看，请前往查看并确认");
        }
        dialog.findViewById(R.id.dia_sc_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ContractActivity.class);
                // The same type is passed on as the position extra, so ContractActivity receives 1
                // for the contract case.
                intent.putExtra("position", type);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dia_sc_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
