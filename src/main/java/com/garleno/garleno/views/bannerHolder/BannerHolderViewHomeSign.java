/*
 * Builds one banner page for an Img item from bhv_home_sign. createView inflates the layout and
 * looks up two image views and two text views by id. UpdateUI then loads the item's image through
 * GlideUtils into img_, the view with id bhv_hs_iv_.
 */
package com.garleno.garleno.views.bannerHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.garleno.garleno.R;
import com.garleno.garleno.model.Img;
import com.garleno.garleno.utils.GlideUtils;

public class BannerHolderViewHomeSign implements Holder<Img> {

    /**
     * img_ and img are different views: img_ maps to bhv_hs_iv_ and img to bhv_hs_iv.
     */
    private ImageView img_, img;
    private TextView tvTitle, tvDesc;

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.bhv_home_sign, null);
        img_ = (ImageView) view.findViewById(R.id.bhv_hs_iv_);
        img = (ImageView) view.findViewById(R.id.bhv_hs_iv);
        tvTitle = (TextView) view.findViewById(R.id.bhv_hs_tv_title);
        tvDesc = (TextView) view.findViewById(R.id.bhv_hs_tv_desc);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, Img data) {
        // The picture goes into img_, so bhv_hs_iv_ is the view that shows the item's image.
        GlideUtils.loadImgWithGlideFitCenter(context, data.getImg(),
                R.drawable.img_ph_goods, img_);

    }

}
