/*
 * Shows a full-screen, cancelable promo dialog for one ActivityData item. Tapping the image sends
 * a signed request for the item's box and, only when the server reports success, opens
 * WebViewActivity on the item's Android link. A separate close view just dismisses. The dialog
 * closes at once on tap, while the request finishes later on the main thread.
 */
package com.garleno.garleno.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.garleno.garleno.R;
import com.garleno.garleno.WebViewActivity;
import com.garleno.garleno.model.ActivityData;
import com.garleno.garleno.model.Result;
import com.garleno.garleno.utils.GlideUtils;
import com.garleno.garleno.utils.SecretUtils;
import com.garleno.garleno.utils.ThrowableCheckUtils;
import com.garleno.garleno.utils.http.HttpManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ActivityDialog {

    public static void showDialog(final Context context, final ActivityData data) {
        final Dialog dialog = new Dialog(context, R.style.FullscreenDialogTheme_Center);
        dialog.setContentView(R.layout.dia_activity);
        dialog.setCancelable(true);
        // The two view ids differ only by a trailing underscore: the one with it shows the image
        // and starts the request, the one without only closes.
        ImageView iv = dialog.findViewById(R.id.dia_act_iv_);
        GlideUtils.loadImgWithGlideFitCenter(context, data.getImage_url(), R.color.transparent, iv);
        dialog.findViewById(R.id.dia_act_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dia_act_iv_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is started before dismiss; its callbacks hold the context, not the
                // dialog, so dismissing here does not stop them.
                postActivity(context, data);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static void postActivity(final Context context, final ActivityData data) {
        // The timestamp is in whole seconds as a string, e.g. 12345678 ms gives "12345"; the same
        // value feeds both the timestamp param and the signature input.
        String timestamp = System.currentTimeMillis() / 1000 + "";
        HashMap<String, String> params = new HashMap<>();
        params.put("box_id", data.getBox_id());
        params.put("timestampParam", timestamp);
        // The signature is the MD5 of a fixed prefix, the timestamp and the box_id pair joined in
        // that order; changing the order or format changes the hash.
        params.put("signParam", SecretUtils.byMD5Code("Dn" + timestamp + "box_id=" + data.getBox_id()));
        HttpManager.getRetrofitInterface().postActivity(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Object>>() {
                    @Override
                    public void accept(Result<Object> result) throws Exception {
                        // When the result is not a success nothing happens; on success the item
                        // name goes in as title, flag 2, and the Android link as data.
                        if (result.isSuccess()) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("title", data.getName());
                            intent.putExtra("flag", 2);
                            intent.putExtra("data", data.getAndroid_link());
                            context.startActivity(intent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any error from the request chain is handed to ThrowableCheckUtils
                        // together with the context.
                        new ThrowableCheckUtils().showThrowable(context, throwable);
                    }
                });
    }

}
