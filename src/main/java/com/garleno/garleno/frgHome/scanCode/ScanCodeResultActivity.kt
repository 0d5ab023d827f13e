/*
 * Shows the server's record for one scanned code and lets the user activate it or clock in on it.
 * onCreate reads the code, materials and brand from the launching Intent and calls
 * getOrderAdviceList. That method fills the result views and attaches click handlers to the image
 * views. Tapping the status icon can call postCodeUpload. It sends a signed request with the
 * Intent's lat and lng, and on success calls getOrderAdviceList again so the views show the new
 * state. Both requests run on an IO thread and report back on the main thread behind a loading
 * dialog.
 */
package com.garleno.garleno.frgHome.scanCode

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garleno.garleno.PicPreviewActivity
import com.garleno.garleno.R
import com.garleno.garleno.model.CodeResult
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap

/**
 * Also acts as the click listener for the action bar's left button.
 */
class ScanCodeResultActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set at construction to the activity itself; dialogs, toasts, Glide and preference reads all
     * use it as their Context.
     */
    var mContext: Context = this

    /**
     * These three fields hold the Intent extras and are sent on every fetch. qrCode is also sent,
     * and signed, on upload.
     */
    private var qrCode = ""
    private var materials = ""
    private var brand = ""
    /**
     * Holds only the latest fetch subscription so onDestroy can cancel it.
     */
    private var codeDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_scan_code_result)

        //设置状态栏主色
        val window = this.getWindow()
        // The stored main colour must parse with Color.parseColor (for example "#RRGGBB"). Any
        // other string throws IllegalArgumentException before the layout is filled.
        window.setStatusBarColor(Color.parseColor(SharePreUtils.getMainColor(mContext)))

        // Each of the three extras must be present. A missing one makes the !! throw
        // NullPointerException, and the screen fails in onCreate.
        qrCode = intent.getStringExtra("qr_code")!!
        materials = intent.getStringExtra("materials")!!
        brand = intent.getStringExtra("brand")!!

        initActionBar()
        // The action bar is set up first, so the back button works while the loading dialog shows.
        getOrderAdviceList()
    }

    override fun onClick(v: View) {
        // Compares against the view found by id. Any other view routed here is ignored.
        if (v == findViewById<LinearLayout>(R.id.ab_ll_left)) {
            finish()
        }
    }

    override fun onDestroy() {
        // Disposing stops a late fetch result from touching views and dialogs of a destroyed
        // activity.
        codeDisposable?.dispose()
        super.onDestroy()
    }

    private fun initActionBar() {
        (findViewById(R.id.ab_ll_left) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.ab_tv_centre) as TextView).setText("一物一码")
    }

    /**
     * Builds the request from the fields plus the stored user's role. It shows a loading dialog
     * that is dismissed in both the result and the error callback.
     */
    private fun getOrderAdviceList() {
        val dialog = ProgressLoadingDialog(mContext)
        dialog.show()

        val map = HashMap<String, String>()
        map.put("qr_code", qrCode)
        map.put("materials", materials)
        map.put("brand", brand)
        val user = SharePreUtils.getUser(mContext)
        map.put("role_type", user.role)

        // The request runs on an IO thread and the callbacks run on the main thread, so the
        // callbacks can update views directly.
        codeDisposable = HttpManager.getRetrofitInterface().getCodeResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Consumer<Result<CodeResult>> {
                            override fun accept(result: Result<CodeResult>) {
                                // The dialog is dismissed before the success check, so it closes
                                // whether the server accepted the request or not.
                                dialog.dismiss()
                                if (result.isSuccess) {
                                    val data = result.getData()

                                    (findViewById(R.id.act_scr_tv_brand) as TextView).setText(data.brand_name)
                                    (findViewById(R.id.act_scr_tv_num) as TextView).setText(data.batch_number)
                                    // The activation flag sets the status text and picks one of
                                    // two icons. Only the activated branch also makes the icon
                                    // visible.
                                    if (data.isActivation) {
                                        (findViewById(R.id.act_scr_tv_qr) as TextView).setText("已激活")
                                        (findViewById(R.id.act_scs_iv) as ImageView).setImageResource(R.drawable.img_icon_scan_check)
                                        (findViewById(R.id.act_scs_iv) as ImageView).visibility = View.VISIBLE
                                    } else {
                                        (findViewById(R.id.act_scr_tv_qr) as TextView).setText("未激活")
                                        (findViewById(R.id.act_scs_iv) as ImageView).setImageResource(R.drawable.img_icon_scan_check_)
                                    }
                                    (findViewById(R.id.act_scr_tv_shop) as TextView).setText(data.store_name)
                                    (findViewById(R.id.act_scr_tv_shop_code) as TextView).setText(data.mdm_code)
                                    (findViewById(R.id.act_scs_tv_m_name) as TextView).setText(data.materials_name)
                                    // Loads the design image with a light grey colour resource as
                                    // its placeholder.
                                    GlideUtils.loadImgWithGlide(mContext, data.design_image, R.color.whiteF5F5F5, findViewById(R.id.act_scr_iv) as ImageView)
                                    (findViewById(R.id.act_scr_iv) as ImageView).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            // 预览查看大图
                                            val list = ArrayList<String>()
                                            list.add(data.design_image)
                                            // Opens the preview with a one-element list at index
                                            // 0, so only this design image can be shown.
                                            val intent = Intent(mContext, PicPreviewActivity::class.java)
                                            intent.putStringArrayListExtra("list_url", list)
                                            intent.putExtra("current_position", 0)
                                            startActivity(intent)
                                        }
                                    })
                                    (findViewById(R.id.act_scs_iv) as ImageView).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            // The data captured here is from this fetch. After an
                                            // upload, the re-fetch attaches a new listener with
                                            // fresh data.
                                            if (!data.isActivation) { //未激活
                                                AlertDialog(mContext)
                                                        .setTitle("未激活")
                                                        .setMsg("是否确认激活？")
                                                        .setBlueBtn("确认激活", object : AlertDialog.OnDialogClickListener {
                                                            override fun onClick() {
                                                                postCodeUpload()
                                                            }
                                                        })
                                                        .setWhiteBtn("再想想", object : AlertDialog.OnDialogClickListener {
                                                            override fun onClick() {
                                                            }
                                                        })
                                                        .show()
                                            } else { //已激活
                                                // For an activated code, the punch flag decides the
                                                // outcome. If already punched, an information dialog
                                                // shows and nothing is sent. Otherwise
                                                // postCodeUpload runs at once, with no confirmation.
                                                if (data.isIs_punch) { //已打卡
                                                    AlertDialog(mContext)
                                                            .setTitle("已打卡")
                                                            .setMsg("该码今日已打卡")
                                                            .setBlueBtn("我知道了", object : AlertDialog.OnDialogClickListener {
                                                                override fun onClick() {
                                                                }
                                                            })
                                                            .show()
                                                } else { //未打卡
                                                    postCodeUpload()
                                                }
                                            }
                                        }
                                    })
                                } else {
                                    // Server-side failures go to ResultCheckUtils, and the views
                                    // keep their layout defaults.
                                    ResultCheckUtils().checkResult(mContext, result)
                                }
                            }
                        },
                        object : Consumer<Throwable> {
                            override fun accept(throwable: Throwable) {
                                dialog.dismiss()
                                // Network or parse errors reach this handler instead of the result
                                // consumer.
                                ThrowableCheckUtils().showThrowable(mContext, throwable)
                            }
                        })
    }

    /**
     * Sends activation or clock-in for qrCode, signed with a timestamp. The server's answer
     * decides which one took place, since the same call serves both flows.
     */
    private fun postCodeUpload() {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()

        // The timestamp is in whole seconds: 1700000000123 ms divided by 1000 gives "1700000000".
        val timestampParam = (System.currentTimeMillis() / 1000).toString()

        val map = HashMap<String, String>()
        // The lat and lng extras are required here too. If either is missing, the !! throws when
        // the user taps the icon, not at launch.
        map.put("lat", intent.getStringExtra("lat")!!)
        map.put("lng", intent.getStringExtra("lng")!!)
        map.put("qr_code", qrCode)
        val user = SharePreUtils.getUser(mContext)
        map.put("role_type", user.role)
        map.put("timestampParam", timestampParam)
//打开码激活接口：lat=纬度&lng=经度&qr_code=二维码编号&role_type=用户角色
        val lat = intent.getStringExtra("lat")
        val lng = intent.getStringExtra("lng")
        val codeNum = qrCode
        val user2 = SharePreUtils.getUser(mContext)
        val role = user2.role

        // The signed text is the timestamp followed by the parameters in fixed alphabetical order.
        // For example, timestamp "1700000000", lat "30.1", lng "120.2", code "A1" and role "2"
        // give "1700000000lat=30.1&lng=120.2&qr_code=A1&role_type=2".
        val signParmStr = timestampParam + "lat=" + lat + "&lng=" + lng + "&qr_code=" + codeNum + "&role_type=" + role
        // The fixed prefix is added before hashing. The digest is sent as signParam alongside the
        // same values, so every signed value must match the one put in the map.
        val signParam = SecretUtils.byMD5Code("Dn" + signParmStr)
        map.put("signParam", signParam)

        HttpManager.getRetrofitInterface().postCodeUpload(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Consumer<Result<Any>> {
                            override fun accept(result: Result<Any>) {
                                loadingDialog.dismiss()
                                if (result.isSuccess) {
                                    CustomToast.showShortToast(mContext, result.getMsg())
                                    // Re-fetching replaces codeDisposable and re-binds the views
                                    // and click handlers with the updated activation and punch
                                    // state.
                                    getOrderAdviceList()
                                } else {
                                    // A rejected upload leaves the current views untouched and
                                    // does not re-fetch.
                                    ResultCheckUtils().checkResult(mContext, result)
                                }
                            }
                        },
                        object : Consumer<Throwable> {
                            override fun accept(throwable: Throwable) {
                                loadingDialog.dismiss()
                                ThrowableCheckUtils().showThrowable(mContext, throwable)
                            }
                        })
    }
}
