/*
 * Lists receiving addresses in a RecyclerView and handles each row's actions: delete after a
 * confirmation dialog, edit, set as default and, when isGetAddress is true, picking the whole row
 * to return to the caller. onBindViewHolder fills each row and stores tags on its views. The
 * adapter is the single click listener, and onClick reads view_tag to choose the action, plus
 * position_tag or data_tag to find the row. Delete and set-default run through HttpManager on an
 * IO thread, report back on the main thread and each show a loading dialog meanwhile. Several
 * actions cast mContext to AddressActivity, so the adapter must be built with that activity as its
 * context.
 */
package com.garleno.garleno.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.address.AddressActivity
import com.garleno.garleno.frgMine.address.AddressApplyActivity
import com.garleno.garleno.model.ReceivingAddress
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

/**
 * list is changed in place when a delete succeeds. isGetAddress decides whether tapping a row
 * returns it as the order address.
 */
class RVAdapterAddress(
        val mContext: Context,
        val list: ArrayList<ReceivingAddress>,
        private val isGetAddress: Boolean
) : RecyclerView.Adapter<RVAdapterAddress.ViewHolder>(), View.OnClickListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_address, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        // A row counts as default only when is_default is exactly "1"; null or any other value
        // leaves the marker unselected.
        holder.tvDefault.isSelected = "1" == data.is_default
        holder.tvName.text = data.consignee
        holder.tvPhone.text = data.phone
        // Non-empty region names each get a trailing space and the street address comes last. For
        // example, province A, city B, empty district and town, and address X give "A B X".
        with(StringBuilder()) {
            if (!TextUtils.isEmpty(data.province_name)) {
                append(data.province_name).append(" ")
            }
            if (!TextUtils.isEmpty(data.city_name)) {
                append(data.city_name).append(" ")
            }
            if (!TextUtils.isEmpty(data.district_name)) {
                append(data.district_name).append(" ")
            }
            if (!TextUtils.isEmpty(data.town_name)) {
                append(data.town_name).append(" ")
            }
            append(data.address)
            holder.tvAddress.text = toString()
        }

        // Delete is offered only while more than one address exists. INVISIBLE rather than GONE
        // keeps the row's layout the same.
        if (list.size > 1) {
            holder.tvDelete.visibility = View.VISIBLE
        } else {
            holder.tvDelete.visibility = View.INVISIBLE
        }
        // Status "0" hides both default and modify, "1" shows both, and "2" allows modify but not
        // default. The status text and its color change with it.
        when (data.status) {
            "0" -> {
                holder.tvStatus.text = "审核中，暂不可用"
                holder.tvStatus.setTextColor(mContext.resources.getColor(R.color.yellowFF7531))
                holder.tvDefault.visibility = View.GONE
                holder.tvModify.visibility = View.GONE
            }
            "1" -> {
                holder.tvStatus.text = "已审核"
                holder.tvStatus.setTextColor(mContext.resources.getColor(R.color.black515151))
                holder.tvDefault.visibility = View.VISIBLE
                holder.tvModify.visibility = View.VISIBLE
            }
            "2" -> {
                holder.tvStatus.text = "审核失败"
                holder.tvStatus.setTextColor(mContext.resources.getColor(R.color.black999999))
                holder.tvDefault.visibility = View.GONE
                holder.tvModify.visibility = View.VISIBLE
            }
        }
        // The tags carry the action type, and delete and modify also carry the bound position.
        // Only in pick mode is the row itself tagged with its data.
        if (isGetAddress) {
            //当作收货地址添加到订单
            holder.itemView.setTag(R.id.data_tag, list[position])
            holder.itemView.setTag(R.id.view_tag, DEFAULT_ADDRESS_ITEM_TAG)
            holder.tvDelete.setTag(R.id.position_tag, position)
            holder.tvDelete.setTag(R.id.view_tag, DELETE_BTN_TAG)
            holder.tvModify.setTag(R.id.position_tag, position)
            holder.tvModify.setTag(R.id.view_tag, MODIFY_BTN_TAG)
            holder.tvDefault.setTag(R.id.view_tag, DEFAULT_ADDRESS_BTN_TAG)
            holder.tvDefault.setTag(R.id.data_tag, data)
        } else {
            holder.tvDelete.setTag(R.id.position_tag, position)
            holder.tvDelete.setTag(R.id.view_tag, DELETE_BTN_TAG)
            holder.tvModify.setTag(R.id.position_tag, position)
            holder.tvModify.setTag(R.id.view_tag, MODIFY_BTN_TAG)
            holder.tvDefault.setTag(R.id.view_tag, DEFAULT_ADDRESS_BTN_TAG)
            holder.tvDefault.setTag(R.id.data_tag, data)
        }

        // This runs after the status block so that, when store_logo equals "KA", hiding default,
        // modify and delete wins over the visibility set above.
        val user = SharePreUtils.getUser(mContext)
        if (user.store_logo == "KA") {
            holder.tvDefault.visibility = View.GONE
            holder.tvModify.visibility = View.GONE
            holder.tvDelete.visibility = View.GONE
        }

        // The row only gets a listener in pick mode, so otherwise tapping it does nothing.
        if (isGetAddress) {
            holder.tvDefault.setOnClickListener(this)
            holder.tvDelete.setOnClickListener(this)
            holder.tvModify.setOnClickListener(this)
            holder.itemView.setOnClickListener(this)
        } else {
            holder.tvDefault.setOnClickListener(this)
            holder.tvDelete.setOnClickListener(this)
            holder.tvModify.setOnClickListener(this)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onClick(v: View) {
        // Tags are compared by value against the companion constants, and a view with no matching
        // tag is ignored.
        when (v.getTag(R.id.view_tag)) {
            DELETE_BTN_TAG -> {
                AlertDialog(mContext)
                        .setTitle("温馨提示")
                        .setMsg("删除本条地址信息")
                        .setWhiteBtn("取消", null)
                        .setBlueBtn("删除", object : AlertDialog.OnDialogClickListener {
                            override fun onClick() {
                                // The position is read when the user confirms, from the tag set at
                                // the last bind.
                                val tag = v.getTag(R.id.position_tag)
                                val position = tag as Int
                                val data = list[position]
                                getDeleteAddress(data.id, position)
                            }
                        })
                        .show()
            }
            MODIFY_BTN_TAG -> {
                val tag = v.getTag(R.id.position_tag)
                val position = tag as Int
                val data = list[position]

                // Opens the edit screen with flag 2 and the address; the result comes back to
                // AddressActivity under request code 1.
                val intent = Intent(mContext, AddressApplyActivity::class.java)
                intent.putExtra("flag", 2)
                intent.putExtra("data", data)
                (mContext as AddressActivity).startActivityForResult(intent, 1)
            }
            DEFAULT_ADDRESS_BTN_TAG -> {
                val data = v.getTag(R.id.data_tag) as ReceivingAddress
                setDefaultAddress(data.id)
            }
            // Returns the tapped address as RESULT_OK data and closes the activity.
            DEFAULT_ADDRESS_ITEM_TAG -> {
                //当作收货地址添加到订单
                val tag = v.getTag(R.id.data_tag)
                val data = tag as ReceivingAddress
                val intent = Intent()
                intent.putExtra("data", data)
                (mContext as AddressActivity).setResult(Activity.RESULT_OK, intent)
                (mContext as AddressActivity).finish()
            }
        }
    }

    /**
     * Asks the server to make this id the default. On success the activity refreshes; on a failed
     * result or an error, the shared check utilities show the message. The dialog is dismissed in
     * both callbacks.
     */
    private fun setDefaultAddress(id: String) {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        HttpManager.getRetrofitInterface()
                .getSetDefaultAddress(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<Any>> {
                    override fun accept(result: Result<Any>) {
                        loadingDialog.dismiss()
                        if (result.isSuccess) {
                            (mContext as AddressActivity).refreshAddress()
                        } else {
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        loadingDialog.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                })
    }

    /**
     * Deletes by id on the server and removes the row locally only on success. For example, with 3
     * rows and position 0, the list shrinks to 2 and rows 0 to 1 are rebound.
     */
    private fun getDeleteAddress(id: String, position: Int) {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        HttpManager.getRetrofitInterface()
                .getDeleteAddress(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<Any>> {
                    override fun accept(result: Result<Any>) {
                        loadingDialog.dismiss()
                        if (result.isSuccess) {
                            list.removeAt(position)
                            notifyItemRemoved(position)
                            // rebind the following rows so their position tags match the list again
                            notifyItemRangeChanged(position, list.size - position)
                        } else {
                            ResultCheckUtils().checkResult(mContext, result)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        loadingDialog.dismiss()
                        ThrowableCheckUtils().showThrowable(mContext, e)
                    }
                })
    }

    /**
     * Looks up the row's views once per holder, so binding only sets values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvStatus: TextView = itemView.findViewById(R.id.item_rv_add_tv_status)
        var tvModify: TextView = itemView.findViewById(R.id.item_rv_add_tv_modify)
        var tvDelete: TextView = itemView.findViewById(R.id.item_rv_add_tv_delete)
        var tvDefault: TextView = itemView.findViewById(R.id.item_rv_add_tv_default)
        var tvName: TextView = itemView.findViewById(R.id.item_rv_add_tv_name)
        var tvPhone: TextView = itemView.findViewById(R.id.item_rv_add_tv_phone)
        var tvAddress: TextView = itemView.findViewById(R.id.item_rv_add_tv_add)
    }

    /**
     * String values stored under R.id.view_tag that tell onClick which action a view stands for.
     */
    companion object {
        const val DELETE_BTN_TAG = "1"
        const val MODIFY_BTN_TAG = "2"
        const val DEFAULT_ADDRESS_BTN_TAG = "3"
        const val DEFAULT_ADDRESS_ITEM_TAG = "4"
    }
}
