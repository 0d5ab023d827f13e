/*
 * Lets the user type a remark and a return quantity for each goods item and writes every edit
 * straight into ReturnsApplyMsgActivity.listUpload at the same index, so mContext has to be that
 * activity. listUpload needs at least as many entries as list. Each bind detaches the holder's
 * earlier watchers, fills both fields from listUpload, and then attaches fresh watchers tied to
 * the new position. That order keeps each row's text in its own upload entry when views are
 * recycled.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.returns.ReturnsApplyMsgActivity
import com.garleno.garleno.model.GoodsReturn
import com.garleno.garleno.utils.GlideUtils

import java.util.ArrayList

class RVAdapterReturnsApplyMsgGoods(
    private val mContext: Context,
    private val list: ArrayList<GoodsReturn>
) :
    RecyclerView.Adapter<RVAdapterReturnsApplyMsgGoods.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_rv_returns_apply_msg_goods, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val gr = list[position]
        holder.tvName.text = gr.goods_name
        holder.tvLevel.text = "${gr.level}段"
        holder.tvAmount.text = "¥ ${gr.amount}"
        GlideUtils.loadImgWithGlide(mContext, gr.cover, R.color.white40FFFFFF, holder.ivMain)
        // Detaching comes first because the setText calls below would otherwise fire a watcher
        // from an earlier binding and copy this row's text into another position's entry. It also
        // stops a recycled holder from piling up watchers.
        holder.etRemark.removeTextChangedListener(holder.remarkWatcher)
        holder.etReturn.removeTextChangedListener(holder.returnWatcher)
        // The fields are filled from listUpload rather than from the goods, so text typed earlier
        // survives scrolling and rebinding.
        val upload = (mContext as ReturnsApplyMsgActivity).listUpload[position]
        holder.etRemark.setText(upload.remark)
        holder.etReturn.setText(upload.num)
        // Only afterTextChanged acts: it copies the whole field text into
        // listUpload[position].remark after each edit.
        holder.remarkWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {

                (mContext as ReturnsApplyMsgActivity).listUpload[position].remark =
                    holder.etRemark.text.toString()
            }

        }
        holder.etRemark.addTextChangedListener(holder.remarkWatcher)
        // Stores the quantity as the raw field string, so typing "2" stores "2" with no number
        // check here.
        holder.returnWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {

                (mContext as ReturnsApplyMsgActivity).listUpload[position].num =
                    holder.etReturn.text.toString()
            }

        }
        // Both watchers are attached after setText, so filling the fields from listUpload does not
        // write the same values back.
        holder.etReturn.addTextChangedListener(holder.returnWatcher)
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById(R.id.item_rv_rpma_tv_name)
        var tvLevel: TextView = itemView.findViewById(R.id.item_rv_rpma_tv_level)
        var tvAmount: TextView = itemView.findViewById(R.id.item_rv_rpma_tv_amount)
        var ivMain: ImageView = itemView.findViewById(R.id.item_rv_rpma_iv)
        var etRemark: EditText = itemView.findViewById(R.id.item_rv_rpma_et_remark)
        var etReturn: EditText = itemView.findViewById(R.id.item_rv_rpma_et_return)
        /**
         * The watcher references are kept on the holder so the next bind can remove exactly these
         * listeners.
         */
        var remarkWatcher: TextWatcher? = null
        var returnWatcher: TextWatcher? = null


    }
}
