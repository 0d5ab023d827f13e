/*
 * Shows a store's profile, its business licence and food licence images with their review status,
 * and lets the user fill in floor area, staff count and an indoor photo. onCreate wires the save
 * button, hides the area, staff and photo rows for "KA" stores, and calls getShopInfo. getShopInfo
 * fills every view and attaches tap handlers whose behaviour depends on each item's status.
 * Tapping an uploadable image sets the shared field type and goes through getPermission to the
 * camera. onActivityResult then routes the compressed photo by type: 6 goes to uploadImgLicenceUp,
 * and anything else goes to postUploadImg, which for 4 chains into uploadImgShopInfo and for 5
 * only keeps the URLs that uploadImgShopInfoS sends later. Each successful save calls getShopInfo
 * again, so the screen shows the server's current state.
 */
package com.garleno.garleno.frgMine.shopInfo

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garleno.garleno.PicPreviewActivity
import com.garleno.garleno.R
import com.garleno.garleno.utils.GlideUtils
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
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.act_shop_info.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ShopInfoActivity : AppCompatActivity() {


    /**
     * The activity itself, kept in a field so listeners and Rx callbacks can pass a Context
     * without qualifying this.
     */
    val mContext : Context = this

    /**
     * Relative URL returned by postUploadImg for an indoor photo (type 5), sent as "url" by
     * uploadImgShopInfoS; it stays empty until such a photo is uploaded while this activity is
     * alive.
     */
    private var licenseImgStr = ""
    /**
     * Absolute URL of the indoor photo, filled either from the server in getShopInfo or from an
     * upload; the save check only tests whether it is empty.
     */
    var absShopImg = ""

    /**
     * Set by an image tap handler just before getPermission, and read later by onActivityResult
     * and postUploadImg to route the photo. It starts at 1, which no branch in postUploadImg acts
     * on, so a handler must set it before the camera opens.
     */
    var type = 1   //4：营业执照  5：门店照片  6：食品经营许可证

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_shop_info)
        val window = window
        // The colour string comes from preferences; Color.parseColor throws
        // IllegalArgumentException if it cannot parse it.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(this))
        initActionBar()


        act_si_tv_save.setOnClickListener {
            // The save goes ahead if any one of area, staff count or photo is present; the toast
            // is reached only when all three are empty, e.g. area "" and staff "3" skips straight
            // to the upload.
            if(act_si_et_shoparea.text.toString().length == 0){//面积为空，门店人数和门店照片任选其一
                if(act_si_et_shoppeo.text.toString().length == 0){
                    if(absShopImg.length == 0) {
                        CustomToast.showShortToast(mContext, "请至少填写店铺面积、店铺人数、店铺图片中的一项")
                        return@setOnClickListener
                    }
                }
            }
            // Fields left blank are sent as empty strings.
            uploadImgShopInfoS()
        }

        val user = SharePreUtils.getUser(this)
        // For these stores the three rows are hidden, but getShopInfo still fills them and the
        // save button still sends their values.
        if (user.store_logo == "KA"){//KA门店隐藏物理门店面积、门店人数、门店照片信息
            act_si_ll_mea.visibility = View.GONE
            act_si_ll_num.visibility = View.GONE
            act_si_ll_photo.visibility = View.GONE
        }
        // Runs after the listeners and visibility are set, so the server data can then lock fields
        // or hide the save button.
        getShopInfo()
    }

    /**
     * Only a successful CHOOSE_REQUEST is handled; if the camera is cancelled, type keeps the
     * value set by the last tap.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                // The food licence has its own endpoint; business licence (4) and indoor photo (5)
                // share postUploadImg, which branches on type once the upload succeeds.
                if (type == 6){
                    uploadImgLicenceUp(File(selectList[0].compressPath))
                }else {
                    postUploadImg(File(selectList[0].compressPath))
                }
                LogUtils.showLog("HttpConnect-cut", "path=" + selectList[0].compressPath)

            }
        }

    }

    // 初始化标题栏
    private fun initActionBar() {
        //返回按钮
        ab_ll_left.setOnClickListener {
            finish()
        }
        ab_tv_centre.text = "门店资料"
    }

    /**
     * Storage and camera are requested together; RxPermissions' request emits true only if every
     * permission is granted.
     */
    fun getPermission() {
        @Suppress("DEPRECATION")
        val rxPermission = RxPermissions(this)
        rxPermission.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ).subscribe(object : Consumer<Boolean> {
            override fun accept(t: Boolean?) {
                if (t!!) {
                    // Opens the camera directly for a single image, compressing photos above 100
                    // KB; the result comes back to onActivityResult under CHOOSE_REQUEST.
                    PictureSelector.create(this@ShopInfoActivity)
                        .openCamera(PictureMimeType.ofImage()) // 单独拍照
                        .maxSelectNum(1)
                        .imageSpanCount(3) // 每行显示个数 int
                        .isCamera(true) // 是否显示拍照按钮 true or false
                        .compress(true) // 是否压缩 true or false
                        .minimumCompressSize(100) // 小于100kb的图片不压缩
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
                } else {
                    // On any denial the app's system settings page is opened; the user must grant
                    // the permissions there and tap the image again.
                    CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限")
                    // 跳转到设置页，自行开启
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                }
            }
        })
    }

    /**
     * 获取门店信息
     */
    private fun getShopInfo() {
        // Each call creates its own dialog, which both the success and the error consumer dismiss.
        val loadingDialog= ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // The request runs on the IO scheduler and its results arrive on the main thread, so the
        // views can be updated directly.
        val oberver = HttpManager.getRetrofitInterface()

        oberver.getShopInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // If the result is not a success, ResultCheckUtils handles it and no view or
                // listener changes.
                if (it.isSuccess()) {
                    // The listeners below capture this object, so they act on the data from the
                    // latest load; each reload replaces them.
                    var info = it.data

                    //门店信息
                    act_si_tv_name.text = it.data.name
                    act_si_tv_con.text = it.data.consignee
                    act_si_tv_phone.text = it.data.phone
                    act_si_tv_id.text = it.data.id

                    var loa = StringBuilder()
                    // The location parts are joined by single spaces and only the outer spaces are
                    // trimmed, e.g. province "P", city "C", district "D" and empty town give "P C
                    // D " and then "P C D".
                    loa.append(info.province).append(" ").append(info.city).append(" ").append(info.district).append(" ").append(info.town)
                    act_si_tv_loa.text = loa.toString().trim()

                    act_si_tv_address.text = it.data.address
                    act_si_tv_no.text = it.data.business_code

                    //营业执照说明范例
                    val urlExample = it.data.example_img
                    GlideUtils.loadImgWithGlide(mContext, urlExample, R.drawable.img_default, act_si_iv_example)
                    //营业执照
                    val url = it.data.business_pic
                    // With an empty URL the licence view keeps whatever image the layout gives it.
                    if (url.isNotEmpty()) {
                        GlideUtils.loadImgWithGlide(mContext, it.data.business_pic, R.drawable.img_default, act_si_iv_license)
                    }
                    //营业执照点击事件
                    act_si_iv_example.setOnClickListener {
                        val list = ArrayList<String>()
                        list.add(info.example_img)
                        val intent = Intent(this@ShopInfoActivity, PicPreviewActivity::class.java)
                        intent.putStringArrayListExtra("list_url", list)
                        intent.putExtra("current_position", 0)
                        startActivity(intent)
                    }
                    act_si_iv_license.setOnClickListener {
                        // Status "2" (rejected) or "5" (awaiting upload) turns the tap into a
                        // re-upload with type 4; any other status opens the current image in
                        // PicPreviewActivity.
                        when(info.bus_status){
                            "2","5" -> {
                                type = 4
                                getPermission()
                            }
                            else -> {
                                val list = ArrayList<String>()
                                list.add(info.business_pic)
                                val intent = Intent(this@ShopInfoActivity, PicPreviewActivity::class.java)
                                intent.putStringArrayListExtra("list_url", list)
                                intent.putExtra("current_position", 0)
                                startActivity(intent)
                            }
                        }
                    }
                    act_si_tv_desc.setOnClickListener {
                        // Only a rejected licence shows the reason dialog; its button listener has
                        // an empty body.
                        if (info.bus_status == "2"){
                            val alertDialog = AlertDialog(this)
                            alertDialog.setTitle("审核失败").setMsg(info.remark).setBlueBtn("我知道了", object : AlertDialog.OnDialogClickListener{
                                override fun onClick() {
                                }

                            }).show()
                        }
                    }
                    // Maps the status to a label and colour; any status other than these four
                    // leaves the text from the layout or from an earlier load.
                    when(it.data.bus_status){
                        "0" ->{
                            act_si_tv_desc.text = "待审核"
                            act_si_tv_desc.setTextColor(resources.getColor(R.color.blue0E80FD))
                        }
                        "1" ->{
                            act_si_tv_desc.text = "审核成功"
                            act_si_tv_desc.setTextColor(resources.getColor(R.color.green02BB1B))
                        }
                        "2" ->{
                            act_si_tv_desc.text = "审核失败(点击查看失败原因)"
                            act_si_tv_desc.setTextColor(resources.getColor(R.color.redE20000))
                        }
                        "5" ->{
                            act_si_tv_desc.text = "待上传"
                            act_si_tv_desc.setTextColor(resources.getColor(R.color.black666666))
                        }
                    }

                    //食品经营许可证
                    val foodLicense = it.data.food_license
                    //食品经营许可证说明范例
                    val url_ = foodLicense.example
                    GlideUtils.loadImgWithGlide(mContext, url_, R.drawable.img_default, act_si_iv_example_)
                    //食品经营许可证图片
                    val url2 = foodLicense.photo
                    if (url2.isNotEmpty()) {
                        GlideUtils.loadImgWithGlide(mContext, foodLicense.photo, R.drawable.img_default, act_si_iv_license_)
                    }
                    //食品经营许可证点击事件
                    act_si_iv_example_.setOnClickListener {
                        val list = ArrayList<String>()
                        list.add(foodLicense.example)
                        val intent = Intent(this@ShopInfoActivity, PicPreviewActivity::class.java)
                        intent.putStringArrayListExtra("list_url", list)
                        intent.putExtra("current_position", 0)
                        startActivity(intent)
                    }
                    act_si_iv_license_.setOnClickListener {
                        // Same rule as the business licence, but type 6 sends the photo to
                        // uploadImgLicenceUp.
                        when(foodLicense.status){
                            "2","5" -> {
                                type = 6
                                getPermission()
                            }
                            else -> {
                                val list = ArrayList<String>()
                                list.add(foodLicense.photo)
                                val intent = Intent(this@ShopInfoActivity, PicPreviewActivity::class.java)
                                intent.putStringArrayListExtra("list_url", list)
                                intent.putExtra("current_position", 0)
                                startActivity(intent)
                            }

                        }
                    }

                    act_si_tv_desc_.setOnClickListener {
                        if (foodLicense.status == "2"){
                            val alertDialog = AlertDialog(this)
                            alertDialog.setTitle("审核失败").setMsg(foodLicense.reason).setBlueBtn("我知道了", object : AlertDialog.OnDialogClickListener{
                                override fun onClick() {
                                }

                            }).show()
                        }
                    }
                    when(foodLicense.status){
                        "0" ->{
                            act_si_tv_desc_.text = "待审核"
                            act_si_tv_desc_.setTextColor(resources.getColor(R.color.blue0E80FD))
                        }
                        "1" ->{
                            act_si_tv_desc_.text = "审核成功"
                            act_si_tv_desc_.setTextColor(resources.getColor(R.color.green02BB1B))
                        }
                        "2" ->{
                            act_si_tv_desc_.text = "审核失败(点击查看失败原因)"
                            act_si_tv_desc_.setTextColor(resources.getColor(R.color.redE20000))
                        }
                        "5" ->{
                            act_si_tv_desc_.text = "待上传"
                            act_si_tv_desc_.setTextColor(resources.getColor(R.color.black666666))
                        }
                    }

                    //门店面积人数
                    //图片说明范例
                    val url_s = it.data.example_indoor_photo
                    GlideUtils.loadImgWithGlide(mContext, url_s, R.drawable.img_default, act_si_iv_example_s)
                    //上传
                    val url2_s = it.data.indoor_photo
                    if (url2_s.isNotEmpty()) {
                        GlideUtils.loadImgWithGlide(mContext, it.data.indoor_photo, R.drawable.img_default, act_si_iv_license_s)
                        // Seeding this from the server lets the save check count a photo that was
                        // already uploaded.
                        absShopImg = it.data.indoor_photo
                    }
                    //图片点击事件
                    act_si_iv_example_s.setOnClickListener {
                        val list = ArrayList<String>()
                        list.add(info.example_indoor_photo)
                        val intent = Intent(this@ShopInfoActivity, PicPreviewActivity::class.java)
                        intent.putStringArrayListExtra("list_url", list)
                        intent.putExtra("current_position", 0)
                        startActivity(intent)
                    }
                    act_si_iv_license_s.setOnClickListener {
                        // The indoor photo has no status: it can be uploaded only while the server
                        // has none, and once one exists a tap only previews it.
                        if (info.indoor_photo.isEmpty()) {
                            type = 5
                            getPermission()
                        }else{
                            val list = ArrayList<String>()
                            list.add(info.indoor_photo)
                            val intent = Intent(this@ShopInfoActivity, PicPreviewActivity::class.java)
                            intent.putStringArrayListExtra("list_url", list)
                            intent.putExtra("current_position", 0)
                            startActivity(intent)
                        }
                    }
                    //回显面积人数图片  面积人数图片都存在  保存按钮消失
                    if (it.data.store_area != "0.00"){
                        act_si_et_shoparea.setText(it.data.store_area)
                        act_si_et_shoparea.isEnabled = false
                    }
                    if (it.data.store_staff_num != "0"){
                        act_si_et_shoppeo.setText(it.data.store_staff_num)
                        act_si_et_shoppeo.isEnabled = false
                    }
                    // The save button disappears only when area, staff count and photo are all
                    // present; otherwise it stays, and locked fields are sent with their server
                    // values.
                    if (it.data.store_area != "0.00" && it.data.store_staff_num != "0"){
                        if (it.data.indoor_photo.isNotEmpty())
                            act_si_tv_save.visibility = View.GONE
                    }
                }else {
                    // 错误比对
                    ResultCheckUtils().checkResult(mContext, it)
                }
                
                // 取消 loading 框
                loadingDialog.dismiss()
            }, Consumer {
                // 取消 loading 框
                loadingDialog.dismiss()
                // 显示异常信息
                ThrowableCheckUtils().showThrowable(mContext, it)

            })
    }

    /**
     * 营业执照、门店照片上传
     */
    private fun postUploadImg(file: File) {
        // Sends the file as the multipart part "image" with a generic binary media type.
        val loadingDialog= ProgressLoadingDialog(mContext)
        loadingDialog.show()
        val requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val map  = MultipartBody.Part.createFormData("image", file.getName(), requestBody)
        HttpManager.getRetrofitInterface().postUploadImg(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // 取消 loading 框
                loadingDialog.dismiss()

                if (it.isSuccess()) {
                    CustomToast.showShortToast(mContext, "上传成功")
                    when(type){
                        // A business licence is saved in two steps: this upload returns abs_url
                        // and url, and uploadImgShopInfo then records them in a signed request.
                        4 -> uploadImgShopInfo(it.data.abs_url, it.data.url)
                        5 -> {
                            // An indoor photo is only kept and shown here; nothing is saved for it
                            // until the save button runs uploadImgShopInfoS.
                            licenseImgStr = it.data.url
                            absShopImg = it.data.abs_url
                            GlideUtils.loadImgWithGlide(mContext, it.data.abs_url, R.drawable.img_default, act_si_iv_license_s)
                        }
                    }


                    // The picture selector's cache is cleared only after a successful upload.
                    PictureFileUtils.deleteCacheDirFile(this, 1)

                } else {
                    // 错误比对
                    ResultCheckUtils().checkResult(mContext, it)
                }

            }, Consumer {
                // 取消 loading 框
                loadingDialog.dismiss()
                // 显示异常信息
                ThrowableCheckUtils().showThrowable(mContext, it)
            })
    }

    /**
     * 保存营业执照图片信息
     */
    private fun uploadImgShopInfo(absUrl:String, url:String) {
        val loadingDialog= ProgressLoadingDialog(mContext)
        loadingDialog.show()

        // Unix time in seconds, sent as timestampParam and also included in the signature.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val params = HashMap<String, String>()
        params["abs_url"] = absUrl
        params["url"] = url
        params["timestampParam"] = timestamp

        // 加密串
        val signParam = "SIGN_SALT_PLACEHOLDER${timestamp}abs_url=${absUrl}&url=${url}"
        // The digest from SecretUtils.byMD5Code is sent as signParam next to the plain values.
        val code = SecretUtils.byMD5Code(signParam)
        params["signParam"] = code

        HttpManager.getRetrofitInterface().postUploadImgShopInfo(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // 取消 loading 框
                loadingDialog.dismiss()
                if (it.isSuccess()) {
                    CustomToast.showShortToast(mContext, "图片信息保存成功")
                    // Shows the new image right away; the reload that follows updates the status
                    // label and tap behaviour.
                    GlideUtils.loadImgWithGlide(mContext, absUrl, R.drawable.img_default, act_si_iv_license)
                    getShopInfo()
                } else {
                    // 错误比对
                    ResultCheckUtils().checkResult(this, it)
                }
            }, Consumer {
                // 取消 loading 框
                loadingDialog.dismiss()
                // 显示异常信息
                ThrowableCheckUtils().showThrowable(mContext, it)

            })
    }

    /**
     * 食品经营许可证
     */
    private fun uploadImgLicenceUp(file: File) {
        val loadingDialog= ProgressLoadingDialog(mContext)
        loadingDialog.show()
        val requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val map  = MultipartBody.Part.createFormData("image", file.getName(), requestBody)
        HttpManager.getRetrofitInterface().postUploadImgLicenceUp(map, 2)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // 取消 loading 框
                loadingDialog.dismiss()
                if (it.isSuccess()) {
                    CustomToast.showShortToast(mContext, "上传成功")
                    // The image is shown from the local file, since this callback reads nothing
                    // from the response data.
                    GlideUtils.loadImgWithGlide(mContext, file, R.drawable.img_default, act_si_iv_license_)
                    getShopInfo()
                    PictureFileUtils.deleteCacheDirFile(this, 1)
                } else {
                    ResultCheckUtils().checkResult(this, it)
                }
            }, Consumer {
                // 取消 loading 框
                loadingDialog.dismiss()
                // 显示异常信息
                ThrowableCheckUtils().showThrowable(mContext, it)

            })
    }

    /**
     * 保存门店面积、人数、照片
     */
    private fun uploadImgShopInfoS() {
        val loadingDialog= ProgressLoadingDialog(mContext)
        loadingDialog.show()

        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val params = HashMap<String, String>()
        // Values are taken as typed; fields locked by getShopInfo carry the server's values.
        params["store_area"] = act_si_et_shoparea.text.toString()
        params["store_staff_num"] = act_si_et_shoppeo.text.toString()
        // Empty unless an indoor photo was uploaded since this activity started.
        params["url"] = licenseImgStr
        params["timestampParam"] = timestamp

        // 加密串
        val signParam = "SIGN_SALT_PLACEHOLDER${timestamp}store_area=${act_si_et_shoparea.text}&store_staff_num=${act_si_et_shoppeo.text}&url=${licenseImgStr}"
        val code = SecretUtils.byMD5Code(signParam)
        params["signParam"] = code

        HttpManager.getRetrofitInterface().postUploadImgShopInfoS(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // 取消 loading 框
                loadingDialog.dismiss()
                if (it.isSuccess()) {
                    CustomToast.showShortToast(mContext, "店铺信息保存成功")
                    // The reload locks the saved fields and hides the save button once all three
                    // values are present.
                    getShopInfo()
                } else {
                    // 错误比对
                    ResultCheckUtils().checkResult(this, it)
                }
            }, Consumer {
                // 取消 loading 框
                loadingDialog.dismiss()
                // 显示异常信息
                ThrowableCheckUtils().showThrowable(mContext, it)

            })
    }


}
