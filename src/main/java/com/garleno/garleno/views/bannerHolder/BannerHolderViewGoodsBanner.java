/*
 * Builds and fills one banner page for a GoodsBanner item. createView inflates bhv_goods_banner
 * and keeps its ImageView. UpdateUI, called for each position after createView, passes the item's
 * image address, the goods placeholder drawable and that view to GlideUtils.
 */
package com.garleno.garleno.views.bannerHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.garleno.garleno.R;
import com.garleno.garleno.model.GoodsBanner;
import com.garleno.garleno.utils.GlideUtils;

public class BannerHolderViewGoodsBanner implements Holder<GoodsBanner> {

    /**
     * Set by createView, so UpdateUI must not run before it on the same holder.
     */
    private ImageView img;

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.bhv_goods_banner, null);
        img = (ImageView) view.findViewById(R.id.bhv_hb_iv);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, GoodsBanner data) {
        GlideUtils.loadImgWithGlideFitCenter(context, data.getImg(),
                R.drawable.img_ph_goods, img);
    }
}
