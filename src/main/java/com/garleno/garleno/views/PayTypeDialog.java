/*
 * Builds a payment-method picker from a list of PayType entries. At construction it inflates the
 * layout, shows the row matching each entry's pay id, and binds a click handler to that row. A
 * click dismisses the dialog and passes that entry to the listener registered through the matching
 * chained setter. The handlers read the listener fields only when tapped, so the setters may be
 * called after the constructor.
 */
package com.garleno.garleno.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garleno.garleno.R;
import com.garleno.garleno.model.PayType;

import java.util.ArrayList;

/**
 * Rows come only from the list given at construction. The list is read once in init, so later
 * changes to it do not alter the dialog.
 */
public class PayTypeDialog extends AlertDialog {
    /**
     * Holds one listener per payment row. Each is read when its row is tapped and is called
     * directly, so the setter for every row that can appear must be called before the user taps
     * it.
     */
    private OnDialogClickListener lAccount, lLoan, lPublic, lPublic_, lCAli, lCWechat, lAli, lWechat, lHZYH, lCMB, lCMBAli, lCMBWechat, lCloud;
    private OnDialogCloseListener dialogCloseListener;
    private ArrayList<PayType> list;

    /**
     * init runs inside the constructor, so rows and handlers exist as soon as the object does;
     * only the listener fields are filled in later.
     */
    public PayTypeDialog(Context context,ArrayList<PayType> list){
        super(context, R.style.Dialog);
        this.list = list;
        init();
    }

    private void init() {
        setCancelable(true);
        View view = View.inflate(getContext(), R.layout.dia_pay_type, null);
        // Zero spacing on all four sides lets the inflated layout fill the dialog's content area
        // without the AlertDialog's own padding.
        setView(view, 0, 0, 0, 0);
        // All thirteen rows are looked up once. This code only ever makes rows visible, so rows
        // whose pay id is absent from the list keep the visibility set in the layout.
        TextView
                tvAccount = view.findViewById(R.id.dia_pt_tv_account),
                tvLoan = view.findViewById(R.id.dia_pt_tv_loan),
                tvPublic = view.findViewById(R.id.dia_pt_tv_public),
                tvPublicAlt = view.findViewById(R.id.dia_pt_tv_public_),
                tvAli = view.findViewById(R.id.dia_pt_tv_ali),
                tvWechat = view.findViewById(R.id.dia_pt_tv_wechat),
                tvCloudAli = view.findViewById(R.id.dia_pt_tv_cloud_ali),
                tvCloudWechat = view.findViewById(R.id.dia_pt_tv_cloud_wechat),
                tvCloud = view.findViewById(R.id.dia_pt_tv_cloud),
                tvHzyh = view.findViewById(R.id.dia_pt_tv_hzyh),
                tvCmb = view.findViewById(R.id.dia_pt_tv_cmb),
                tvCmbAli = view.findViewById(R.id.dia_pt_tv_cmb_ali),
                tvCmbWechat = view.findViewById(R.id.dia_pt_tv_cmb_wechat);
        // Each entry is handled on its own. An empty list makes no row visible here, and an id
        // matching no case is ignored. If two entries share an id, the later one replaces the
        // earlier click handler, so that row passes on the last entry.
        for (final PayType payType : list){
            // Ids are compared as exact strings, so for example "08" or " 8" would match no case.
            switch (payType.getPay_id()){
                case "8"://账户支付
                    tvAccount.setVisibility(View.VISIBLE);
                    tvAccount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissing first means the picker is already closing when the
                            // listener starts the next step; every row follows this same order.
                            dismiss();
                            // Passes the loop entry captured by the final variable, not a fresh
                            // lookup by id.
                            lAccount.onClick(payType);
                        }
                    });
                    break;
                case "13"://分期支付
                    tvLoan.setVisibility(View.VISIBLE);
                    tvLoan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            lLoan.onClick(payType);
                        }
                    });
                    break;
                case "3"://对公账户
                    tvPublic.setVisibility(View.VISIBLE);
                    tvPublic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            lPublic.onClick(payType);
                        }
                    });
                    break;
                // Id 11 shows a second public-account row, separate from the one for id 3, and
                // routes to lPublic_ rather than lPublic.
                case "11"://对公账户
                    tvPublicAlt.setVisibility(View.VISIBLE);
                    tvPublicAlt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            lPublic_.onClick(payType);
                        }
                    });
                    break;
                case "1"://支付宝
                    tvAli.setVisibility(View.VISIBLE);
                    tvAli.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            lAli.onClick(payType);
                        }
                    });
                    break;
                case "2"://微信
                    tvWechat.setVisibility(View.VISIBLE);
                    tvWechat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            lWechat.onClick(payType);
                        }
                    });
                    break;
                case "4"://云闪付-支付宝
                    tvCloudAli.setVisibility(View.VISIBLE);
                    tvCloudAli.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            lCAli.onClick(payType);
                        }
                    });
                    break;
                case "5"://云闪付-微信
                    tvCloudWechat.setVisibility(View.VISIBLE);
                    tvCloudWechat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            lCWechat.onClick(payType);
                        }
                    });
                    break;
                case "6"://云闪付
                    tvCloud.setVisibility(View.VISIBLE);
                    tvCloud.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            lCloud.onClick(payType);
                        }
                    });
                    break;
                case "14"://汇掌易汇
                    tvHzyh.setVisibility(View.VISIBLE);
                    tvHzyh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            lHZYH.onClick(payType);
                        }
                    });
                    break;
                case "15"://招行-招行收银台
                    tvCmb.setVisibility(View.VISIBLE);
                    tvCmb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            lCMB.onClick(payType);
                        }
                    });
                    break;
                case "16"://招行-招行支付宝
                    tvCmbAli.setVisibility(View.VISIBLE);
                    tvCmbAli.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            lCMBAli.onClick(payType);
                        }
                    });
                    break;
                case "17"://招行-招行微信
                    tvCmbWechat.setVisibility(View.VISIBLE);
                    tvCmbWechat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            lCMBWechat.onClick(payType);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Each setter stores one listener and returns this so that calls can be chained, e.g. new
     * PayTypeDialog(ctx, list).setBTAliClick(a).setBTWechatClick(w).show(). A second call replaces
     * the earlier listener.
     */
    public PayTypeDialog setBTAccountClick(OnDialogClickListener lAccount){
        this.lAccount = lAccount;
        return this;
    }

    /**
     * Receives clicks on the row for pay id 13.
     */
    public PayTypeDialog setBTLoanClick(OnDialogClickListener lLoan){
        this.lLoan = lLoan;
        return this;
    }

    /**
     * Receives clicks on the row for pay id 3.
     */
    public PayTypeDialog setBTPublicClick(OnDialogClickListener lPublic){
        this.lPublic = lPublic;
        return this;
    }
    /**
     * Receives clicks on the alternative public-account row for pay id 11, not id 3.
     */
    public PayTypeDialog setBTPublicClick_(OnDialogClickListener lPublic_){
        this.lPublic_ = lPublic_;
        return this;
    }
    /**
     * Receives clicks on the row for pay id 4.
     */
    public PayTypeDialog setBTCAliClick(OnDialogClickListener lCAli){
        this.lCAli = lCAli;
        return this;
    }

    /**
     * Receives clicks on the row for pay id 5.
     */
    public PayTypeDialog setBTCWechatClick(OnDialogClickListener lCWechat){
        this.lCWechat = lCWechat;
        return this;
    }

    /**
     * Receives clicks on the row for pay id 1.
     */
    public PayTypeDialog setBTAliClick(OnDialogClickListener lAli){
        this.lAli = lAli;
        return this;
    }

    /**
     * Receives clicks on the row for pay id 2.
     */
    public PayTypeDialog setBTWechatClick(OnDialogClickListener lWechat){
        this.lWechat = lWechat;
        return this;
    }

    /**
     * Receives clicks on the row for pay id 14.
     */
    public PayTypeDialog setBTHZYHClick(OnDialogClickListener lHZYH){
        this.lHZYH = lHZYH;
        return this;
    }

    /**
     * Receives clicks on the row for pay id 15.
     */
    public PayTypeDialog setBTCMBClick(OnDialogClickListener lCMB){
        this.lCMB = lCMB;
        return this;
    }

    /**
     * Receives clicks on the row for pay id 16.
     */
    public PayTypeDialog setBTCMBAliClick(OnDialogClickListener lCMBAli){
        this.lCMBAli = lCMBAli;
        return this;
    }

    /**
     * Receives clicks on the row for pay id 17.
     */
    public PayTypeDialog setBTCMBWechatiClick(OnDialogClickListener lCMBWechat){
        this.lCMBWechat = lCMBWechat;
        return this;
    }

    /**
     * Receives clicks on the row for pay id 6.
     */
    public PayTypeDialog setBTCloudClick(OnDialogClickListener lCloud){
        this.lCloud = lCloud;
        return this;
    }

    public PayTypeDialog setOnClose(OnDialogCloseListener dialogCloseListener){
        this.dialogCloseListener = dialogCloseListener;
        return this;
    }

    public interface OnDialogCloseListener{
        void onClose();
    }

    /**
     * Receives the PayType entry whose row was tapped, after the dialog has been dismissed.
     */
    public interface OnDialogClickListener{
        void onClick(PayType payType);
    }
}
