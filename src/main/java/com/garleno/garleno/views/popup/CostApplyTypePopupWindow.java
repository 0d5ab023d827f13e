package com.garleno.garleno.views.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.adapter.RVAdapterRadioPopup;
import com.garleno.garleno.model.CostApplyType;

import java.util.ArrayList;

/**
 * A small dropdown that lists cost apply types by name in a single-column RecyclerView. The
 * constructor builds the rows from the given list. Tapping a row dismisses the popup and passes
 * the CostApplyType at that position to the OnItemClickListener.
 */
public class CostApplyTypePopupWindow extends PopupWindow {

    private Context mContext;
    private ArrayList<CostApplyType> list;

    public CostApplyTypePopupWindow(Context context, ArrayList<CostApplyType> list) {
        super(context);
        mContext = context;
        this.list = list;
        init();

    }

    private void init() {
        // The name array uses the same indexes as list, so the position the adapter reports maps
        // straight back through list.get. An empty list yields zero rows.
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i).getName();
        }
        RVAdapterRadioPopup adapter = new RVAdapterRadioPopup(mContext, array, 0);
        adapter.setOnIvClickListener(new RVAdapterRadioPopup.OnIvClickListener() {
            @Override
            public void onIvClick(int position) {
                // Dismisses before notifying, and the listener call is skipped when none is set.
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(list.get(position));
                }
            }
        });

        RecyclerView rv = new RecyclerView(mContext);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        // 0xffffffff is opaque white, the background behind the rows.
        rv.setBackgroundColor(0xffffffff);
        rv.setAdapter(adapter);
        setOutsideTouchable(true);
        setContentView(rv);
        // Fixed width from the dp_100 dimension, while the height grows with the number of rows.
        setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.dp_100));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }


    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(CostApplyType type);
    }
}
