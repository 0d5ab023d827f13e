/*
 * Lists award entries with the image, shared guide name, title and creation time, and lets the
 * user save or share an award picture from a bottom dialog. Each dialog action names a new file in
 * the public Downloads folder and passes a type code to getPermission. On grant, getPermission may
 * first ask for confirmation off WiFi, then calls mediaDownload. For the two share codes,
 * mediaDownload hands the saved file to the WeChat share helper once the download reports it has
 * finished.
 */
package com.garleno.garleno.adapter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.frgMine.mineAward.MineAwardActivity
import com.garleno.garleno.model.MineAwardData
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.MediaDownloadUtils
import com.garleno.garleno.utils.NetworkUtils
import com.garleno.garleno.utils.WeChatShareUtilsPrimordial
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

class RVAdapterMineAward(val mContext : Context,val list : ArrayList<MineAwardData.MineAward>)
    : RecyclerView.Adapter<RVAdapterMineAward.ViewHolder>(){


    /**
     * This is empty until setGuideName is called. Every row and every dialog shows this same text
     * rather than a per-award field, and it is also passed on as the content for download and
     * share.
     */
    private var guideName = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context , R.layout.item_rv_mine_award, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        GlideUtils.loadImgWithGlide(mContext ,data.pic_url ,R.color.whiteEEEEEE ,holder.iv)
        holder.tvTitle.text = guideName
        holder.tvName.text = data.title
        holder.tvTime.text = data.create_time
        // A new Dialog is built on every tap. picUrl and title are captured at that moment, so a
        // later setGuideName does not change a dialog that is already open.
        holder.itemView.setOnClickListener {_ ->

            val dia = Dialog(mContext, R.style.FullscreenDialogTheme_Bottom)
            dia.setContentView(R.layout.dia_share_mine_award)

            val ivAward = dia.findViewById<ImageView>(R.id.dia_ma_iv)
            val picUrl = data.pic_url
            val title = guideName
            GlideUtils.loadImgWithGlide(mContext, picUrl, R.color.whiteF5F5F5, ivAward)
            val tvTitle = dia.findViewById<TextView>(R.id.dia_ma_tv_title)
            tvTitle.text = title


            //保存图片
            val ivSave = dia.findViewById<ImageView>(R.id.dia_ma_iv_save)
            ivSave.setOnClickListener {
                // The file is named by the current millisecond time, so 123456 gives 123456.jpg
                // and repeated taps get distinct names. The dialog closes right away, while the
                // permission result arrives later.
                val fileName = System.currentTimeMillis().toString() + ".jpg"
                val saveFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        , fileName)
                getPermission("1" ,picUrl ,saveFile ,title)
                dia.dismiss()
            }
            //分享好友
            val ivFriend = dia.findViewById<ImageView>(R.id.dia_ma_iv_friend)
            ivFriend.setOnClickListener {
                val fileName = System.currentTimeMillis().toString() + ".jpg"
                val saveFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        , fileName)
                // Type code 2 shares to a WeChat friend and code 3, below, shares to the WeChat
                // zone. Both download the image to saveFile first.
                getPermission("2" ,picUrl ,saveFile ,title)
                dia.dismiss()
            }
            //分享朋友圈
            val ivZone = dia.findViewById<ImageView>(R.id.dia_ma_iv_zone)
            ivZone.setOnClickListener {
                val fileName = System.currentTimeMillis().toString() + ".jpg"
                val saveFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        , fileName)
                getPermission("3" ,picUrl ,saveFile ,title)
                dia.dismiss()
            }
            val tvCancel = dia.findViewById<TextView>(R.id.dia_ma_tv_cancel)
            tvCancel.setOnClickListener {dia.dismiss() }

            dia.show()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * mContext must be a MineAwardActivity because it is cast for RxPermissions, and any other
     * context type fails with ClassCastException. requestEach emits one result per permission
     * name, here only one, and the subscriber picks one of three branches.
     */
    @SuppressLint("CheckResult")
    internal fun getPermission(type :String ,fileUrl :String ,saveFile :File ,content :String ){
        RxPermissions(mContext as MineAwardActivity).requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe {
                    // When granted on WiFi, the download starts at once. Otherwise, the confirm
                    // button runs the same mediaDownload call and the cancel button does nothing.
                    if (it.granted){
                        //全部同意后调用
                        if(NetworkUtils.isWiFiEnable(mContext)){
                            //WiFi环境下
                            mediaDownload(type ,fileUrl ,saveFile ,content)
                        }else{
                            //非WiFi环境下下载弹框提醒
                            AlertDialog(mContext)
                                    .setTitle("温馨提示")
                                    .setMsg("当前为非WIFI状态，确认下载吗？")
                                    .setBlueBtn("确认",object : AlertDialog.OnDialogClickListener{
                                        override fun onClick() {mediaDownload(type ,fileUrl ,saveFile ,content)}
                                    })
                                    .setWhiteBtn("取消",object : AlertDialog.OnDialogClickListener{
                                        override fun onClick() {}
                                    })
                                    .show()
                        }
                    }else if (it.shouldShowRequestPermissionRationale){
                        //只要有一个选择 禁止 的条件下 会被回调
                        CustomToast.showShortToast(mContext ,"没有该权限不能下单哦")
                    }else {
                        //选择禁止并勾选禁止后的条件下回调
                        CustomToast.showShortToast(mContext ,"在该页面中点击“权限”进入，开启“读取文件”权限")
                        //将用户引导至系统设置页面
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // If the permission is denied for good, the app's system settings page is
                        // opened, using a package URI built from the activity's package name.
                        intent.data = Uri.parse("package:${(mContext as MineAwardActivity).packageName}")
                        mContext.startActivity(intent)
                    }
                }
    }

    /**
     * The type code from getPermission decides the action: 1 only downloads, 2 and 3 download and
     * then share, and any other code does nothing. The finish listener is set before
     * downloadBitmapText is called, so the share step is already attached when the download
     * starts.
     */
    internal fun mediaDownload(type :String ,fileUrl :String ,saveFile :File ,content :String){
        when(type){
            "1" -> {//下载
                MediaDownloadUtils(mContext ,fileUrl ,saveFile)
                        .downloadBitmapText(content)
            }
            "2" -> {//微信分享给好友
                val mediaDownloadUtils = MediaDownloadUtils(mContext ,fileUrl ,saveFile)
                mediaDownloadUtils.setOnDownloadFinishListener(object : MediaDownloadUtils.DownloadFinishListener{
                    override fun downloadFinish() {
                        WeChatShareUtilsPrimordial.shareImgToWeChatFriend(mContext ,saveFile)
                    }
                })
                mediaDownloadUtils.downloadBitmapText(content)
            }
            "3" -> {//微信分享到朋友圈
                val mediaDownloadUtils = MediaDownloadUtils(mContext ,fileUrl ,saveFile)
                mediaDownloadUtils.setOnDownloadFinishListener(object : MediaDownloadUtils.DownloadFinishListener{
                    override fun downloadFinish() {
                        WeChatShareUtilsPrimordial.shareImgToWeChatZone(mContext ,saveFile ,content)
                    }
                })
                mediaDownloadUtils.downloadBitmapText(content)
            }
        }
    }

    /**
     * This takes effect only for rows bound afterwards. Nothing here calls notifyDataSetChanged,
     * so rows already on screen keep the old text until they are rebound.
     */
    fun setGuideName(guideName: String){
        this.guideName = guideName
    }

    class ViewHolder(itemView : View): RecyclerView.ViewHolder(itemView){
        val iv : ImageView = itemView.findViewById(R.id.item_rv_ma_iv)
        val tvTitle : TextView = itemView.findViewById(R.id.item_rv_ma_tv_title)
        val tvName : TextView = itemView.findViewById(R.id.item_rv_ma_tv_name)
        val tvTime : TextView = itemView.findViewById(R.id.item_rv_ma_tv_time)
    }
}
