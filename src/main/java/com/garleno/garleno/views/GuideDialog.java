/*
 * Runs a step-by-step full-screen guide: six images are loaded up front, and each tap on the
 * button reveals the next one until the sixth, after which the next tap closes the dialog.
 */
package com.garleno.garleno.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garleno.garleno.R;

public class GuideDialog {
    /**
     * Current step, starting at 1. It belongs to this object, not the dialog, so calling
     * showDialog again on the same instance continues from the last step; after a full run, the
     * first tap closes at once.
     */
    private int position = 1;

    public void showDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.FullscreenDialogTheme);
        dialog.setContentView(R.layout.dia_guide);
        dialog.setCancelable(true);

        final ImageView iv1 = dialog.findViewById(R.id.dia_guide_iv1);
        final ImageView iv2 = dialog.findViewById(R.id.dia_guide_iv2);
        final ImageView iv3 = dialog.findViewById(R.id.dia_guide_iv3);
        final ImageView iv4 = dialog.findViewById(R.id.dia_guide_iv4);
        final ImageView iv5 = dialog.findViewById(R.id.dia_guide_iv5);
        final ImageView iv6 = dialog.findViewById(R.id.dia_guide_iv6);
        // All images are loaded immediately, so later steps only change visibility.
        Glide.with(context).load(R.drawable.img_guide1).into(iv1);
        Glide.with(context).load(R.drawable.img_guide2).into(iv2);
        Glide.with(context).load(R.drawable.img_guide3).into(iv3);
        Glide.with(context).load(R.drawable.img_guide4).into(iv4);
        Glide.with(context).load(R.drawable.img_guide5).into(iv5);
        Glide.with(context).load(R.drawable.img_guide6).into(iv6);
        dialog.findViewById(R.id.dia_guide_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: taps 1 to 5 raise position to 2..6 and show iv2..iv6; the sixth tap finds
                // 6 and dismisses.
                if (position != 6) {
                    position++;
                    if (position == 2)
                        iv2.setVisibility(View.VISIBLE);
                    else if (position == 3)
                        iv3.setVisibility(View.VISIBLE);
                    else if (position == 4)
                        iv4.setVisibility(View.VISIBLE);
                    else if (position == 5)
                        iv5.setVisibility(View.VISIBLE);
                    else if (position == 6)
                        iv6.setVisibility(View.VISIBLE);
                } else
                    dialog.dismiss();
            }
        });
        dialog.show();
    }

}
