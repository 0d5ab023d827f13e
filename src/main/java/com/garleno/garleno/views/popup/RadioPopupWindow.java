/*
 * A full-screen popup that shows string options as a three-column grid of radio rows, with the
 * starting position handed to the adapter. Tapping an option dismisses the popup and reports its
 * index to OnItemClickListener, and tapping the layout's root view also dismisses it. The
 * two-argument showAsDropDown pushes the grid down by a top margin before showing, and only the
 * first call moves it.
 */
package com.garleno.garleno.views.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.adapter.RVAdapterRadioPopup;

public class RadioPopupWindow extends PopupWindow {

    /**
     * Public, so callers can reach the adapter directly after construction.
     */
    public RVAdapterRadioPopup adapter;

    private Context mContext;
    private RecyclerView rv;
    private String[] array;
    private int position = 0;

    public RadioPopupWindow(Context context, int position, String[] array) {
        super(context);
        mContext = context;
        this.position = position;
        this.array = array;
        init();
    }

    private void init() {

        View view= LayoutInflater.from(mContext).inflate(R.layout.pop_radio,null);

        adapter = new RVAdapterRadioPopup(mContext, array, position);
        adapter.setOnIvClickListener(new RVAdapterRadioPopup.OnIvClickListener() {
            @Override
            public void onIvClick(int position) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        rv = (RecyclerView) view.findViewById(R.id.popup_rv);
        // Three options per row. For example, seven strings fill rows of 3, 3 and 1.
        rv.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv.setAdapter(adapter);

        // Clicks on the root view, outside the grid's own rows, dismiss the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With a null background the popup draws only what the pop_radio layout provides.
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
        setContentView(view);
        // Match-parent size lets the root view cover the area below the anchor, so a tap there
        // reaches the root's dismiss listener.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    // the top margin offset is applied only once
    private boolean weiZhi = false;

    /**
     * Example: a first call with yoff 120 adds 120 to the grid's top margin. A later call with
     * yoff 200 finds weiZhi true and leaves the margin alone, so the popup shows with the earlier
     * offset.
     */
    public void showAsDropDown(View anchor, int yoff) {
        if (!weiZhi) {
            // The cast needs the grid's parent in pop_radio to be a LinearLayout; any other parent
            // type throws ClassCastException here.
            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) rv.getLayoutParams();
            linearLayout.topMargin += yoff;
            rv.setLayoutParams(linearLayout);
            weiZhi = true;
        }

        showAsDropDown(anchor);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
