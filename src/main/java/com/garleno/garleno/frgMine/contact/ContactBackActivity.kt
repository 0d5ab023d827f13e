/*
 * Runs a feedback form where the user types a description and an 11-character phone number and may
 * attach images, each uploaded as soon as it is picked. listUrl backs the three-column image grid
 * and holds at most one entry with an empty url, the add slot, kept at its end; picking, uploading
 * and removing images each keep that rule. Tapping the slot asks for permissions and opens the
 * picker with request code 188, and onActivityResult uploads the compressed file and writes the
 * returned url into the slot. Sending removes the slot, joins the uploaded urls and posts them
 * with a signed timestamp.
 */
package com.garleno.garleno.frgMine.contact

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterImgUpdate
import com.garleno.garleno.model.ImgUpdate
import com.garleno.garleno.model.Result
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
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.act_contact_back.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 意见反馈页面*/
class ContactBackActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * The activity itself, used as the Context for toasts, dialogs, preferences and the adapter.
     */
    private var mContext:Context = this
    /**
     * Model of the image grid, handed to the adapter; every change to it is followed by
     * notifyDataSetChanged so the grid matches.
     */
    private var listUrl:ArrayList<ImgUpdate> = ArrayList()
    private lateinit var adapter: RVAdapterImgUpdate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_contact_back)

        // Color.parseColor throws if the stored main color is not a color string it can parse.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

        initActionBar()
        // The list starts with only the add slot, so the grid first shows a single add cell.
        listUrl.add(ImgUpdate("",""))

        //输入字数统计
        act_sb_et_desc.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter only updates up to 50 characters; past that the label keeps the last
                // value it showed.
                if (act_sb_et_desc.text.toString().length <= 50) {
                    // The label text goes through the handler as a what = 1 message; handleMessage
                    // sets it on the thread that created the handler.
                    val msg = handler.obtainMessage()
                    msg.what = 1
                    msg.obj = "${act_sb_et_desc.text.toString().length}/50"
                    handler.sendMessage(msg)
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        adapter = RVAdapterImgUpdate(mContext, listUrl)
        adapter.setOnIvClickListener(object : RVAdapterImgUpdate.OnIvClickListener {
            override fun onIvClick() {
                getPermission()
            }
        })
        adapter.setOnIvCloseClickListener(object : RVAdapterImgUpdate.OnIvCloseClickListener {
            override fun onIvCloseClick(position: Int) {
                // Example: [a, b, c] with position 1 closed becomes [a, c], which has no empty
                // url, so a slot is appended to give [a, c, ""]; [a, ""] with a closed becomes
                // [""] and nothing is added.
                listUrl.removeAt(position)
                var haveEmpty = -1
                for (imgUpdate in listUrl){
                    if (imgUpdate.url.isEmpty()){
                        haveEmpty = 0
                    }
                }
                if (haveEmpty == -1){
                    listUrl.add(ImgUpdate("",""))
                }
                adapter.notifyDataSetChanged()
            }
        })
        act_sb_rv_img.layoutManager = GridLayoutManager(mContext,3)
        act_sb_rv_img.adapter = adapter

        act_sb_tv_post.setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        when(v){
            ab_ll_left -> { finish() }
            act_sb_tv_post -> {
                // Checks run in order and the first failure shows its toast; only when all pass is
                // the form sent.
                if (act_sb_et_desc.text.isEmpty()){
                    CustomToast.showShortToast(mContext,"请输入反馈内容")
                }else if (act_sb_et_phone.text.isEmpty()){
                    CustomToast.showShortToast(mContext,"请输入手机号码")
                }else if (act_sb_et_phone.text.toString().length != 11){
                    CustomToast.showShortToast(mContext,"手机号码不符合要求")
                }else{
                    postFeedbackService()
                }
            }
            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK){
            when(requestCode){
                // Matches the request code passed to forResult in getPermission.
                188 -> {
                    val videoList = PictureSelector.obtainMultipleResult(data)
                    // The picker allows one image, so only the first result is read; compressPath
                    // is used because compression is turned on.
                    postUploadImg(File(videoList[0].compressPath))
                    LogUtils.showLog("HttpConnect-cut", "path=${videoList[0].compressPath}")
                }
            }
        }
    }

    /**
     * 标题栏
     * */
    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "意见反馈"
    }

    /**
     * 文件读写/相机权限
     * */
    private fun getPermission() {
        val rxPermissions = RxPermissions(this)
        // The subscriber gets a single boolean that is true only when both storage and camera are
        // granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .subscribe { granted ->
                if (granted) {
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .imageSpanCount(3)
                        .isCamera(true)
                        .compress(true)
                        .minimumCompressSize(100)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(188)
                } else {
                    CustomToast.showShortToast(mContext, "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限")
                    // On refusal the app's system settings page is opened so the user can grant
                    // the permissions there.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                }
            }
    }

    /**
     * 上传图片
     * */
    private fun postUploadImg(file: File) {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()

        // The file is sent as a multipart part named "image" with a generic binary type.
        val fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val part = MultipartBody.Part.createFormData("image", file.name, fileBody)

        HttpManager.getRetrofitInterface()
            .postUploadImg(part)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: Result<ImgUpdate> ->
                progressLoadingDialog.dismiss()
                if (result.isSuccess) {
                    // Writes the new urls into the entry with an empty url, which is the add slot.
                    for (k in listUrl.indices) {
                        if (listUrl[k].url.isEmpty()) {
                            listUrl[k].url = result.data.url
                            listUrl[k].abs_url = result.data.abs_url
                        }
                    }
                    // Example: [a, ""] becomes [a, new], size 2, so a slot is appended to give [a,
                    // new, ""]; [a, b, ""] becomes [a, b, new], size 3, so no slot is added and no
                    // more images can be picked.
                    if (listUrl.size < 3){
                        listUrl.add(ImgUpdate("",""))
                    }
                    adapter.notifyDataSetChanged()
                    // The picker's cached files are cleared only after a successful upload.
                    PictureFileUtils.deleteCacheDirFile(mContext, 1)
                } else {
                    // A failed result is passed to ResultCheckUtils to report to the user.
                    ResultCheckUtils().checkResult(mContext, result)
                }
            }, { throwable: Throwable ->
                progressLoadingDialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, throwable)
            })
    }

    /**
     * 意见反馈
     * */
    private fun postFeedbackService() {
        // Finds the add slot, the entry with an empty url, so it is left out of the sent urls.
        var emptyIndex = -1
        for (index in listUrl.indices){
            if (listUrl[index].url.isEmpty()){
                emptyIndex = index
            }
        }
        if (emptyIndex != -1){
            listUrl.removeAt(emptyIndex)
        }

        // Joins urls with "@": [a, b] gives "a@b", one image gives "a", no images gives an empty
        // string.
        var imgString = ""
        for (k in listUrl.indices){
            if (k == 0){
                imgString = listUrl[k].url
            }else{
                imgString += "@" + listUrl[k].url
            }
        }

        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()

        // Timestamp in whole seconds, sent as timestampParam and mixed into the signature.
        val currentTime= (System.currentTimeMillis() / 1000).toString()
        val hashMap =  HashMap<String, String>()
        hashMap["phone"] = act_sb_et_phone.text.toString()
        hashMap["problem_description"] = act_sb_et_desc.text.toString()
        hashMap["problem_img"] = imgString
        hashMap["timestampParam"] = currentTime
        // The MD5 covers the prefix, the timestamp and the phone, description and image values in
        // a fixed order, using the same values placed in the map above.
        hashMap["signParam"] = SecretUtils.byMD5Code("Dn" + currentTime + "phone=${act_sb_et_phone.text}&problem_description=${act_sb_et_desc.text}&problem_img=${imgString}")

        HttpManager.getRetrofitInterface()
            .postFeedbackService(hashMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: Result<String> ->
                progressLoadingDialog.dismiss()
                if (result.isSuccess) {
                    // The toast uses the activity context after finish and shows the server's
                    // message.
                    finish()
                    CustomToast.showShortToast(mContext, result.msg)
                } else {
                    CustomToast.showShortToast(mContext, "暂无客服消息")
                    // The slot removed before sending is appended again so the grid again shows an
                    // add cell; the error branch below does the same.
                    if (emptyIndex != -1) {
                        listUrl.add(ImgUpdate("",""))
                        adapter.notifyDataSetChanged()
                    }
                }
            }, { throwable: Throwable ->
                progressLoadingDialog.dismiss()
                ThrowableCheckUtils().showThrowable(mContext, throwable)
                if (emptyIndex != -1) {
                    listUrl.add(ImgUpdate("",""))
                    adapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Handler created as the activity is constructed, so it is ready before onCreate attaches the
     * text watcher; message what = 1 carries the counter text.
     */
    private val handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                if (msg.what == 1) {
                    act_sb_tv_total.text = msg.obj.toString()
                }
                super.handleMessage(msg)
            }
    }
}
