/*
 * Shows one promotion write-off record fetched by checkId, and either lets the user apply for the
 * write-off or shows its result, depending on the flag passed in the Intent. onCreate reads the
 * extras and calls getDetail, and setData then fills the screen and, only in apply mode, enables
 * the three image slots. Tapping a slot records it in code, asks for permissions and opens the
 * picture selector. onActivityResult then previews the chosen image and uploads it, and each
 * returned URL is stored in slotUrls and joined into imgUrls for submission. In detail mode, the
 * submit button either starts an appeal or relaunches this screen in apply mode, based on the
 * loaded status.
 */
package com.garleno.garleno.frgMine.checkOut

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterCheckOutCheck
import com.garleno.garleno.model.CheckSellDetail
import com.garleno.garleno.model.ImgUpdate
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.JsonUtils
import com.garleno.garleno.utils.LogUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.utils.pictureSelector.GlideEngine
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.act_check_out_check.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CheckOutCheckActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Holds the activity itself, so it is used as the Context for toasts, dialogs, Glide and the
     * adapter.
     */
    private val mContext: Context = this
    /**
     * Set from the "flag" extra in onCreate. It decides whether setData enables editing and
     * uploads, and whether getDetail parses the stored pictures.
     */
    private var flag: Int = APPLY_WRITE_FLAG//1申请核销，2核销详情

    /**
     * Set by onClick to the tapped slot (1 to 3) before the picker opens. onActivityResult reads
     * it to pick the preview view, and postUploadImg reads it to pick the slotUrls index.
     */
    var code = 1//图片标志（1,2,3）
    var checkId = ""
    /**
     * Always rebuilt from slotUrls and never edited directly. applyCheck refuses to submit while
     * it is empty, so at least one upload must have succeeded.
     */
    var imgUrls = ""//核销图片组，@隔开
    /**
     * Index is the slot number minus one. Uploading again to the same slot replaces that entry
     * instead of adding a new one.
     */
    private val slotUrls = arrayOfNulls<String>(3)//每个图片位对应的链接

    /**
     * Stays null until getDetail succeeds. onClick dereferences it with !! in detail mode, so
     * submit taps there rely on the detail having loaded.
     */
    var checkSellDetail: CheckSellDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_check_out_check)

        // Color.parseColor throws IllegalArgumentException if the stored color string cannot be
        // parsed.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        // The !! throws if the "data" extra is missing entirely. An empty string gets past this
        // line and is rejected just below.
        checkId = intent.getStringExtra("data")!!
        // A caller that omits "flag" gets 1, which is APPLY_WRITE_FLAG. The "未通过" relaunch in
        // onClick depends on this to reopen in apply mode.
        flag = intent.getIntExtra("flag", 1)

        if (TextUtils.isEmpty(checkId)) {
            CustomToast.showShortToast(mContext, "参数错误")
            finish()
            return
        }

        // initActionBar blanks the title, so the mode-specific title has to be set after it.
        initActionBar()

        act_coc_bt_submit.setOnClickListener(this)

        if (flag == APPLY_WRITE_FLAG) {
            ab_tv_centre.text = "促销活动核销"
        } else {
            ab_tv_centre.text = "核销详情"
        }

        getDetail()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the picker request is handled. A cancelled pick leaves the
        // slot and imgUrls unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            //图片、视频、音频选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            //压缩图对象
            postUploadImg(File(selectList[0].compressPath))

            // The local preview shows right away, before the upload finishes. A failed upload
            // therefore still leaves the image visible while its URL is not in imgUrls.
            when (code) {
                REQUEST_CODE_IMG1 -> Glide.with(this).load(File(selectList[0].compressPath)).into(act_coc_iv1)
                REQUEST_CODE_IMG2 -> Glide.with(this).load(File(selectList[0].compressPath)).into(act_coc_iv2)
                REQUEST_CODE_IMG3 -> Glide.with(this).load(File(selectList[0].compressPath)).into(act_coc_iv3)
            }

            LogUtils.showLog("HttpConnect-cut", "path=${selectList[0].compressPath}")
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            // The image slots and the back button only reach this handler once their listeners are
            // set. The slots get theirs in setData, and only in apply mode.
            ab_ll_left -> finish()
            act_coc_iv1 -> {
                code = REQUEST_CODE_IMG1
                getPermission()
            }
            act_coc_iv2 -> {
                code = REQUEST_CODE_IMG2
                getPermission()
            }
            act_coc_iv3 -> {
                code = REQUEST_CODE_IMG3
                getPermission()
            }
            act_coc_bt_submit -> {
                if (flag == APPLY_WRITE_FLAG) {
                    applyCheck()
                } else {
                    // Which action runs is chosen by the text status_name returned by the server.
                    // Any status other than these two makes the tap do nothing.
                    when (checkSellDetail!!.status_name) {
                        "已过期" -> {
                            // Only status_code 0 allows an appeal. This matches setData, which
                            // shows "去申诉" only for that code.
                            if (checkSellDetail!!.status_code == 0) {
                                postCheckSellAppeal()
                            }
                        }
                        "未通过" -> {
                            // No "flag" extra is put on this Intent, so the new screen opens in
                            // apply mode for the same checkId. This screen then finishes.
                            val intent = Intent(this, CheckOutCheckActivity::class.java)
                            intent.putExtra("data", checkId)
                            startActivity(intent)
                            finish()
                        }
                    }
                }
            }

        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)

        // Clears the title. onCreate sets the real title right after this call.
        ab_tv_centre.text = ""
    }

    /*
     * 申请核销
     */
    private fun applyCheck() {
        val sellAccount = act_coc_et_sellCount.text.toString()
        // Only checks that the field is not empty. The text is sent as pos_num without any numeric
        // parsing.
        if (TextUtils.isEmpty(sellAccount)) {
            CustomToast.showShortToast(mContext, "请输入终端销量")
            return
        }

        // imgUrls is empty until at least one upload has succeeded, so a selected image whose
        // upload failed does not count.
        if (TextUtils.isEmpty(imgUrls)) {
            CustomToast.showShortToast(mContext, "请上传凭证")
            return
        }

        postCheckSell(sellAccount)
    }

    /*
     *
     * 获取权限
     */
    private fun getPermission() {
        // RxPermissions emits a single Boolean, which is true only if both permissions are
        // granted.
        val rxPermissions = RxPermissions(this)
        rxPermissions
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .subscribe(object : Consumer<Boolean> {
                override fun accept(aBoolean: Boolean?) {
                    if (aBoolean!!) {
                        // The picker's result comes back through onActivityResult with
                        // PictureConfig.CHOOSE_REQUEST, and code still holds the slot tapped.
                        PictureSelector.create(this@CheckOutCheckActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)// 最大图片选择数量
                            .imageSpanCount(3)// 每行显示个数
                            .isCamera(true)// 是否显示拍照按钮
                            .compress(true)// 是否压缩
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .loadImageEngine(GlideEngine.createGlideEngine() as ImageEngine?)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    } else {
                        CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限")
                        // When permission is refused, this opens the system settings page for this
                        // app so the user can grant the permissions by hand.
                        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        intent.data = Uri.parse("package:$packageName")
                        startActivity(intent)
                    }
                }
            })
    }

    /*
     * 去申诉
     */
    private fun postCheckSellAppeal() {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()

        // The timestamp is Unix time in seconds. The same string is sent and also signed, so both
        // must use this one value.
        val timestampParam = (System.currentTimeMillis() / 1000).toString()

        val mParams = HashMap<String, String>()
        mParams["check_id"] = checkId
        mParams["timestampParam"] = timestampParam
        // The signature is an MD5 of a fixed prefix, the timestamp and then the parameters as
        // key=value. Changing any sent value without updating this string makes the two disagree.
        val signParam: String = SecretUtils.byMD5Code("Dn${timestampParam}check_id=$checkId")
        mParams["signParam"] = signParam


        HttpManager.getRetrofitInterface().postCheckSellAppeal(mParams)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<Any>> {
                override fun accept(t: Result<Any>?) {
                    progressLoadingDialog.dismiss()
                    if (t!!.isSuccess) {
                        // On success the button is disabled in place and the detail is not fetched
                        // again. This gives the same look setData uses for status_code 30.
                        act_coc_bt_submit.text = "已申诉，等待审核"
                        act_coc_bt_submit.isClickable = false
                        act_coc_bt_submit.setBackgroundResource(R.color.whiteF5F5F5)
                        act_coc_bt_submit.setTextColor(resources.getColor(R.color.black515151))
                    } else {
                        ResultCheckUtils().checkResult(mContext, t)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    progressLoadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, t!!)
                }

            })
    }

    /*
     * 申请核销
     */
    private fun postCheckSell(sellAccount: String) {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()

        // Seconds since the epoch, shared by the params map and the signed string.
        val timestampParam = (System.currentTimeMillis() / 1000).toString()
        val mParams = HashMap<String, String>()
        mParams["check_id"] = checkId
        // The content is sent empty, and the signed string below also carries an empty "content="
        // to match.
        mParams["content"] = ""
        mParams["pictures"] = imgUrls
        mParams["pos_num"] = sellAccount
        mParams["type"] = "1"
        mParams["timestampParam"] = timestampParam
        // The parameters are signed in the order check_id, content, pictures, pos_num, type,
        // joined with &, after the prefix and timestamp. With imgUrls "a@b" and a sales count of
        // 12, the tail reads "pictures=a@b&pos_num=12&type=1".
        val signParam: String =
            SecretUtils.byMD5Code("Dn${timestampParam}check_id=$checkId&content=&pictures=$imgUrls&pos_num=$sellAccount&type=1")
        mParams["signParam"] = signParam

        HttpManager.getRetrofitInterface().postCheckSell(mParams)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<Any>> {
                override fun accept(t: Result<Any>?) {
                    progressLoadingDialog.dismiss()
                    if (t!!.isSuccess) {
                        CustomToast.showShortToast(mContext, "提交成功")
                        // Returns RESULT_OK to whichever activity started this one for a result,
                        // then closes.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        ResultCheckUtils().checkResult(mContext, t)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    progressLoadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext,t!!)
                }

            })
    }

    /*
     * 上传图片
     */
    private fun postUploadImg(file: File) {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()

        // The slot is captured now, so a tap on another slot while the upload runs cannot redirect
        // where this URL is stored.
        val slot = code
        // The file is sent as raw octet-stream in a multipart part named "image".
        val requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val part = MultipartBody.Part.createFormData("image", file.name, requestBody)
        HttpManager.getRetrofitInterface().postUploadImg(part)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<ImgUpdate>> {
                override fun accept(t: Result<ImgUpdate>?) {
                    progressLoadingDialog.dismiss()
                    if (t!!.isSuccess) {
                        CustomToast.showShortToast(mContext, "上传成功")
                        // For example, if slot 1 holds "a", slot 2 is empty and slot 3 is set to
                        // "c", then filterNotNull keeps ["a","c"] and imgUrls becomes "a@c".
                        slotUrls[slot - 1] = t.data.url
                        imgUrls = slotUrls.filterNotNull().joinToString("@")
                        // The picker's cached image files are cleared only after a successful
                        // upload. On failure they stay on disk.
                        PictureFileUtils.deleteCacheDirFile(mContext, PictureConfig.TYPE_IMAGE)
                    } else {
                        ResultCheckUtils().checkResult(mContext, t)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    progressLoadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext,t!!)
                }

            })
    }

    /*
     * 核销详情
     */
    private fun getDetail() {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()

        HttpManager.getRetrofitInterface().getCheckSellDetail(checkId)
            .subscribeOn(Schedulers.io())
            .map { t ->
                if (t.isSuccess && flag == APPLY_DETAIL_FLAG) {
                    t.data.imgs = (JsonUtils.gson
                        .fromJson(t.data.pictures, ArrayList<String>().javaClass)) as ArrayList<String>
                }
                t
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<CheckSellDetail>> {
                override fun accept(t: Result<CheckSellDetail>?) {
                    progressLoadingDialog.dismiss()
                    if (t!!.isSuccess) {
                        // Kept for onClick, which reads status_name and status_code when submit is
                        // tapped in detail mode.
                        checkSellDetail = t.data

                        setData(t.data)
                    } else {
                        ResultCheckUtils().checkResult(mContext, t)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    progressLoadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext,t!!)
                }

            })
    }

    private fun setData(checkSellDetail: CheckSellDetail) {
        act_coc_tv_actionName.text = checkSellDetail.name
        act_coc_tv_actionCondition.text = checkSellDetail.rule
        act_coc_tv_predictMoney.text = checkSellDetail.amount

        // The goods list is shown in both modes.
        act_coc_rv.layoutManager = LinearLayoutManager(mContext)
        act_coc_rv.adapter = RVAdapterCheckOutCheck(mContext, checkSellDetail.goods)

        //申请中
        if (flag == APPLY_WRITE_FLAG) {
            act_coc_iv1.setOnClickListener(this)
            act_coc_iv2.setOnClickListener(this)
            act_coc_iv3.setOnClickListener(this)
            act_coc_bt_submit.visibility = View.VISIBLE
        } else {//详情
            // In detail mode the sales count is shown read-only by turning off its cursor and
            // focus.
            act_coc_et_sellCount.setText(checkSellDetail.pos_num.toString())
            act_coc_et_sellCount.isCursorVisible = false
            act_coc_et_sellCount.isFocusable = false
            act_coc_et_sellCount.isFocusableInTouchMode = false
            // All three slots are hidden first, and each one is shown again only if a picture
            // exists for it. With two pictures, the third slot stays hidden.
            act_coc_iv1.visibility = View.GONE
            act_coc_iv2.visibility = View.GONE
            act_coc_iv3.visibility = View.GONE
            // Index 0 goes to slot 1 and index 1 to slot 2, while every index from 2 up loads into
            // slot 3. With more than three pictures, slot 3 ends up showing the last one.
            for (i in checkSellDetail.imgs.indices) {
                when (i) {
                    0 -> {
                        act_coc_iv1.visibility = View.VISIBLE
                        GlideUtils.loadImgWithGlide(
                            mContext, checkSellDetail.imgs[i],
                            R.drawable.img_default,
                            act_coc_iv1
                        )
                    }
                    1 -> {
                        act_coc_iv2.visibility = View.VISIBLE
                        GlideUtils.loadImgWithGlide(
                            mContext, checkSellDetail.imgs[i],
                            R.drawable.img_default,
                            act_coc_iv2
                        )
                    }
                    else -> {
                        act_coc_iv3.visibility = View.VISIBLE
                        GlideUtils.loadImgWithGlide(
                            mContext, checkSellDetail.imgs[i],
                            R.drawable.img_default,
                            act_coc_iv3
                        )
                    }
                }
            }

            // Only "未通过" and "去申诉" (expired, status_code 0) leave the button clickable. Each other
            // listed status disables it and greys it out. A status not listed here keeps the
            // layout's default button.
            when (checkSellDetail.status_name) {
                "未通过" -> {
                    act_coc_bt_submit.text = "重新审核"
                }
                "已通过" -> {
                    act_coc_bt_submit.text = "已通过"
                    act_coc_bt_submit.isClickable = false
                    act_coc_bt_submit.setBackgroundResource(R.color.whiteF5F5F5)
                    act_coc_bt_submit.setTextColor(resources.getColor(R.color.black515151))
                }
                "核销中" -> {
                    act_coc_bt_submit.text = "核销中"
                    act_coc_bt_submit.isClickable = false
                    act_coc_bt_submit.setBackgroundResource(R.color.whiteF5F5F5)
                    act_coc_bt_submit.setTextColor(resources.getColor(R.color.black515151))
                }
                "已返利" -> {
                    act_coc_bt_submit.text = "已返利"
                    act_coc_bt_submit.isClickable = false
                    act_coc_bt_submit.setBackgroundResource(R.color.whiteF5F5F5)
                    act_coc_bt_submit.setTextColor(resources.getColor(R.color.black515151))
                }
                "已过期" -> {
                    if (checkSellDetail.status_code == 0) {
                        act_coc_bt_submit.text = "去申诉"
                    } else if (checkSellDetail.status_code == 30) {
                        act_coc_bt_submit.text = "已申诉，等待审核"
                        act_coc_bt_submit.isClickable = false
                        act_coc_bt_submit.setBackgroundResource(R.color.whiteF5F5F5)
                        act_coc_bt_submit.setTextColor(resources.getColor(R.color.black515151))
                    }else{
                        act_coc_bt_submit.text = "申诉失败"
                        act_coc_bt_submit.isClickable = false
                        act_coc_bt_submit.setBackgroundResource(R.color.whiteF5F5F5)
                        act_coc_bt_submit.setTextColor(resources.getColor(R.color.black515151))
                    }
                }
            }
        }
    }

    companion object {
        /**
         * These values are also the slot numbers. slotUrls is indexed by value minus one, so
         * adding a slot means growing that array too.
         */
        const val REQUEST_CODE_IMG1 = 1
        const val REQUEST_CODE_IMG2 = 2
        const val REQUEST_CODE_IMG3 = 3
        /**
         * The values of the "flag" Intent extra: 1 opens the apply screen and 2 opens the detail
         * view.
         */
        const val APPLY_WRITE_FLAG = 1
        const val APPLY_DETAIL_FLAG = 2

    }
}
