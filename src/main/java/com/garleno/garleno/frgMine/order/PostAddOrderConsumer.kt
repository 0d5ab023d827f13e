/*
 * Handles the reply to placing an order: it hides the loading dialog first, then picks a path by
 * status. On success it waits two seconds and asks for a pay type through PostAddOrderRunnable.
 * Status 600 or 810 opens OrderActivity at once, and status 800 shows a dialog that does the same
 * when tapped. Any other status goes to ResultCheckUtils.
 */
package com.garleno.garleno.frgMine.order

import android.os.Handler
import android.content.Intent

import com.garleno.garleno.model.Result
import com.garleno.garleno.utils.ResultCheckUtils
import com.garleno.garleno.views.AlertDialog
import com.garleno.garleno.views.CustomToast
import com.garleno.garleno.views.ProgressLoadingDialog

import io.reactivex.functions.Consumer

internal class PostAddOrderConsumer<T>(val activity: OrderVerifyActivityOld, private val loadingDialog: ProgressLoadingDialog) : Consumer<Result<String>> {

    override fun accept(result: Result<String>) {
        loadingDialog.dismiss()
        when {
            result.isSuccess -> {
                CustomToast.showShortToast(activity.mContext, result.msg)
                // Handler() binds to the looper of the thread running accept, so the pay step runs
                // on that thread after 2000 ms.
                Handler().postDelayed(PostAddOrderRunnable(this, result), 2000)
            }
            result.status == 600 || result.status == 810 -> {
                CustomToast.showShortToast(activity.mContext, result.msg)
                activity.startActivity(Intent(activity.mContext, OrderActivity::class.java))
                // Finishing removes this screen, so going back from OrderActivity does not return
                // to it.
                activity.finish()
            }
            result.status == 800 -> {
                AlertDialog(activity.mContext)
                        .setMsg(result.msg)
                        .setBlueBtn("确定", PostAddOrderGoToOrderClick(this))
                        .show()
            }
            else -> ResultCheckUtils().checkResult(activity.mContext, result)
        }
    }

}
