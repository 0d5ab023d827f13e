/*
 * Builds a banner page for a goods detail picture, where each item is the image address string
 * itself. createView makes a white ImageView with fit-center scaling. UpdateUI passes that string
 * to GlideUtils.
 */
package com.garleno.garleno.views.bannerHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.garleno.garleno.R;
import com.garleno.garleno.utils.GlideUtils;

public class BannerHolderViewImgGoodsDetail implements Holder<String> {

    private ImageView img;

    @Override
    public View createView(Context context) {
        img = new ImageView(context);
        img.setBackgroundColor(context.getResources().getColor(R.color.whiteFFFFFF));
        // FIT_CENTER keeps the whole picture visible, and the white background fills the space it
        // leaves.
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return img;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        GlideUtils.loadImgWithGlideFitCenter(context, data,
                R.drawable.img_ph_goods, img);
    }
}
