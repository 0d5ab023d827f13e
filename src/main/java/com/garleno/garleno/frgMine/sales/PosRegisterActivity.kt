/*
 * Lets the user record, per shop, the sales counts of goods for one month and then submit them
 * with a total sales amount. On start it reads the month from the intent and fetches the goods and
 * shop data, with the main shop placed first, to fill the list. Tapping a shop opens
 * PosWriteActivity. Its result updates that shop's count and the shared goods data, stores two
 * per-shop records keyed by shop id (item counts and an image string), and enables submit. Submit
 * turns both records into JSON, signs the parameters with an MD5 and posts them, while the
 * calculator screen receives the same records unsent.
 */
package com.garleno.garleno.frgMine.sales

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterShop
import com.garleno.garleno.frgMine.rebate.RebateActivity
import com.garleno.garleno.frgMine.sales.calculator.PosCalculateActivity
import com.garleno.garleno.model.POSCount
import com.garleno.garleno.utils.JsonUtils
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.TimeUtil
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.PosResultDialog
import com.garleno.garleno.views.ProgressLoadingDialog
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_pos_register.*

import java.io.Serializable

class PosRegisterActivity : AppCompatActivity(), View.OnClickListener {
	/**
	 * Replaced in onCreate by the "data" extra; the screen finishes if that extra is empty.
	 */
	private var month = "2018-01"
	val mContext: Context = this
	private var data: POSCount? = null
	private val REQUEST_CODE_WRITE_POS = 2
	private val list = ArrayList<POSCount.Shop>()
	/**
	 * The adapter shares this list instance, so changing list and calling notifyDataSetChanged
	 * refreshes the rows.
	 */
	private var adapter = RVAdapterShop(mContext, list)
	/**
	 * Shop id to the item-to-count map parsed from the write screen's JSON; each return replaces
	 * that shop's whole entry, so a shop never appears twice.
	 */
	private val shopGoodsCountRecord = HashMap<String, HashMap<String, Int>>()
	/**
	 * Shop id to the raw image string returned by the write screen.
	 */
	private val shopImgsRecord = HashMap<String, String>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.act_pos_register)
		window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))

		month = intent.getStringExtra("data")
		if (TextUtils.isEmpty(month)) {
			CustomToast.showShortToast(mContext, "参数错误")
			finish()
			return
		}
		act_pr_tv_quantum.text = "销售期：" + TimeUtil.timeFormat1(month) + "～" + TimeUtil.timeFormat(month)

		initActionBar()
		act_pr_bt_calculator.setOnClickListener(this)
		act_pr_bt_submit.setOnClickListener(this)
		// Stays unclickable until a write result arrives in onActivityResult.
		act_pr_bt_submit.isClickable = false

		act_pr_rv.adapter = adapter
		// Positions index data.shops, which is the same shop list copied into list, so rows and
		// indices line up once loading has succeeded.
		adapter.setOnIvClickListener { position ->
			val intent = Intent(mContext, PosWriteActivity::class.java)
			intent.putExtra("shopId", data!!.shops!![position].id)
			intent.putExtra("data", data!!.goods_data as Serializable)

			val imgs = shopImgsRecord[data!!.shops!![position].id]
			// A missing or empty record is sent as an empty string instead of null; otherwise the
			// text is trimmed.
			if (TextUtils.isEmpty(imgs)) {
				intent.putExtra("imgs", "")
			} else {
				intent.putExtra("imgs", imgs!!.trim())
			}

			startActivityForResult(intent, REQUEST_CODE_WRITE_POS)
		}
		getPosGoodsBranchShop()
	}

	override fun onClick(v: View?) {
		if (v == ab_ll_left) {
			finish()
		} else if (v == act_pr_bt_calculator) {
			// The calculator is ignored until the shop fetch has set data.
			if (data == null) return
			val intent = Intent(this, PosCalculateActivity::class.java)
			intent.putExtra("data", shopGoodsCountRecord as Serializable)
			intent.putExtra("goods", data!!.goods_data as Serializable)
			intent.putExtra("list_shops", data!!.shops as Serializable)
			startActivity(intent)
		} else if (v == act_pr_bt_submit) {
			// At least one shop must have been written before submitting.
			if (shopGoodsCountRecord.isEmpty()) {
				CustomToast.showShortToast(mContext, "请登记核销量")
				return
			}
			val amount = act_pr_et_amount.text.toString()
			if (TextUtils.isEmpty(amount)) {
				CustomToast.showShortToast(mContext, "请输入合计销售金额")
				return
			}

			// The upload runs only from the confirm button; cancelling leaves both records
			// untouched.
			AlertDialog(this)
					.setTitle("温馨提示")
					.setMsg("POS量每月只能提交一次\n提交之后不可修改")
					.setBlueBtn("提交") {
						val imgsStr = JsonUtils.toJson(shopImgsRecord)
						val countRecord = JsonUtils.toJson(shopGoodsCountRecord)
						Log.i("uploadPos", imgsStr)
						Log.i("uploadPos", countRecord)
						Log.i("uploadPos", amount)
						postUploadPos(amount, imgsStr, countRecord)
					}
					.setWhiteBtn("取消", null).show()
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Cancelled results and other request codes are ignored.
		if (requestCode == REQUEST_CODE_WRITE_POS && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				act_pr_bt_submit.isClickable = true
				act_pr_bt_submit.setBackgroundResource(R.drawable.sel_bt_blue)

				val extras = data.extras!!
				val shopId = extras.getString("shopId")!!
				val imgs = extras.getString("imgs")!!
				val detailData = extras.getString("data")!!
				val countSum = extras.getInt("count")
				val goodsData = data.getSerializableExtra("goods") as ArrayList<POSCount.GoodsDataBean>
				// The write screen's goods list replaces the shared one, so the next shop opened
				// starts from the updated goods data.
				this.data!!.goods_data = goodsData

				//总数量
				for (i in list.indices) {
					if (shopId == list[i].id) {
						list[i].count = countSum
					}
				}
				adapter.notifyDataSetChanged()

				//品项记录
				val map: HashMap<String, Int> = JsonUtils.gson.fromJson(detailData, object : TypeToken<HashMap<String, Int>>() {}.type)
				shopGoodsCountRecord[shopId] = map
				//图片记录
				shopImgsRecord[shopId] = imgs
				allCount()
			}
		}
	}

	private fun initActionBar() {
		ab_ll_left.setOnClickListener(this)
		ab_tv_centre.text = "我的销售"
	}

	private fun allCount() {
		var count = 0
		for (i in list.indices) {
			// Non-positive counts are skipped; for example counts 3, 0 and 5 give a total of 8.
			if (list[i].count > 0) {
				count += list[i].count
			}
		}
		act_pr_tv_tan.text = "${count}罐"
	}

	private fun postUploadPos(amount: String, imgsStr: String, countRecord: String) {
		val loadingDialog = ProgressLoadingDialog(mContext)
		loadingDialog.show()

		// Unix time in seconds, sent as a parameter and also mixed into the signature.
		val timestamp = (System.currentTimeMillis() / 1000).toString()
		val param = HashMap<String, String>()
		param["amount"] = amount
		param["month"] = month
		param["pictures"] = imgsStr
		param["pos_num"] = countRecord
		param["timestampParam"] = timestamp
		// The signed text repeats the values in param in a fixed order (amount, month, pictures,
		// pos_num), so changing a parameter means changing this string too.
		param["signParam"] = SecretUtils.byMD5Code("YOUR_SIGN_KEY" + timestamp + "amount=" + amount
				+ "&month=" + month + "&pictures=" + imgsStr + "&pos_num=" + countRecord)

		// The request runs on the IO scheduler and the result is handled on the main thread; the
		// loading dialog is dismissed on both success and error.
		HttpManager.getRetrofitInterface()
				.postUploadPos(param)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ result ->
					loadingDialog.dismiss()
					if (result.isSuccess) {
						// On success the dialog offers the rebate screen or finishing this one.
						PosResultDialog(this)
								.setMsg("提交成功！\n您的返利情况如下：")
								.setData(result.data)
								.setBlueBtn("查看返利") {
									startActivity(Intent(mContext, RebateActivity::class.java))
								}
								.setGrayBtn("返回") { finish() }.show()
					} else {
						ResultCheckUtils().checkResult(mContext, result)
					}
				}, { throwable ->
					loadingDialog.dismiss()
					ThrowableCheckUtils().showThrowable(mContext, throwable)
				})
	}

	private fun getPosGoodsBranchShop() {
		val loadingDialog = ProgressLoadingDialog(mContext)
		loadingDialog.show()

		HttpManager.getRetrofitInterface()
				.posGoodsBranchShop
				.subscribeOn(Schedulers.io())
				.map { posCount ->
					// 将主店铺插入到店铺列表首位
					if (posCount.isSuccess) {
						// The inserted main shop takes only id and name from data.main; its other
						// fields keep their defaults.
						val shop = POSCount.Shop()
						shop.id = posCount.data!!.main!!.id
						shop.name = posCount.data!!.main!!.name
						posCount.data!!.shops!!.add(0, shop)
					}
					posCount
				}
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ result ->
					loadingDialog.dismiss()
					if (result.isSuccess) {
						data = result.data
						// Appended to list without clearing; the fetch is started only from
						// onCreate.
						list.addAll(result.data!!.shops!!)
						adapter.notifyDataSetChanged()
					} else {
						ResultCheckUtils().checkResult(mContext, result)
					}
				}, { throwable ->
					loadingDialog.dismiss()
					ThrowableCheckUtils().showThrowable(mContext, throwable)
				})
	}
}
