/*
 * RecyclerView adapter for a list of Message items. Each row shows the sender, the title, the send
 * time with its last three characters cut off, an icon chosen by type and a red badge chosen by
 * status. Tapping the delete text hands the message id and position to a listener set through
 * setOnIvCloseClickListener, which must be registered first. Tapping the row opens
 * MsgDetailActivity for a result, which requires mContext to be a MsgListActivity.
 */
package com.garleno.garleno.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMsg.MsgDetailActivity
import com.garleno.garleno.frgMsg.MsgListActivity
import com.garleno.garleno.model.Message

class RVAdapterMsg(
        val mContext: Context,
        val list: java.util.ArrayList<Message>
) : RecyclerView.Adapter<RVAdapterMsg.ViewHolder>() {

    /**
     * Lateinit, so a delete tap before setOnIvCloseClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onIvCloseClickListener: OnIvCloseClickListener

    interface OnIvCloseClickListener {
        fun onIvCloseClick(id: String, position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ll: LinearLayout = itemView.findViewById(R.id.item_rv_mag_rl)
        val iv: ImageView = itemView.findViewById(R.id.item_rv_msg_iv)
        val tvTitle: TextView = itemView.findViewById(R.id.item_rv_msg_tv_title)
        val tvDetail: TextView = itemView.findViewById(R.id.item_rv_msg_tv_detail)
        val tvTime: TextView = itemView.findViewById(R.id.item_rv_msg_tv_time)
        val tvRed: TextView = itemView.findViewById(R.id.item_rv_msg_tv_red)
        val tvDelete: TextView = itemView.findViewById(R.id.item_rv_msg_tv_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_rv_msg, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data = list[position]

        holder.tvTitle.text = (data.sender)
        holder.tvDetail.text = (data.title)
        // Drop the seconds part of the send time
        holder.tvTime.text = (data.send_time.subSequence(0, data.send_time.length - 3))

        // Type "0" selects img_msg_set. Any other value, including an empty string, falls to
        // img_msg_msg.
        when (data.type) {
            "0" -> {
                holder.iv.setImageResource(R.drawable.img_msg_set)
            }
            else -> {
                holder.iv.setImageResource(R.drawable.img_msg_msg)
            }
        }
        // Status "0" shows the red badge. Any other value hides it with GONE, so it takes no
        // space.
        when (data.status) {
            "0" -> {
                holder.tvRed.visibility = View.VISIBLE
            }
            else -> {
                holder.tvRed.visibility = View.GONE
            }
        }

        // Passes the id and position from this bind. The adapter never edits list itself, so
        // removing the item and refreshing is left to the listener.
        holder.tvDelete.setOnClickListener {
            onIvCloseClickListener.onIvCloseClick(data.id, position)
        }

        // Sends the id as the "msgId" extra with request code 100, so MsgListActivity receives the
        // result. The cast throws ClassCastException if the adapter was built with any other
        // Context.
        holder.ll.setOnClickListener {
            val intent = Intent(mContext, MsgDetailActivity::class.java)
            intent.putExtra("msgId", data.id)
            (mContext as MsgListActivity).startActivityForResult(intent, 100)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnIvCloseClickListener(onIvCloseClickListener: OnIvCloseClickListener) {
        this.onIvCloseClickListener = onIvCloseClickListener
    }
}
