/*
 * Shows a list of PosResult entries with a message and up to two buttons. The constructor inflates
 * the layout and wires both buttons. setData, setMsg, setBlueBtn and setGrayBtn then fill the
 * dialog in and return this for chaining. Either button dismisses the dialog and then calls its
 * listener if one was set.
 */
package com.garleno.garleno.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.adapter.RVAdapterPosResult;
import com.garleno.garleno.model.PosResult;

import java.util.List;

public class PosResultDialog extends AlertDialog {
    private RecyclerView rv;
    private Button btn,btn2;
    private TextView msg;
    private OnDialogClickListener listener,listener2;
    public PosResultDialog(Context context) {
        super(context, R.style.Dialog);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.dia_pos_result, null);
        setView(view, 0, 0, 0, 0);
        rv = view.findViewById(R.id.rv);
        msg = view.findViewById(R.id.frg_home_tv_adv);
        btn = view.findViewById(R.id.dia_pr_btn);
        btn2 = view.findViewById(R.id.btn2);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The null check lets a caller skip setBlueBtn; the button then only closes the
                // dialog.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener2 != null) {
                    listener2.onClick();
                }
            }
        });
    }

    public PosResultDialog setData(List<PosResult> list){
        // Each call installs a new adapter over the given list, replacing any earlier one.
        rv.setAdapter(new RVAdapterPosResult(getContext(),list));
        return this;
    }
    public PosResultDialog setMsg(String msg){
        this.msg.setText(msg);
        return this;
    }

    public PosResultDialog setBlueBtn(String text,OnDialogClickListener listener){
        btn.setText(text);
        this.listener = listener;
        return this;
    }

    public PosResultDialog setGrayBtn(String text,OnDialogClickListener listener){
        btn2.setText(text);
        // The second button is made visible only here; without setGrayBtn it keeps the visibility
        // set in the layout.
        btn2.setVisibility(View.VISIBLE);
        this.listener2 = listener;
        return this;
    }

    public interface OnDialogClickListener {
        void onClick();
    }
}
