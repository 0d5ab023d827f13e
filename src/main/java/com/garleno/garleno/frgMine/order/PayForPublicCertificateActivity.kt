/*
 * Lets the user attach up to three payment-voucher images to an order and submit them. Each picked
 * image is uploaded on its own, and the server URL goes into a slot of `listUrl`. The grid adapter
 * shows that list, and a trailing empty slot acts as the "add" tile. On submit, the placeholder is
 * removed, the URLs are joined and signed, and the order id, pay type and images are posted. On
 * success the activity returns RESULT_OK.
 */
package com.garleno.garleno.frgMine.order

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterImgUpdate
import com.garleno.garleno.model.ImgUpdate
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
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.act_pay_for_public_cer.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PayForPublicCertificateActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        const val PAY_FOR_PUBLIC_IMG = 10014

    }

    /**
     * The activity itself, used as the Context for toasts, dialogs and the adapter.
     */
    private val mContext: Context = this
    /**
     * Holds uploaded entries (non-empty url) plus at most one empty placeholder, capped at three
     * items. The placeholder is the tile the user taps to add an image.
     */
    private var listUrl = ArrayList<ImgUpdate>()
    private lateinit var adapter: RVAdapterImgUpdate
    private var orderId = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pay_for_public_cer)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))


        // The result is asserted non-null, so the emptiness test below only catches an empty id.
        val stringExtra = intent.getStringExtra("orderId")!!
        orderId = stringExtra
        if (TextUtils.isEmpty(orderId)) {
            CustomToast.showShortToast(mContext, "参数错误")
            finish()
            return
        }

        initActionBar()

        // Start with a single empty placeholder so the grid shows one "add" tile before anything
        // is uploaded.
        listUrl.add(ImgUpdate("", ""))
        adapter = RVAdapterImgUpdate(mContext, listUrl)
        // Tapping the placeholder starts the permission check, which then opens the picker.
        adapter.setOnIvClickListener(object : RVAdapterImgUpdate.OnIvClickListener {
            override fun onIvClick() {
                getPermission()
            }
        })
        adapter.setOnIvCloseClickListener(object : RVAdapterImgUpdate.OnIvCloseClickListener {
            override fun onIvCloseClick(position: Int) {
                // After removal, a placeholder is re-added only if none is left. For example,
                // removing B from [A,B,C] gives [A,C], which has no empty url, so it becomes
                // [A,C,empty]. Removing A from [A,B,empty] needs no new placeholder.
                listUrl.removeAt(position)
                //全满的时候默认加一个空的
                var isFull = -1
                listUrl.forEach {
                    if (it.url.isEmpty()) {
                        isFull = 0
                    }
                }
                if (isFull == -1) {
                    listUrl.add(ImgUpdate("", ""))
                }
                adapter.notifyDataSetChanged()
            }
        })
        // Three columns, so the at most three slots fit in one row.
        act_pfpc_rv.layoutManager = GridLayoutManager(mContext, 3)
        act_pfpc_rv.adapter = adapter

        act_dgdkpz_tv.setOnClickListener(this)


    }

    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        } else if (v == act_dgdkpz_tv) {
            // A single empty entry means no image has been uploaded yet, so submission is refused.
            if (listUrl.size == 1 && listUrl[0].url.isEmpty()) {
                CustomToast.showShortToast(mContext, "请上传凭证")
                return
            }
            /////上传凭证
            postPayForPublic()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 188 is the request code passed to `forResult` in `getPermission`.
                188 -> {
                    val result = PictureSelector.obtainMultipleResult(data)
                    // The picker allows one selection, so only the first result's compressed file
                    // is uploaded.
                    postUploadImg(File(result[0].compressPath))
                    LogUtils.showLog("HttpConnect-cut", "path=" + result[0].compressPath)
                }
            }
        }
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "凭证上传"
    }

    /**
     * Requests storage and camera permissions together. The callback gets true only if both are
     * granted.
     */
    private fun getPermission() {
        RxPermissions(this).request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ).subscribe(object : Consumer<Boolean> {
            override fun accept(aBoolean: Boolean?) {
                if (aBoolean!!) {
                    // Opens the image gallery with a camera option and compression enabled,
                    // limited to one pick. The result comes back through `onActivityResult` with
                    // code 188.
                    PictureSelector.create(this@PayForPublicCertificateActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .imageSpanCount(3)
                        .isCamera(true)//是否拍照
                        .compress(true)//是否压缩
                        .minimumCompressSize(100)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(188)
                } else {
                    CustomToast.showShortToast(
                        mContext,
                        "在该页面中点击“权限”进入，开启“相机”、“存储空间”权限"
                    )
                    // When a permission is denied, sends the user to this app's system settings
                    // page to enable it by hand.
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    )
                    intent.data =
                        Uri.parse("package:$packageName")
                    startActivity(intent)
                }
            }

        })
    }

    /**
     * Uploads one image as the multipart part "image" while a loading dialog is shown. On success,
     * the returned URLs are written into the empty slot of `listUrl`.
     */
    private fun postUploadImg(file: File) {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()

        val requestBody = RequestBody.create(
            MediaType.parse("application/octet-stream"),
            file
        )

        val fileInfo = MultipartBody.Part.createFormData(
            "image",
            file.name,
            requestBody
        )

        HttpManager.getRetrofitInterface()
            .postUploadImg(fileInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->

                dialog.dismiss()
                if (result.isSuccess) {
                    CustomToast.showShortToast(this@PayForPublicCertificateActivity.mContext, "图片上传成功!")
                    // Every slot with an empty url receives the new url and abs_url. Normally this
                    // is just the one placeholder.
                    for (ii in 0 until listUrl.size) {
                        if (listUrl[ii].url.isEmpty()) {
                            listUrl[ii].url = result.data.url
                            listUrl[ii].abs_url = result.data.abs_url
                        }
                    }

                    // A new placeholder is added only while fewer than three items exist. For
                    // example, [A,empty] becomes [A,B] and then [A,B,empty], while [A,B,empty]
                    // becomes [A,B,C] with no new tile.
                    if (listUrl.size < 3) {
                        listUrl.add(ImgUpdate("", ""))
                    }
                    adapter.notifyDataSetChanged()
                    // Clears the picker's cached image files once the upload has succeeded.
                    PictureFileUtils.deleteCacheDirFile(this@PayForPublicCertificateActivity.mContext, PictureMimeType.ofImage())

                } else {
                    ResultCheckUtils().checkResult(
                        this@PayForPublicCertificateActivity.mContext,
                        result
                    )
                }

            }, { e ->
                dialog.dismiss()
                ThrowableCheckUtils().showThrowable(
                    this@PayForPublicCertificateActivity.mContext,
                    e
                )
            })
    }

    /**
     * Submits the uploaded image URLs for the order. The placeholder is dropped first so it is not
     * sent, and it is put back if the request fails.
     */
    private fun postPayForPublic() {
        // Ends as the index of the last empty slot, or -1 when all slots are filled.
        var indexFull = -1
        for (i in 0 until listUrl.size) {
            if (listUrl[i].url.isEmpty()) {
                indexFull = i
            }
        }
        if (indexFull != -1) {
            listUrl.removeAt(indexFull)
            adapter.notifyDataSetChanged()
        }

        // Joins the URLs with "@". For example, [A,B] gives "A@B", and a single entry gives just
        // its url.
        var img1 = ""
        for (i in 0 until listUrl.size) {
            if (i == 0) {
                img1 = img1 + listUrl[i].url
            } else {
                img1 = img1 + "@" + listUrl[i].url
            }
        }

        var dialog = ProgressLoadingDialog(mContext)
        dialog.show()

        // The timestamp is in whole seconds. It goes into the signed string and is also sent as
        // `timestampParam`.
        val stampTime = (System.currentTimeMillis()/1000).toString()
        val stringBuilder = StringBuilder()
        // The signed text is the salt, then the timestamp, then offline_img, order_id and pay_type
        // as key=value pairs joined by "&". The pay_type value comes from the "type" extra.
        stringBuilder.append("YOUR_SIGN_SALT")
            .append(stampTime)
            .append("offline_img").append("=")
            .append(img1).append("&")
            .append("order_id").append("=")
            .append(orderId).append("&")
            .append("pay_type").append("=")
            .append(intent.getStringExtra("type"))

        // The MD5 of that string is sent as `signParam` alongside the same field values.
        val stringMD5 = SecretUtils.byMD5Code(stringBuilder.toString())

        var hashMap = HashMap<String, String>()
        hashMap["offline_img"] = img1
        hashMap["order_id"] = orderId
        hashMap["pay_type"] = intent.getStringExtra("type")!!
        hashMap["timestampParam"] = stampTime
        hashMap["signParam"] = stringMD5

        HttpManager.getRetrofitInterface()
            .postPayForPublic(hashMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                dialog.dismiss()
                if (result.isSuccess) {
                    CustomToast.showShortToast(this@PayForPublicCertificateActivity.mContext, "凭证上传成功!")
                    // Returns RESULT_OK to the caller so it can react to the submitted voucher,
                    // then closes.
                    this@PayForPublicCertificateActivity.setResult(Activity.RESULT_OK, Intent(this@PayForPublicCertificateActivity.mContext, PayForPublicActivity::class.java))
                    this@PayForPublicCertificateActivity.finish()
                } else {
                    // On a failed result, the placeholder is reinserted at its old index so the
                    // user can still add images and retry.
                    if (indexFull != -1) {
                        listUrl.add(indexFull, ImgUpdate("", ""))
                        adapter.notifyDataSetChanged()
                    }
                    ResultCheckUtils().checkResult(
                        this@PayForPublicCertificateActivity.mContext,
                        result
                    )
                }

            }, { e ->
                dialog.dismiss()
                // The same reinsertion on a network or parsing error, keeping the grid consistent
                // with the state before submission.
                if (indexFull != -1) {
                    listUrl.add(indexFull, ImgUpdate("", ""))
                    adapter.notifyDataSetChanged()
                }
                ThrowableCheckUtils().showThrowable(
                    this@PayForPublicCertificateActivity.mContext,
                    e
                )
            })
    }


}
