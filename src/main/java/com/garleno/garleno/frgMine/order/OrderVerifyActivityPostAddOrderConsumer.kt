/*
 * Handles the submit-order result by closing the loading dialog and branching on success and
 * status codes. Success shows the message as a toast and fetches pay types two seconds later.
 * Statuses 600 and 810 show a toast and go straight to OrderActivity, 800 shows a dialog whose OK
 * does the same, and any other failure goes to ResultCheckUtils.
 */
package com.garleno.garleno.frgMine.order

import android.content.Intent
import android.os.Handler

import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.functions.Consumer

/**
 * Class: [OrderVerifyActivityPostAddOrderConsumer]
 * Description: 处理提交订单的结果
 *
 */
internal class OrderVerifyActivityPostAddOrderConsumer(
        val activity: OrderVerifyActivity,
        private val loadingDialog: ProgressLoadingDialog
) : Consumer<Result<String>> {

    override fun accept(result: Result<String>) {
        loadingDialog.dismiss()
        // Handler() binds the delayed runnable to the calling thread's looper, so this branch
        // needs accept to run on a looper thread such as the UI thread.
        if (result.isSuccess) {
            // 1. 成功提交订单
            CustomToast.showShortToast(activity.mContext, result.msg)
            // 2. 延迟2秒后获取支付方式
            Handler().postDelayed(OrderVerifyActivityPostAddOrderRunnable(this, result), 2000)
        } else if (result.status == 600 || result.status == 810) {
            // 3. 提示后直接进入订单页
            CustomToast.showShortToast(activity.mContext, result.msg)
            activity.startActivity(Intent(activity.mContext, OrderActivity::class.java))
            activity.finish()
        } else if (result.status == 800) {
            // 4. 弹窗提示，确定后进入订单页
            AlertDialog(activity.mContext)
                    .setMsg(result.msg)
                    .setBlueBtn("确定", OrderVerifyActivityPostAddOrderDialogClick(this))
                    .show()
        } else {
            // 5. 失败的其他情况
            ResultCheckUtils().checkResult(activity.mContext, result)
        }
    }
}
