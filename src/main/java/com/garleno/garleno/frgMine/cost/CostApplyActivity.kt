/*
 * Market cost application form: the user picks an application type, enters an amount and an
 * optional remark, and attaches up to three voucher images before submitting. On start, a
 * permission check both hides the no-permission view and loads the type list, and the type popup
 * is built from that list. Each image goes through a permission request, the picture selector,
 * onActivityResult and then an upload. The uploaded URL is stored in the slot that `code` recorded
 * when the image was clicked, and the slot URLs are joined into imgUrls. Submit checks type,
 * amount and images in turn, then posts a signed parameter map.
 */
package com.garleno.garleno.frgMine.cost

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.garleno.garleno.R
import com.garleno.garleno.model.CostApplyType
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.utils.pictureSelector.GlideEngine
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.garleno.garleno.views.popup.CostApplyTypePopupWindow
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.act_cost_apply.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

//市场费用申请
class CostApplyActivity : AppCompatActivity(), android.view.View.OnClickListener {
    private val mContext: Context = this
    private lateinit var popup: CostApplyTypePopupWindow// popup申请类型
    /**
     * Slot numbers, not Android request codes; the picker itself always uses 188.
     */
    private val REQUEST_CODE_IMG1 = 1
    private val REQUEST_CODE_IMG2 = 2
    private val REQUEST_CODE_IMG3 = 3
    /**
     * Set on each image click before getPermission; onActivityResult reads it to choose the
     * preview view, and postUploadImg copies it so the upload lands in that slot.
     */
    private var code = REQUEST_CODE_IMG1//请求码，1：图片1，2：图片2，3：图片3
    /**
     * Rebuilt from slotUrls after each successful upload, e.g. slots 1 and 3 filled gives "u1@u3";
     * it stays empty until the first upload succeeds, which submit checks.
     */
    private var imgUrls = ""//图片url
    /**
     * Indexed by slot number minus one; null means that slot has no uploaded image yet.
     */
    private val slotUrls = arrayOfNulls<String>(3)//各图片位置对应的url
    private val disposables = CompositeDisposable()
    private var costApplyTypes = arrayListOf<CostApplyType>()// 申请类型
    /**
     * Id 0 means nothing has been chosen yet, and submit rejects it.
     */
    private var costApplyType = CostApplyType(0,"")// 选中类型

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_cost_apply)

        // 状态栏染色
       val window = window
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()//顶部栏点击事件

        img1.setOnClickListener(this)//图片1
        img2.setOnClickListener(this)//图片2
        img3.setOnClickListener(this)//图片3
        actionType.setOnClickListener(this)//选择类型
        submit.setOnClickListener(this)// 提交

        // costApplyTypes stays empty until this call succeeds, so an earlier type popup shows an
        // empty list.
        getCheckCostApplyPermission()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 188 matches forResult(188) in getPermission; with maxSelectNum(1) only selectList[0] is
        // used.
        if (resultCode == RESULT_OK && requestCode == 188) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            val file = File(selectList[0].compressPath)
            // The upload starts before the preview is set and reads `code` at once, so the slot is
            // fixed at this point.
            postUploadImg(file)
            if (code == REQUEST_CODE_IMG1){
                Glide.with(this).load(File(selectList[0].compressPath)).into(img1)
            }
            else if (code == REQUEST_CODE_IMG2){
                Glide.with(this).load(File(selectList[0].compressPath)).into(img2)
            }
            else if (code == REQUEST_CODE_IMG3){
                Glide.with(this).load(File(selectList[0].compressPath)).into(img3)
            }

            LogUtils.showLog("HttpConnect-cut", "path=" + selectList[0].compressPath)// 压缩后文件路径
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            ab_ll_left -> {// 顶部栏-返回按钮
                finish()
            }
            ab_ll_right -> {// 顶部栏-申请记录
                val intent = Intent(mContext, CostApplyRecordActivity::class.java)
                startActivity(intent)
            }
            img1 ->{// 图片1
                code = REQUEST_CODE_IMG1
                getPermission()
            }
            img2 ->{// 图片2
                code = REQUEST_CODE_IMG2
                getPermission()
            }
            img3 ->{// 图片3
                code = REQUEST_CODE_IMG3
                getPermission()
            }
            actionType ->{// 选择类型
                // A new popup is built on each click from the current list, so types loaded after
                // an earlier click still appear.
                popup = CostApplyTypePopupWindow(mContext, costApplyTypes)
                popup.setOnItemClickListener(object :CostApplyTypePopupWindow.OnItemClickListener{
                    override fun onItemClick(type: CostApplyType) {
                        costApplyType = type
                        actionType.text = type.name
                    }
                })
                popup.showAsDropDown(actionType)
            }
            submit ->{// 提交
                // Checks run in order (type, amount, images) and stop at the first failure; the
                // remark may be empty.
                if (costApplyType.id==0){
                    CustomToast.showShortToast(mContext, "请选择申请类型")
                    return
                }
                // The amount is sent as the raw text; it is not parsed as a number here.
                val s = predictMoney.text.toString()
                if (TextUtils.isEmpty(s)) {
                    CustomToast.showShortToast(mContext, "请输入申请金额")
                    return
                }
                if (TextUtils.isEmpty(imgUrls)){
                    CustomToast.showShortToast(mContext, "请上传凭证")
                    return
                }
                postCostApply(s)
            }
        }
    }

    // 初始化ActionBar
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "市场费用申请"
        ab_ll_right.setOnClickListener(this)
        ab_tv_right.text = "申请记录"
    }

    // 验证权限
    private fun getCheckCostApplyPermission() {
        val loading = ProgressLoadingDialog(mContext)
        loading.show()
        val service = HttpManager.getRetrofitInterface()
        val call = service.getCheckCostApplyPermission()
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                loading.dismiss()
                if (result.isSuccess) {
                    // Replaces the list that the type popup is later built from.
                    costApplyTypes = result.data
                    noPermission.visibility = View.GONE
                }
                else{
                    //输出错误信息
                    ResultCheckUtils().checkResult(mContext, result)
                }
            }) { throwable ->
                loading.dismiss()
                //输出错误信息
                ThrowableCheckUtils().showThrowable(mContext, throwable)
            }
    }

    // Post，提交申请
    private fun postCostApply(amount:String) {
        //loading框
        val loading = ProgressLoadingDialog(mContext)
        loading.show()

        val content = remark.text.toString()

        // Milliseconds divided by 1000 with integer division, e.g. 12345678 ms gives "12345".
        val timestampParam: String = (System.currentTimeMillis() / 1000).toString()// 当前时间戳（秒）
        val map = HashMap<String, String>()// 请求参数
        map["amount"] = amount// 申请金额
        map["content"] = content// 申请内容
        map["pictures"] = imgUrls// 图片
        map["type"] = costApplyType.id.toString()// 申请类型ID
        map["timestampParam"] = timestampParam// 时间戳参数
        // The signed string is "Dn", then the timestamp, then amount, content, pictures and type
        // as key=value joined by "&", with raw values, e.g.
        // "Dn12345amount=100&content=&pictures=a@b&type=2"; it must use the same values placed in
        // the map.
        val sign = SecretUtils.byMD5Code("Dn$timestampParam" + "amount=" + amount + "&content=" + content + "&pictures=" + imgUrls + "&type="  + costApplyType.id)
        map["signParam"] = sign
        //创建call，获取返回结果
        val service = HttpManager.getRetrofitInterface()
        val call = service.postCostApply(map)
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                loading.dismiss()
                if (result.isSuccess) {
                    // A successful submit leaves the form open; "查看记录" opens the record list on
                    // top, and "返回" closes this screen.
                    AlertDialog(this)
                        .setTitle("温馨提示")
                        .setMsg("提交成功，等待审核")
                        .setBlueBtn("查看记录", object : AlertDialog.OnDialogClickListener{
                            override fun onClick() {
                                startActivity(Intent(mContext, CostApplyRecordActivity::class.java))
                            }
                        })
                        .setWhiteBtn("返回", object : AlertDialog.OnDialogClickListener{
                            override fun onClick() {
                                finish()
                            }
                        })
                        .show()
                }
                else{
                    //输出错误信息
                    ResultCheckUtils().checkResult(mContext, result)
                }
            }) { throwable ->
                loading.dismiss()
                //输出错误信息
                ThrowableCheckUtils().showThrowable(mContext, throwable)
            }
    }

    // RxPermission申请权限 存储空间、相机
    private fun getPermission() {
        val rxPermissions = RxPermissions(this)
        // Emits a single boolean that is true only when both storage and camera are granted.
        rxPermissions.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
            .subscribe { granted ->
                if (granted) {
                    //权限允许
                    //相册
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)// 最大图片选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .isCamera(true)// 是否显示拍照按钮
                        .compress(true)// 是否压缩
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .loadImageEngine(GlideEngine.createGlideEngine())// 加载图片引擎
                        .forResult(188)//结果回调onActivityResult code
                } else {
                    //权限拒绝
                    CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限")
                    // On denial, opens this app's details page in system settings so the user can
                    // grant the permissions there.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri: Uri = Uri.parse("package:" + packageName)
                    intent.data = uri
                    startActivity(intent)//跳转到设置页面, 让用户自己打开设置权限问题
                }
            }
    }

    // 上传图片
    private fun postUploadImg(file: File) {
        val loading = ProgressLoadingDialog(mContext)
        loading.show()
        // The file is sent as an octet-stream part under the form field name "image".
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val body = MultipartBody.Part.createFormData("image", file.name, requestBody)
        val service = HttpManager.getRetrofitInterface()
        val call = service.postUploadImg(body)
        // Copied now so that a later image click changing `code` cannot redirect this result to
        // another slot.
        val slot = code
        disposables.add(call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                loading.dismiss()
                if (result.isSuccess) {
                    CustomToast.showShortToast(this@CostApplyActivity.mContext, "上传成功")
                    // Uploading again to the same slot replaces its URL, and imgUrls is rebuilt in
                    // slot order, skipping empty slots.
                    slotUrls[slot - 1] = result.data.url
                    imgUrls = slotUrls.filterNotNull().joinToString("@")
                    // The picture selector's cache files are cleared only after the URL has been
                    // stored.
                    PictureFileUtils.deleteCacheDirFile(this@CostApplyActivity.mContext, 1)
                }
                else{
                    //输出错误信息
                    ResultCheckUtils().checkResult(this@CostApplyActivity.mContext, result)
                }
            }) { throwable ->
                loading.dismiss()
                //输出错误信息
                ThrowableCheckUtils().showThrowable(this@CostApplyActivity.mContext, throwable)
            })
    }

    override fun onDestroy() {
        // Disposes the upload subscriptions so their callbacks do not touch views after the
        // activity is destroyed.
        disposables.clear()
        super.onDestroy()
    }

    //重写返回，用于popup隐藏
    override fun onBackPressed() {
        // The popup is created only on the first type click, so isInitialized guards against
        // reading it before then.
        if (::popup.isInitialized && popup.isShowing){
            popup.dismiss()
        }
        else{
            super.onBackPressed()
        }
    }
}
