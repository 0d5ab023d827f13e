/*
 * Builds one banner page for an Img item from bhv_home_act_new, which uses the same image id as
 * bhv_home_act. createView keeps that ImageView and makes it transparent with center-crop scaling.
 * UpdateUI loads the item's image into it through GlideUtils.
 */
package com.garleno.garleno.views.bannerHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.garleno.garleno.R;
import com.garleno.garleno.model.Img;
import com.garleno.garleno.utils.GlideUtils;

public class BannerHolderViewHomeActNew implements Holder<Img> {

    private ImageView img;

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.bhv_home_act_new, null);
        // Looked up by bhv_ha_iv, so bhv_home_act_new has to contain a view with that id, or img
        // is null and UpdateUI fails.
        img = (ImageView) view.findViewById(R.id.bhv_ha_iv);
        img.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, Img data) {
        GlideUtils.loadImgWithGlideFitCenter(context, data.getImg(),
                R.drawable.img_ph_goods, img);
    }
}
