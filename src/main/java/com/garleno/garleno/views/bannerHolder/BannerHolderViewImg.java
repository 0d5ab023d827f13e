/*
 * Builds a banner page for an Img item from a plain ImageView made in code, without inflating a
 * layout. The view is transparent with center-crop scaling. UpdateUI loads the item's image into
 * it through GlideUtils.
 */
package com.garleno.garleno.views.bannerHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.garleno.garleno.R;
import com.garleno.garleno.model.Img;
import com.garleno.garleno.utils.GlideUtils;

public class BannerHolderViewImg implements Holder<Img> {

    private ImageView img;

    @Override
    public View createView(Context context) {
        img = new ImageView(context);
        img.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The ImageView itself is the page, so the holder has no wrapping layout.
        return img;
    }

    @Override
    public void UpdateUI(Context context, int position, Img data) {
        GlideUtils.loadImgWithGlideFitCenter(context, data.getImg(),
                R.drawable.img_ph_goods, img);
    }
}
