/*
 * Base presenter that polls a campus-creation status in the background. startCheck builds a
 * CampusCreatePoller for the current instCode, starts it and submits it to ApiThreadPool. The
 * poller's result is routed to the subclass's onCheckPassed or onCheckFailed. Destroying the
 * presenter cancels the submitted future.
 */
package com.quanevan.tyty.qpinst.ui.createCampus

import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.social.model.InstCreateState
import com.quanevan.thread.ApiThreadPool
import app.auth.view.CampusCreatePoller
import java.util.concurrent.Future

abstract class CheckCampusBasePresenter<V : BaseView> : BasePresenter<V>() {

    private var checkTask: CampusCreatePoller? = null
    private var checkFuture: Future<*>? = null

    private var instCode: String? = null

    override fun onDestroy() {
        super.onDestroy()
        cancelCheck()
    }

    fun getInstCode(): String? {
        return instCode
    }

    fun setInstCode(code: String?) {
        this.instCode = code
    }

    fun cancelCheck() {
        checkFuture?.cancel(true)
        checkFuture = null
    }

    /**
     * Set instCode before calling this. The poller captures it at construction, so later changes
     * do not reach a running check.
     */
    fun startCheck() {
        checkTask?.stop()
        cancelCheck()

        checkTask = CampusCreatePoller(instCode) { success, state ->
            if (success) {
                onCheckPassed(state)
            } else {
                onCheckFailed(state)
            }
        }
        checkTask?.start()
        checkFuture = ApiThreadPool.getInstance().submit(checkTask)
    }

    abstract fun onCheckFailed(state: InstCreateState)
    abstract fun onCheckPassed(state: InstCreateState)

    fun setInstCodeText(code: String?) {
        instCode = code
    }
}
