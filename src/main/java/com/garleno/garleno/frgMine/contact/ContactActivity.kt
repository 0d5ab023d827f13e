/*
 * Runs a customer-service chat screen: it loads a greeting and a question list into a
 * RecyclerView, then appends user and reply messages as the user picks a listed question or types
 * one, and lets the user rate the session. listService is the one message list behind
 * RVAdapterContact. Each request callback appends to it on the main thread, calls
 * notifyDataSetChanged and mostly scrolls to the end. Each request shows its own
 * ProgressLoadingDialog and goes into disposables, which onDestroy clears so no callback touches
 * views after the screen is gone. The rating posts the user's questions joined with "@" plus an
 * MD5 signature built from a seconds timestamp.
 */
package com.garleno.garleno.frgMine.contact

import android.app.Dialog
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garleno.garleno.R
import com.garleno.garleno.adapter.RVAdapterContact
import com.garleno.garleno.model.Service
import com.garleno.garleno.model.ServiceDetail
import com.garleno.garleno.utils.DisplayUtils
import com.garleno.garleno.utils.KeyboardChangeListener
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.utils.SecretUtils
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.utils.ThrowableCheckUtils
import com.garleno.garleno.utils.http.HttpManager
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.act_contact.*

class ContactActivity : AppCompatActivity(), View.OnClickListener, KeyboardChangeListener.KeyBoardListener {


    private lateinit var mKeyboardChangeListener: KeyboardChangeListener
    // The activity itself, used as the Context for the adapter, toasts, dialogs and size
    // conversion.
    private var mContext = this@ContactActivity
    // Chat messages in display order; entries built with true as the first Service argument are
    // the user's messages, the rest are replies. The adapter reads this same list, so it is only
    // changed in main-thread callbacks, each followed by a notify.
    private val listService = java.util.ArrayList<Service>()
    // Built at field init with the same list reference, so later adds appear once
    // notifyDataSetChanged is called.
    private var adapter = RVAdapterContact(mContext, listService)
    // Rating choice sent as is_solve; it starts as "1" and keeps the last choice between dialog
    // openings, since showEvaluateDialog never resets it.
    private var isSolve = "1"
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_contact)
        // Color.parseColor throws IllegalArgumentException if the stored value is not a colour
        // string it can parse.
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        mKeyboardChangeListener = KeyboardChangeListener(mContext)
        mKeyboardChangeListener.setKeyBoardListener(this)
        initActionBar()
        act_con_rv.layoutManager = LinearLayoutManager(mContext)
        act_con_rv.adapter = adapter
        // Adds 10dp of bottom space under the last item only, so the final message is not flush
        // against the input area; the last position is read from listService at layout time.
        act_con_rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                if (parent.getChildAdapterPosition(view) == listService.size - 1) {
                    outRect.bottom = DisplayUtils.dp_to_px(mContext, 10f)
                }
            }
        })
        // Empty input shows a toast and consumes the action; a send action posts the text; any
        // other action is consumed without sending.
        act_service_et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (TextUtils.isEmpty(act_service_et.text)) {
                    CustomToast.showShortToast(mContext, "请输入内容")
                    return true
                }
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    getSendService(act_service_et.text.toString())
                    return false
                }
                return true
            }
        })
        act_service_iv_add.setOnClickListener(this)
        act_service_ll_e.setOnClickListener(this)
        act_service_ll_b.setOnClickListener(this)
        getServiceList()
    }

    override fun onClick(v: View?) {
        if (v == ab_ll_left) {
            finish()
        } else if (v == act_service_iv_add) {
            // Toggles the extra-actions panel, then scrolls to the end so the newest message stays
            // in view.
            if (act_service_ll.visibility == View.VISIBLE) {
                act_service_ll.visibility = View.GONE
            } else {
                act_service_ll.visibility = View.VISIBLE
            }
            act_con_rv.smoothScrollToPosition(listService.size)
        } else if (v == act_service_ll_e) {
            // A single entry is the greeting added by getServiceList, meaning no question has been
            // asked yet, so the rating dialog is not opened.
            if (listService.size==1){
                CustomToast.showShortToast(mContext,"您还没有咨询问题哦")
            }else{
                showEvaluateDialog()
            }

        } else if (v == act_service_ll_b) {
            // Opens the feedback screen and hides the actions panel behind it.
            startActivity(Intent(mContext,ContactBackActivity::class.java))
            act_service_ll.visibility=View.GONE
        }
    }

    // Showing or hiding the keyboard both scroll to the end; the height is ignored.
    override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
        act_con_rv.smoothScrollToPosition(listService.size)
    }

    private fun initActionBar() {
        ab_ll_left.setOnClickListener(this)
        ab_tv_centre.text = "客户服务"
    }

    // Bottom rating dialog. Yes and No swap their highlight styles and set isSolve; the close icon
    // dismisses without posting; accept starts the post and dismisses at once, without waiting for
    // the result.
    private fun showEvaluateDialog() {
        val dialog = Dialog(mContext, R.style.FullscreenDialogTheme_Bottom)
        dialog.setContentView(R.layout.dia_evaluate)
        val tvYes: TextView = dialog.findViewById(R.id.dia_e_tv_yes)
        val tvNo: TextView = dialog.findViewById(R.id.dia_e_tv_no)
        dialog.findViewById<View>(R.id.dia_e_iv).setOnClickListener { dialog.dismiss() }
        tvYes.setOnClickListener {
            tvYes.setTextColor(resources.getColor(R.color.blue1663BE))
            tvYes.background = resources.getDrawable(R.drawable.bg_whiteffffff_cor_15_str_blue1663be_1)
            tvNo.setTextColor(resources.getColor(R.color.black666666))
            tvNo.background = resources.getDrawable(R.drawable.bg_whiteffffff_cor_15_str_whiteeeeeee_1)
            isSolve = "1"
        }
        tvNo.setOnClickListener {
            tvNo.setTextColor(resources.getColor(R.color.blue1663BE))
            tvNo.background = resources.getDrawable(R.drawable.bg_whiteffffff_cor_15_str_blue1663be_1)
            tvYes.setTextColor(resources.getColor(R.color.black666666))
            tvYes.background = resources.getDrawable(R.drawable.bg_whiteffffff_cor_15_str_whiteeeeeee_1)
            isSolve="0"
        }
        dialog.findViewById<View>(R.id.dia_e_tv_accept).setOnClickListener {
            postEvaluateService()
            dialog.dismiss()
        }
        dialog.show()
    }

    //    获取客服
    private fun getServiceList() {
        // On success appends one non-user greeting entry whose local text is fixed and whose third
        // field carries it.data for the adapter to show; on failure nothing is added, so the list
        // stays empty.
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        disposables.add(HttpManager.getRetrofitInterface().getServiceList("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingDialog.dismiss()
                    if (it.isSuccess) {
                        listService.add(Service(false, ServiceDetail("", "", "", "你好，我是智能客服小达，您可以通过下 方的自主问答或者直接输入问题来获取帮 助～", "", ""), it.data))
                        adapter.notifyDataSetChanged()
                    } else {
                        CustomToast.showShortToast(mContext, "暂无客服消息")
                    }
                }, {
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                }))
    }

    override fun onDestroy() {
        // Disposes every pending request so their callbacks never run on a destroyed screen.
        disposables.clear()
        super.onDestroy()
    }

    // Not private, so it can be called from outside this class with a question picked from the
    // list. Success adds two entries, the question as a user message and it.data as the reply. A
    // failed result adds nothing but still scrolls to the end.
    fun getService(serviceDetail: ServiceDetail) {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        disposables.add(HttpManager.getRetrofitInterface().getService(serviceDetail.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingDialog.dismiss()
                    if (it.isSuccess) {
                        listService.add(Service(true, serviceDetail, null))
                        listService.add(Service(false, it.data, null))
                        adapter.notifyDataSetChanged()
                    } else {
                        CustomToast.showShortToast(mContext, "暂无客服消息")
                    }
                    act_con_rv.smoothScrollToPosition(listService.size)
                }, {
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                }))
    }

    // Sends typed text. Success adds a user entry carrying answer in the second ServiceDetail
    // field, plus one reply entry per element of it.data. An empty data list adds only the user
    // entry.
    private fun getSendService(answer: String) {
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        disposables.add(HttpManager.getRetrofitInterface().getSendService(answer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingDialog.dismiss()
                    // The input is cleared whenever the call returns a result, even an
                    // unsuccessful one, but not on a network error.
                    act_service_et.setText("")
                    if (it.isSuccess) {
                        listService.add(Service(true, ServiceDetail("", answer, "", "", "", ""), null))
                        // For example, three returned matches add four entries in total, the user
                        // message first.
                        for (data in it.data) {
                            listService.add(Service(false, data, null))
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        CustomToast.showShortToast(mContext, "暂无该内容")
                    }
                    act_con_rv.smoothScrollToPosition(listService.size)
                }, {
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                }))
    }

    //提交评价信息
    private fun postEvaluateService() {
        // Joins fixed_problem of every user entry with "@". User entries "A" and "B" give "A@B@",
        // which is trimmed to "A@B"; with no user entries it stays empty.
        var str = ""
        for (service in listService) {
            if (service.isUser) {
                str += service.serviceDetail.fixed_problem + "@"
            }
        }
        // drop the trailing separator
        if (str.isNotEmpty()) {
            str = str.substring(0, str.length - 1)
        }
        val loadingDialog = ProgressLoadingDialog(mContext)
        loadingDialog.show()
        // Whole seconds, for example 1234567 ms gives "1234".
        val timestamp = "${System.currentTimeMillis() / 1000}"
        // The signed text is the fixed prefix, then the timestamp, then is_solve and
        // problem_description in that order. It uses the same isSolve and str values put in the
        // map below, so the two must stay in step if either changes.
        val sign = "Dn" + timestamp + "is_solve=$isSolve&problem_description=$str"
        val map = HashMap<String, String>()
        map["is_solve"] = isSolve
        map["problem_description"] = str
        map["timestampParam"] = timestamp
        map["signParam"] = SecretUtils.byMD5Code(sign)
        // Success shows a toast and hides the actions panel; an unsuccessful result goes to
        // ResultCheckUtils and a thrown error to ThrowableCheckUtils.
        disposables.add(HttpManager.getRetrofitInterface().postEvaluateService(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingDialog.dismiss()
                    if (it.isSuccess) {
                        CustomToast.showShortToast(mContext, "评价成功")
                        act_service_ll.visibility=View.GONE
                    } else {
                        ResultCheckUtils().checkResult(mContext, it)
                    }
                }, {
                    loadingDialog.dismiss()
                    ThrowableCheckUtils().showThrowable(mContext, it)
                }))
    }
}
