/*
 * Shows each brand's products with fields for sales and stock, and uploads what the user types.
 * onCreate starts getPosOutList, which fetches the brands with their goods. For each brand it
 * inflates one section, and for each good it inflates one row. Each good goes into list while its
 * two EditTexts go into listETSale and listETSave at the same moment, so the three lists stay
 * index-aligned. getBackData depends on that alignment when postPosOut reads the fields back into
 * PosOutBack entries and sends them as JSON, together with a seconds timestamp and an MD5
 * signature. The screen closes on a successful upload.
 */
package com.garleno.garleno.frgHome.posOut

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.model.PosOutBack
import com.garleno.garleno.model.PosOutData
import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_pos_out.*

import java.util.ArrayList
import java.util.HashMap

/**
 * POS数据录入
 */
class PosOutActivity : AppCompatActivity(), View.OnClickListener {

    private var mContext: Context = this
    /**
     * Goods in the order their rows were added; entry i belongs to listETSale[i] and
     * listETSave[i].
     */
    private var list = ArrayList<PosOutData.Goods>()
    private var listETSale = ArrayList<EditText>()
    private var listETSave = ArrayList<EditText>()
    /**
     * Holds the list-fetch subscription so that onDestroy can dispose of it.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_pos_out)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        //设置背景图片
        GlideUtils.loadImgWithGlideFitCenter(
            mContext,
            R.drawable.img_new_home_bg,
            R.color.transparent,
            act_po_iv_bg
        )
        initActionBar()
        act_po_iv_post.setOnClickListener(this)
        getPosOutList()
    }

    override fun onDestroy() {
        // Disposing first stops a late response from inflating rows into a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v) {
            ab_ll_left -> finish()
            act_po_iv_post -> postPosOut()
        }
    }

    /**
     * 初始化ab
     */
    private fun initActionBar() {
        // A transparent bar lets the background image loaded in onCreate show through.
        ab_rl.setBackgroundColor(resources.getColor(R.color.transparent))
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "数据录入"
        ab_tv_centre.setTextColor(resources.getColor(R.color.whiteFFFFFF))
    }

    /**
     * 获取回传数据
     */
    private fun getBackData(): ArrayList<PosOutBack> {
        // Before the list has loaded, all three lists are empty, so this returns an empty list and
        // the upload sends "[]".
        val data = ArrayList<PosOutBack>()
        (0 until listETSale.size).forEach {
            val id = list[it].goods_id
            // The raw field text goes through unchanged, so an untouched empty field is sent as an
            // empty string.
            val sale = listETSale[it].text.toString()
            val stock = listETSave[it].text.toString()
            data.add(PosOutBack(id, sale, stock))
        }
        return data
    }

    /**
     * 设置字体
     * @param tv TextView对象
     */
    private fun setTextStyle(tv: TextView) {
        // The font is loaded from assets on every call, so once per brand title and once per
        // product name.
        val fromAsset = Typeface.createFromAsset(mContext.assets, "fzltzchjt.TTF")
        tv.typeface = fromAsset
    }

    private fun getPosOutList() {
        // The dialog is dismissed in both the success and the error callback.
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()
        disposables.add(HttpManager.getRetrofitInterface().getPosOutList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<PosOutData>> {
                override fun accept(result: Result<PosOutData>?) {
                    progressLoadingDialog.dismiss()
                    if (result!!.isSuccess) {
                        val data = result.data
                        //图片
                        GlideUtils.loadImgWithGlideFitCenter(
                            mContext,
                            data.rule_pic,
                            R.color.transparent,
                            act_po_iv_show
                        )
                        //列表
                        data.brands.forEach {
                            val ll: LinearLayout =
                                View.inflate(mContext, R.layout.item_ll_pos_out_goods, null) as LinearLayout
                            val tv = ll.findViewById<TextView>(R.id.item_ll_pog_tv)
                            tv.text = it.brand_name
                            setTextStyle(tv)
                            val llData = ll.findViewById<LinearLayout>(R.id.item_ll_pog_ll)
                            // The inner it is a single good and shadows the brand's it from the
                            // outer loop.
                            it.goods.forEach {
                                list.add(it)
                                val llItem =
                                    View.inflate(mContext, R.layout.item_ll_pos_out_goods_, null)
                                val tvItem = llItem.findViewById<TextView>(R.id.item_ll_srd_tv_type)
                                tvItem.text = it.goods_name
                                setTextStyle(tvItem)
                                val etSale = llItem.findViewById<EditText>(R.id.item_ll_pog_et_sale)
                                listETSale.add(etSale)
                                // A field is prefilled only when the server sends a non-null,
                                // non-empty value, so earlier entries show up for editing.
                                if (it.out != null && it.out.length > 0)
                                    etSale.setText(it.out)
                                val etSave = llItem.findViewById<EditText>(R.id.item_ll_pog_et_save)
                                listETSave.add(etSave)
                                if (it.stock != null && it.stock.length > 0)
                                    etSave.setText(it.stock)
                                llData.addView(llItem)
                            }
                            // The brand section is attached only after all of its product rows
                            // have been added.
                            act_po_ll.addView(ll)
                        }
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    progressLoadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, t!!)
                }
            }))
    }

    private fun postPosOut() {
        val progressLoadingDialog = ProgressLoadingDialog(mContext)
        progressLoadingDialog.show()
        // Seconds rather than milliseconds, so 1700000000123 ms becomes "1700000000".
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val map = HashMap<String, String>()
        map["goods_list"] = Gson().toJson(getBackData())
        map["timestampParam"] = timestamp
        //签名
        val secret = SecretUtils.byMD5Code(
            "Dn" +
                    timestamp +
                    "goods_list=" + Gson().toJson(getBackData())
        )
        map["signParam"] = secret
        HttpManager.getRetrofitInterface().postPosOut(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<String>> {
                override fun accept(result: Result<String>?) {
                    progressLoadingDialog.dismiss()
                    // Only a successful result closes the screen; any other result goes to
                    // ResultCheckUtils and the user's input stays on screen.
                    if (result!!.isSuccess) {
                        CustomToast.showShortToast(mContext, "上传成功")
                        finish()
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    // On a network or parse error the dialog is closed and the screen stays open,
                    // so the user can try the upload again.
                    progressLoadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, t!!)
                }
            })
    }
}
