/*
 * Binds MaterialZone items into cards with a brand image, text that can be expanded, and either a
 * 3-column image grid, a single video thumbnail or a link preview, plus a goods button. The share
 * button copies the card text to the clipboard and picks a route by file_type. Media items get a
 * storage permission check and, off Wi-Fi, a confirm dialog, then a download, and then a bottom
 * dialog offering share targets. Link items go straight to a link share dialog. Every chosen
 * target first posts a signed send record to the server, and only a successful reply opens the
 * WeChat action.
 */
package com.garleno.garleno.adapter

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.text.ClipboardManager
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.frgGoods.GoodsDetailActivity
import com.garleno.garleno.frgHome.materialZone.MaterialZoneActivity
import com.garleno.garleno.frgHome.materialZone.MaterialZoneGoodsActivity
import com.garleno.garleno.model.MaterialZone
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.MediaDownloadUtils
import com.garleno.garleno.utils.NetworkUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.TextUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.WeChatShareUtils
import com.garleno.garleno.utils.WeChatShareUtilsPrimordial
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * Holds the caller's list itself: getItemCount reads its size and the expand toggle writes isAll
 * back into its elements. getPermission casts mContext to MaterialZoneActivity, so the share path
 * throws a ClassCastException if the adapter is built with any other context.
 */
class RVAdapterMaterialZone(val mContext: Context, val list: ArrayList<MaterialZone>): RecyclerView.Adapter<RVAdapterMaterialZone.ViewHolder>() {

    /**
     * Inflating with a null root means the item root's layout_* attributes are not resolved
     * against the RecyclerView parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        //创建ViewHolder
        val view: View? = View.inflate(parent.context, R.layout.item_rv_material_zone, null)
        // The !! relies on View.inflate returning a view for a valid layout id.
        return ViewHolder(view!!)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //绑定数据
        val data = list[position]
        //加载图片
        GlideUtils.loadImgWithGlide(mContext, data.brand_img_url, R.color.whiteF5F5F5, holder.iv)

        //名称
        holder.tvName.text = data.brand_name

        //备货提示图标
        when(data.show_i){
            "1" ->{
                // Only show_i equal to "1" shows the stocking hint; any other value, null
                // included, falls to the else branch and hides it.
                holder.ivHint.visibility = View.VISIBLE
            }
            else ->{
                holder.ivHint.visibility = View.GONE
            }
        }

        //时间
        holder.tvTime.text = data.time

        //热度
        holder.tvHot.text = data.shares

        //描述
        holder.tvText.text = TextUtils.convertTextFromHtml(data.content, "p")

        //加载后
        holder.tvText.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            // Runs once after layout, when lineCount is known. The listener removes itself at once
            // so it does not fire on every later frame, and returning false skips this frame so
            // the next one draws tvAll with its final visibility. For example, 3 lines hides tvAll
            // and 8 lines shows it.
            override fun onPreDraw(): Boolean {
                holder.tvText.viewTreeObserver.removeOnPreDrawListener(this)
                when {
                    holder.tvText.lineCount <= 5 -> holder.tvAll.visibility = View.GONE
                    else -> holder.tvAll.visibility = View.VISIBLE
                }
                return false
            }
        })

        //展开-收起
        when(data.isAll){
            // isAll true lifts the limit to 100 lines and labels the toggle "收起". Otherwise the
            // text is capped at 5 lines under "全部", which matches the 5-line threshold in
            // onPreDraw above.
            true -> {
                holder.tvAll.text = "收起"
                holder.tvText.maxLines = 100
            }
            else -> {
                holder.tvAll.text = "全部"
                holder.tvText.maxLines = 5
            }
        }

        //RV
        holder.rv.layoutManager = GridLayoutManager(mContext, 3)
        // Turning off nested scrolling keeps the inner grid from taking scroll gestures away from
        // the outer list.
        holder.rv.isNestedScrollingEnabled = false

        //类型 file_type 1图文 2视频 3链接
        when(data.file_type){
            //图文
            "1" -> {
                holder.rv.visibility = View.VISIBLE
                // Clearing the adapter on an empty upload list keeps a recycled holder from still
                // showing the previous item's images.
                if (data.upload_file.size > 0){
                    holder.rv.adapter = RVAdapterMaterialZoneImg(mContext, data.upload_file, false, "")
                }else {
                    holder.rv.adapter = null
                }
                holder.llUrl.visibility = View.GONE
            }
            //视频
            "2" -> {
                holder.rv.visibility = View.VISIBLE
                if (data.upload_file.size > 0){
                    // A video uses only one grid cell: the video_thumb image, the video flag true,
                    // and the first upload_file entry as the video address. Any further entries
                    // are ignored.
                    val thumb = ArrayList<String>()
                    thumb.add(data.video_thumb)
                    holder.rv.adapter = RVAdapterMaterialZoneImg(mContext, thumb, true, data.upload_file[0])
                }else {
                    holder.rv.adapter = null
                }
                holder.llUrl.visibility = View.GONE
            }
            //链接
            "3" -> {
                // A link hides the grid and fills the link panel from share_pic and title instead.
                holder.rv.visibility = View.GONE
                holder.llUrl.visibility = View.VISIBLE
                GlideUtils.loadImgWithGlide(mContext, data.share_pic, R.color.whiteF5F5F5, holder.ivUrl)

                holder.tvUrl.text = data.title
            }
        }

        val user = SharePreUtils.getUser(mContext)
        //是否显示商品
        when {
            // The user flag wins: when isModule_goods_cart_hide is set, the goods button is hidden
            // whatever relate_type says. Otherwise only relate_type "0" hides it.
            user.isModule_goods_cart_hide -> {
                holder.tvGoods.visibility = View.GONE
            }
            else -> {
                when(data.relate_type){
                    "0" -> {
                        holder.tvGoods.visibility = View.GONE
                    }
                    else -> {
                        holder.tvGoods.visibility = View.VISIBLE
                    }
                }
            }
        }

        //展开-收起
        holder.tvAll.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Flips the stored isAll for the position captured at bind and rebinds every row,
                // so the maxLines and label branch above reapplies the new state.
                list[position].isAll = !data.isAll
                notifyDataSetChanged()
            }

        })

        //查看商品
        holder.tvGoods.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // relate_type "1" opens the brand goods list with brandId and "2" opens one goods
                // detail with goodsId. Any other value does nothing.
                when(data.relate_type){
                    //relate_type: 关联商品类型 0无 1品牌商品 2商品ID
                    "1" -> {
                        val intent = Intent(mContext, MaterialZoneGoodsActivity::class.java)
                        intent.putExtra("brandId", data.brand_id)
                        mContext.startActivity(intent)
                    }
                    "2" -> {
                        val intent = Intent(mContext, GoodsDetailActivity::class.java)
                        intent.putExtra("goodsId", data.goods_id)
                        mContext.startActivity(intent)
                    }
                }
            }
        })

        //转发
        holder.tvShare.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Shares the displayed, HTML-converted text, not the raw content; this is what
                // ends up on the clipboard.
                postMaterialZoneSend(data.id, data, holder.tvText.text.toString())
            }
        })

        //跳转
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Only link items (file_type "3") navigate on a card tap. The web view gets h5_url
                // as "data" for loading and h5_share_url as "route" for its own share, with
                // isShare set to true.
                if (data.file_type == "3"){
                    val intent = Intent(mContext, WebViewActivity::class.java)
                    intent.putExtra("title", data.title)
                    intent.putExtra("data", data.h5_url)
                    intent.putExtra("isShare", true)
                    intent.putExtra("description", data.description)
                    intent.putExtra("route", data.h5_share_url)
                    intent.putExtra("pic", data.share_pic)
                    intent.putExtra("type", "")
                    intent.putExtra("id", data.id)
                    mContext.startActivity(intent)

                    LogUtils.showLog("HttpConnect", "data=" + data.toString())
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * Looks up each child view once per holder, so binding only sets values and never searches the
     * view tree.
     */
    class ViewHolder(item: View): RecyclerView.ViewHolder(item) {
        val iv: ImageView = item.findViewById(R.id.item_rv_mz_iv)//品牌图片-
        val tvName: TextView = item.findViewById(R.id.item_rv_mz_tv_name)//品牌-
        val ivHint: ImageView = item.findViewById(R.id.item_rv_mz_iv_hint)//备货的提示-
        val tvTime: TextView = item.findViewById(R.id.item_rv_mz_tv_time)//时间-
        val tvHot: TextView = item.findViewById(R.id.item_rv_mz_tv_hot)//热度
        val tvText: TextView = item.findViewById(R.id.item_rv_mz_tv_text)//文本
        val tvAll: TextView = item.findViewById(R.id.item_rv_mz_tv_all)//展开-全文
        val rv: RecyclerView = item.findViewById(R.id.item_rv_mz_rv)//图片

        val llUrl: LinearLayout = item.findViewById(R.id.item_rv_mz_ll_url)//链接
        val ivUrl: ImageView = item.findViewById(R.id.item_rv_mz_iv_url)
        val tvUrl: TextView = item.findViewById(R.id.item_rv_mz_tv_url)

        val tvGoods: TextView = item.findViewById(R.id.item_rv_mz_tv_goods)//查看商品
        val tvShare: TextView = item.findViewById(R.id.item_rv_mz_tv_share)//转发
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE; requestEach emits one Permission per requested name, here
     * just one. On a grant it downloads at once on Wi-Fi or after a confirm dialog otherwise. A
     * denial that can still be asked again only shows a toast. A denial with "never ask again"
     * opens this app's system settings page. All arguments pass unchanged to mediaDownload.
     */
    private fun getPermission(id: String, type: String, list: ArrayList<String>, minUrl: String,  saveFile: File, content: String, isMix: Boolean) {
        val rxPermissions = RxPermissions(mContext as MaterialZoneActivity)
        rxPermissions
            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    if (permission.granted) {
                        //用户已经同意该权限
                        if (NetworkUtils.isWiFiEnable(mContext)){
                            mediaDownload(id, type, list, minUrl, saveFile, content, isMix)
                        }else {
                            AlertDialog(mContext)
                                .setTitle("温馨提示")
                                .setMsg("当前为非WIFI状态，确认下载吗？")
                                .setBlueBtn("确认", object : AlertDialog.OnDialogClickListener{
                                    override fun onClick() {
                                        mediaDownload(id, type, list, minUrl, saveFile, content, isMix)
                                    }
                                })
                                .setWhiteBtn("取消", object : AlertDialog.OnDialogClickListener{
                                    override fun onClick() {
                                        // 取消按钮
                                    }
                                })
                                .show()
                        }

                    } else if (permission.shouldShowRequestPermissionRationale) {

                        //用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        CustomToast.showShortToast(mContext, "没有该权限不能下单哦")
                    } else {

                        //用户拒绝了该权限，并且选中『不再询问』。点击请求权限，不弹dialog
                        //跳到应用设置界面
                        CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“读取文件”权限")
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.parse("package:" + (mContext as MaterialZoneActivity).packageName)
                        mContext.startActivity(intent)
                    }
                }
            })
    }

    //下载
    internal fun mediaDownload(id: String, type: String, list: ArrayList<String>, minUrl: String,  saveFile: File, content: String, isMix: Boolean){
        // type "1" is one image saved to saveFile, "2" is several images, and "3" is one video.
        // isMix, set by the caller when a QR is shown and mini_code is non-empty, picks the
        // MediaDownloadUtils variants that also take minUrl. Every branch opens showShareDialogImg
        // with the same arguments once its download reports finished. In "1" and "3" an empty list
        // starts nothing, so no dialog appears.
        when(type){
            "1" -> {
                if (isMix){
                    if (list.size > 0){
                        val mdu = MediaDownloadUtils(mContext, list[0], minUrl, saveFile)
                        mdu.setOnDownloadFinishListener(object : MediaDownloadUtils.DownloadFinishListener{
                            override fun downloadFinish() {
                                showShareDialogImg(id, type, saveFile, content)
                            }
                        })
                        mdu.downloadImgMix()
                    }
                }else {
                    if (list.size > 0){
                        val mdu = MediaDownloadUtils(mContext, list[0], saveFile)
                        mdu.setOnDownloadFinishListener(object : MediaDownloadUtils.DownloadFinishListener{
                            override fun downloadFinish() {
                                showShareDialogImg(id, type, saveFile, content)

                            }
                        })
                        mdu.downloadFile()
                    }
                }
            }
            "2" -> {
                if (isMix){
                    // The list variants take no saveFile, so for type "2" the saveFile passed on
                    // to the dialog is only carried along.
                    val mdu = MediaDownloadUtils(mContext, list, minUrl)
                    mdu.setOnDownloadFinishListener(object : MediaDownloadUtils.DownloadFinishListener{
                        override fun downloadFinish() {
                            showShareDialogImg(id, type, saveFile, content)

                        }
                    })
                    mdu.downloadImgListMix()
                }else {
                    val mdu = MediaDownloadUtils(mContext, list)
                    mdu.setOnDownloadFinishListener(object : MediaDownloadUtils.DownloadFinishListener{
                        override fun downloadFinish() {
                            showShareDialogImg(id, type, saveFile, content)

                        }
                    })
                    mdu.downloadImgList()
                }
            }
            "3" -> {
                if (list.size > 0){
                    // The video path has no mix variant; isMix and minUrl are not read here.
                    val mdu = MediaDownloadUtils(mContext, list[0], saveFile)
                    mdu.setOnDownloadFinishListener(object : MediaDownloadUtils.DownloadFinishListener{
                        override fun downloadFinish() {
                            showShareDialogImg(id, type, saveFile, content)
                        }
                    })
                    mdu.downloadFile()
                }
            }
        }
    }

    /**
     * Only a single image ("1") offers the direct friend and moments buttons. Multi-image ("2")
     * and video ("3") offer only "open WeChat". Each title says the copy text is on the clipboard
     * and the media is in the album.
     */
    private fun showShareDialogImg(id: String, type: String, saveFile: File, content: String){
        val dialog = Dialog(mContext, R.style.FullscreenDialogTheme_Bottom)
        dialog.setContentView(R.layout.dia_share_material_img)//设置布局

        val tvTitle = dialog.findViewById<TextView>(R.id.dia_smi_tv_title)
        val tvOpen = dialog.findViewById<TextView>(R.id.dia_smi_tv_open)
        val tvW = dialog.findViewById<TextView>(R.id.dia_smi_tv_w)
        val tvWZ = dialog.findViewById<TextView>(R.id.dia_smi_tv_wz)

        when (type) {
            "1" -> {
                tvTitle.text = "素材文案已复制，图片已保存至手机相册"
                tvOpen.visibility = View.GONE
                tvW.visibility = View.VISIBLE
                tvWZ.visibility = View.VISIBLE
            }
            "2" -> {
                tvTitle.text = "素材文案已复制，图片已保存至手机相册"
                tvOpen.visibility = View.VISIBLE
                tvW.visibility = View.GONE
                tvWZ.visibility = View.GONE
            }
            "3" -> {
                tvTitle.text = "素材文案已复制，视频已保存至手机相册"
                tvOpen.visibility = View.VISIBLE
                tvW.visibility = View.GONE
                tvWZ.visibility = View.GONE
            }
        }

        //背景
        dialog.findViewById<RelativeLayout>(R.id.dia_ms_rl).setOnClickListener(object : View.OnClickListener{
            // Tapping the dimmed background closes the dialog without any share or server call.
            override fun onClick(p0: View?) {
                dialog.dismiss()
            }
        })

        //打开微信
        tvOpen.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The codes "1", "2" and "3" chosen here pick the WeChat action in the second
                // postMaterialZoneSend. An empty MaterialZone is enough, because those actions
                // read only saveFile and content.
                postMaterialZoneSend(id, "1", saveFile, content, MaterialZone())
                dialog.dismiss()
            }
        })
        //wechat
        tvW.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                postMaterialZoneSend(id, "2", saveFile, content, MaterialZone())
                dialog.dismiss()
            }
        })

        //wechat zone
        tvWZ.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                postMaterialZoneSend(id, "3", saveFile, content, MaterialZone())
                dialog.dismiss()
            }
        })

        dialog.show()
    }
    /**
     * Link sharing needs no download or permission; codes "4" and "5" share title, description,
     * h5_share_url and share_pic from data to a friend or to moments.
     */
    private fun showShareDialogUrl(id: String, data: MaterialZone){
        val dialog = Dialog(mContext, R.style.FullscreenDialogTheme_Bottom)
        dialog.setContentView(R.layout.dia_share_material_url)//设置布局

        //取消
        dialog.findViewById<TextView>(R.id.dia_smu_tv_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog.dismiss()
            }
        })

        //wechat
        dialog.findViewById<ImageView>(R.id.dia_smu_iv_friend).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // An empty File and empty content are passed because the link actions read only
                // data.
                postMaterialZoneSend(id, "4", File(""), "", data)
                dialog.dismiss()
            }
        })

        //wechat zone
        dialog.findViewById<ImageView>(R.id.dia_smu_iv_zone).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                postMaterialZoneSend(id, "5", File(""), "", data)
                dialog.dismiss()

            }
        })

        dialog.show()
    }

    /**
     * Copies str to the clipboard first, so every type leaves the text there even when nothing
     * else happens. Video goes to type "3" with a millis-named .mp4 in the public Downloads
     * folder. Images go to "1" for exactly one image, with a millis-named .jpg, and to "2" for
     * several. Example: file_type "1", three images, is_show_qr true and mini_code non-empty gives
     * type "2", isMix true and an empty File. Media items with an empty upload_file, or an unknown
     * file_type, stop after the copy.
     */
    private fun postMaterialZoneSend(id: String, data: MaterialZone, str: String){
        //复制
        val manager: ClipboardManager? = mContext.getSystemService(Activity.CLIPBOARD_SERVICE) as ClipboardManager
        manager!!.text = str

        //视频
        if (data.file_type == "2" && data.upload_file.size > 0){
            //下载视频
            val saveFile = File(
                Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                , "${System.currentTimeMillis()}.mp4")
            // Content is read back from the clipboard just written, so it equals str.
            getPermission(id,"3", data.upload_file, data.mini_code, saveFile, manager.text.toString(), false)
        }else if(data.file_type == "1" && data.upload_file.size > 0){
            // The QR variant needs both the is_show_qr flag and a non-null, non-empty mini_code;
            // otherwise it falls back to plain images with an empty minUrl.
            if (data.isIs_show_qr && data.mini_code != null && data.mini_code.isNotEmpty()){
                //图文-带二维码
                if (data.upload_file.size == 1){
                    //图文-带二维码-1张
                    val saveFile = File(
                        Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        , "${System.currentTimeMillis()}.jpg")
                    getPermission(id,"1", data.upload_file, data.mini_code, saveFile, manager.text.toString(), true)
                }else {
                    //图文-带二维码-多张
                    getPermission(id,"2", data.upload_file, data.mini_code, File(""), manager.text.toString(), true)
                }
            }else {
                //图文
                if (data.upload_file.size == 1){
                    //图文-1张
                    val saveFile = File(
                        Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        , "${System.currentTimeMillis()}.jpg")
                    getPermission(id,"1", data.upload_file, "", saveFile, manager.text.toString(), false)
                }else {
                    //图文-多张
                    getPermission(id,"2", data.upload_file, "", File(""), manager.text.toString(), false)
                }
            }
        }else if(data.file_type == "3"){
            showShareDialogUrl(id, data)
        }
    }

    /**
     * CheckResult is suppressed because the returned Disposable is not kept, so the request runs
     * to its callbacks even if the dialog or screen goes away.
     */
    @SuppressLint("CheckResult")
    internal fun postMaterialZoneSend(id: String, type: String, saveFile: File, content: String, data: MaterialZone){
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()

        // The timestamp is in whole seconds and is both sent and hashed, so the two values must
        // come from this one variable.
        val timestamp = (System.currentTimeMillis()/1000).toString()
        val mMap = mutableMapOf<String, String>()
        mMap["source_material_id"] = id
        mMap["role_type"] = SharePreUtils.getUser(mContext).role
        mMap["timestampParam"] = timestamp
        // The sign is the MD5 of a fixed prefix, then the timestamp, then
        // "source_material_id=<id>&role_type=<role>". With id "42" and role "1" the tail is
        // "source_material_id=42&role_type=1". Field order and separators must match what the
        // server hashes.
        mMap["signParam"] = SecretUtils.byMD5Code("SIGN_SALT_PLACEHOLDER" + timestamp
                + "source_material_id=" + id
                + "&role_type=" + SharePreUtils.getUser(mContext).role)
        // The request runs on the io scheduler and the result comes back on the main thread, so
        // the dialog and share calls touch the UI safely from the callbacks.
        HttpManager.getRetrofitInterface()
            .postMaterialZoneSend(mMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Result<Any>> { t ->
                dialog.dismiss()
                // The share action runs only when the server reports success. A failed result goes
                // to ResultCheckUtils and nothing is shared.
                if (t.isSuccess) {
                    LogUtils.showLog("HttpConnect", "message=" + t.msg)
                    // "1" only opens WeChat, "2" sends the image file to a friend, and "3" posts
                    // it with content to moments. "4" and "5" share the link card, with the last
                    // argument true for a friend and false for moments. Any other code only logs.
                    when(type){
                        "1" -> WeChatShareUtilsPrimordial.openWeChat(mContext)
                        "2" -> WeChatShareUtilsPrimordial.shareImgToWeChatFriend(mContext, saveFile)
                        "3" -> WeChatShareUtilsPrimordial.shareImgToWeChatZone(mContext, saveFile, content)
                        "4" -> WeChatShareUtils().WeChatShare(mContext, data.title, data.description, data.h5_share_url, data.share_pic, true)
                        "5" -> WeChatShareUtils().WeChatShare(mContext, data.title, data.description, data.h5_share_url, data.share_pic, false)
                    }
                } else {
                    ResultCheckUtils().checkResult(mContext, t)
                }
            }, Consumer<Throwable> { e ->
                dialog.dismiss()
                // Network or parsing errors close the loading dialog and hand the throwable to
                // ThrowableCheckUtils for display.
                ThrowableCheckUtils().showThrowable(mContext, e)
            })
    }
}
