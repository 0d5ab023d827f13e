/*
 * Shows a cancelable dialog listing the given coupons in a RecyclerView through
 * RVAdapterCouponDay, with a close icon and a link that opens CouponMineActivity.
 */
package com.garleno.garleno.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.adapter.RVAdapterCouponDay;
import com.garleno.garleno.frgMine.coupon.CouponMineActivity;
import com.garleno.garleno.model.Coupon;

import java.util.ArrayList;

public class CouponDialog {

    public static void showDialog(final Context context, ArrayList<Coupon> list) {
        final Dialog dialog = new Dialog(context, R.style.FullscreenDialogTheme_Center);
        dialog.setContentView(R.layout.dia_coupon);
        dialog.setCancelable(true);
        RecyclerView rv = dialog.findViewById(R.id.dia_coupon_rv);
        // A LinearLayoutManager with its default orientation lays the coupons out vertically.
        rv.setLayoutManager(new LinearLayoutManager(context));
        // The list is handed to the adapter as given; the dialog does not sort or filter it.
        rv.setAdapter(new RVAdapterCouponDay(context, list));
        dialog.findViewById(R.id.dia_coupon_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dia_coupon_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user's coupon screen, then closes the dialog; no result is passed
                // back.
                context.startActivity(new Intent(context, CouponMineActivity.class));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
