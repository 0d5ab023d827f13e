/*
 * Shows one contract category inside its host activity. The caller first stores the type and the
 * timeout mode through setState. Each onResume then rebuilds the list, hint texts and click
 * handlers and fetches contracts. The list, detail and sign requests each send the type, a
 * timestamp in seconds and an MD5 signature; they run on an IO thread and handle results on the
 * main thread. Each callback does nothing once isPageInit is false. Signing hides the accept panel
 * and reloads the list, and the detail request opens the returned content in a web page.
 */
package com.garleno.garleno.main.mine.contract

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.garleno.garleno.R
import com.garleno.garleno.WebViewActivity
import com.garleno.garleno.adapter.RVAdapterContract
import com.garleno.garleno.frgMine.contract.ContractActivity
import com.garleno.garleno.model.Contract
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.frg_contract.*

class ContractFragment : Fragment(), View.OnClickListener {

    // Taken in onCreateView. The back button casts it to ContractActivity, so the fragment only
    // works when hosted by that activity.
    private lateinit var mContext: Context

    // True only between onViewCreated and onDestroyView. Network callbacks check it before
    // touching the synthetic view references.
    private var isPageInit = false
    // The adapter holds this same instance, so it is only ever cleared and refilled, never
    // reassigned.
    private var list: ArrayList<Contract> = ArrayList()
    private lateinit var adapter: RVAdapterContract
    // "1", "2" and "3" pick the hint texts and the web page title. Any other value keeps the
    // layout's texts and sends no title.
    private var type = ""
    // When true, the list keeps only items with status "3", and a failed result shows a toast
    // instead of the accept panel.
    private var isTimeout = false
    // Tracks the most recent detail or sign dialog so onDestroyView can dismiss it.
    private var loadingDialog: ProgressLoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onCreateView runs only while the fragment is attached, so context is available here.
        mContext = context!!
        return inflater.inflate(R.layout.frg_contract, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPageInit = true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the web page. Each run creates a new
        // adapter and fetches again.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isPageInit = false
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    private fun initView() {
        initSwipeRefreshLayout()
        initRecyclerView()
        when (type) {
            "1" -> {
                frg_con_tv_hint.text = "您的年度销售合同已经到期失效，\n同意签约后，合同方可生效！"
                frg_con_tv_detail.text = "查看合同详情"
            }
            "2" -> {
                frg_con_tv_hint.text = "您尚未参与销售奖励计划合同，\n同意签约后，合同方可生效！"
                frg_con_tv_detail.text = "查看合同详情"
            }
            "3" -> {
                // Indices 16 to 27, end exclusive, count UTF-16 units of this literal. Editing the
                // text shifts which characters turn blue.
                val spannable =
                    SpannableStringBuilder("达能公开承诺并遵守世界卫生组织《国际母乳代用品销售守则》，致力于实现母乳代用品道德营销实践。\n\n作为达能重要的商业合作伙伴，我们相信您对于完成达能的承诺发挥着至关重要的作用。\n\n请您阅读《至您的公开信》以及《达能商业合作伙伴行为准则》，了解达能的合规承诺以完成此培训。")
                //部分文字设置蓝色
                spannable.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.blue2573FB)), 16, 27,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                frg_con_tv_hint.text = spannable
                frg_con_tv_detail.text = "点击查看"
            }
            else -> {
            }
        }
        // Assigning the flags replaces the paint's existing flags with only the underline flag.
        frg_con_tv_detail.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        frg_con_tv_detail.setOnClickListener(this)
        frg_con_tv_accept.setOnClickListener(this)
        frg_con_tv_back.setOnClickListener(this)
        getContract()
    }

    override fun onClick(v: View?) {
        // Compares the clicked view with the synthetic view references of the current layout.
        when (v) {
            frg_con_tv_detail -> {
                postContractDetail()
            }
            frg_con_tv_accept -> {
                postContractSign()
            }
            frg_con_tv_back -> {
                (mContext as ContractActivity).toFinish()
            }
        }
    }

    private fun initSwipeRefreshLayout() {
        frg_con_srl.setColorSchemeColors(resources.getColor(R.color.blue1663BE))
        // Pull-to-refresh repeats the same fetch using the current type.
        frg_con_srl.setOnRefreshListener { getContract() }
    }

    private fun initRecyclerView() {
        // The adapter also receives the type, so a later setState only reaches it after the next
        // initView.
        adapter = RVAdapterContract(mContext, list, type)
        frg_con_rv.layoutManager = LinearLayoutManager(mContext)
        frg_con_rv.adapter = adapter
    }

    private fun setELVisible() {
        // Runs after every result. When a result leaves the list untouched, the previous entries
        // decide the visibility.
        if (list.size != 0) {
            el.visibility = View.GONE
        } else {
            el.visibility = View.VISIBLE
        }
    }

    private fun getContract() {
        frg_con_srl.isRefreshing = true
        // Seconds since the epoch, for example 1700000000123 ms becomes "1700000000".
        val timestampParam = (System.currentTimeMillis() / 1000).toString()
        val mParam: HashMap<String, String> =
            hashMapOf("type" to type, "timestampParam" to timestampParam)
        // The signature input is "Dn" + timestamp + "type=" + type, for example
        // "Dn1700000000type=2". postContractDetail and postContractSign repeat the same recipe.
        val signParam = SecretUtils.byMD5Code("Dn$timestampParam" + "type=$type")
        mParam["signParam"] = signParam

        HttpManager.getRetrofitInterface().getContract(mParam)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (isPageInit) {
                    frg_con_srl.isRefreshing = false
                    if (result.isSuccess) {
                        // A status of "0" outside timeout mode shows the accept panel and leaves
                        // the list as it is. Any other status replaces the list. For items with
                        // statuses 1, 3 and 2, normal mode keeps two items and timeout mode keeps
                        // one.
                        if (!isTimeout && result.data.status == "0") {
                            frg_con_ll.visibility = View.VISIBLE
                        } else if (!isTimeout && result.data.status != "0") {
                            list.clear()
                            result.data.list.forEach { if (it.status != "3") list.add(it) }
                            adapter.notifyDataSetChanged()
                            frg_con_ll.visibility = View.GONE
                        } else if (isTimeout) {
                            list.clear()
                            result.data.list.forEach { if (it.status == "3") list.add(it) }
                            adapter.notifyDataSetChanged()
                            frg_con_ll.visibility = View.GONE
                        }
                    } else if (isTimeout) {
                        CustomToast.showShortToast(mContext, "暂无该内容")
                        frg_con_ll.visibility = View.GONE
                    } else {
                        frg_con_ll.visibility = View.VISIBLE
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                    setELVisible()
                }
            }, { e ->
                if (isPageInit) {
                    // Errors leave the list unchanged and only stop the refresh spinner.
                    frg_con_srl.isRefreshing = false
                    setELVisible()
                    ThrowableCheckUtils().showThrowable(mContext, e)
                }
            })
    }

    private fun postContractDetail() {
        // Each tap creates a new dialog. The callbacks dismiss this local one, and the field only
        // serves onDestroyView.
        val dialog = ProgressLoadingDialog(
            mContext
        )
        dialog.show()
        loadingDialog = dialog
        val timestampParam = (System.currentTimeMillis() / 1000).toString()
        val mParam: HashMap<String, String> =
            hashMapOf("type" to type, "timestampParam" to timestampParam)
        val signParam = SecretUtils.byMD5Code("Dn$timestampParam" + "type=$type")
        mParam["signParam"] = signParam

        HttpManager.getRetrofitInterface().postContractDetail(mParam)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (isPageInit) {
                    dialog.dismiss()
                    if (result.isSuccess) {
                        // The title follows the type, and any other type sends no title extra.
                        val intent = Intent(context, WebViewActivity::class.java)
                        when (type) {
                            "1" -> {
                                intent.putExtra("title", "年度销售合同")
                            }
                            "2" -> {
                                intent.putExtra("title", "销售奖励计划合同")
                            }
                            "3" -> {
                                intent.putExtra("title", "合规准则")
                            }
                            else -> {
                            }
                        }
                        intent.putExtra("flag", 1)
                        // The page body comes from the response content, not from a URL.
                        intent.putExtra("content", result.data.content)
                        startActivity(intent)
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }
            }, { e ->
                if (isPageInit) {
                    dialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, e)
                }
            })
    }

    private fun postContractSign() {
        val dialog = ProgressLoadingDialog(
            mContext
        )
        dialog.show()
        loadingDialog = dialog
        val timestampParam = (System.currentTimeMillis() / 1000).toString()
        val mParam: HashMap<String, String> =
            hashMapOf("type" to type, "timestampParam" to timestampParam)
        val signParam = SecretUtils.byMD5Code("Dn$timestampParam" + "type=$type")
        mParam["signParam"] = signParam

        HttpManager.getRetrofitInterface().postContractSign(mParam)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (isPageInit) {
                    dialog.dismiss()
                    if (result.isSuccess) {
                        // Hidden at once. The following getContract then decides from the returned
                        // status whether to show the panel again.
                        frg_con_ll.visibility = View.GONE
                        getContract()
                    } else {
                        ResultCheckUtils().checkResult(mContext, result)
                    }
                }
            }, { e ->
                if (isPageInit) {
                    dialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, e)
                }
            })
    }

    // Only stores the values. getContract reads them on its next call, and the texts and the
    // adapter pick them up at the next onResume.
    fun setState(type: String, isTimeout: Boolean) {
        this.type = type
        this.isTimeout = isTimeout
    }
}
