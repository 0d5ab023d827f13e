/*
 * Builds one banner page for an Img item. createView inflates bhv_home_banner, keeps its ImageView
 * and sets center-crop scaling. UpdateUI then loads the item's image into it through GlideUtils,
 * with the goods placeholder.
 */
package com.garleno.garleno.views.bannerHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.garleno.garleno.R;
import com.garleno.garleno.model.Img;
import com.garleno.garleno.utils.GlideUtils;

public class BannerHolderViewHomeBanner implements Holder<Img> {

    private ImageView img;

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.bhv_home_banner, null);
        // The id here is bhv_hb_iv, the same id the goods banner holder uses in its own layout.
        img = (ImageView) view.findViewById(R.id.bhv_hb_iv);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, Img data) {
        GlideUtils.loadImgWithGlideFitCenter(context, data.getImg(),
                R.drawable.img_ph_goods, img);
    }
}
