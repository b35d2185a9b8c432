/*
 * Polls a campus's creation state through the center service and reports the final outcome to a
 * callback. start() must be called before run(), because poll() returns at once while running is
 * false. Creation states 1 and 2 end polling: the campus code is removed from the profile's
 * creating list, the list is saved, the poller stops, and the callback gets true or false. Any
 * other state re-polls after 500 ms. An unsuccessful response re-polls after 200 ms.
 */
package app.auth.view

import callback.PairCallback
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.model.InstCreateState
import com.quanevan.service.user.model.InstCreateStateResponse
import com.quanevan.tyty.common.app.AppBootstrap

/**
 * Polls the creation state of a campus until it has finished or the poller is stopped.
 */
class CampusCreatePoller() : Runnable {
    /**
     * stop() clears this flag and poll() checks it before each query, so a stop takes effect
     * before the next request.
     */
    private var running: Boolean = false
    private var instId: String? = null
    private var callback: PairCallback<Boolean, InstCreateState>? = null

    constructor(instId: String?, callback: PairCallback<Boolean, InstCreateState>) : this() {
        this.instId = instId
        this.callback = callback
    }

    fun stop() {
        this.running = false
    }

    fun start() {
        this.running = true
    }

    override fun run() {
        poll()
    }

    private fun poll() {
        if (!running) {
            return
        }
        ServiceRegistry.centerService.getInstCreateState(instId) { res: InstCreateStateResponse, e: Exception? ->
            onQueryResult(res, e)
        }
    }

    /**
     * The exception e is never examined. Only res.isSucess decides between handling the state and
     * retrying.
     */
    private fun onQueryResult(res: InstCreateStateResponse, e: Exception?) {
        if (res.isSucess) {
            val data = res.data
            when (data.createdState) {
                1 -> {
                    // 创建成功
                    AppBootstrap.userSession.profile.creatingCampus?.remove(data.code)
                    AppBootstrap.userSession.profile.saveCreatingCampus()
                    stop()
                    callback?.onResult(true, res.data)
                }
                2 -> {
                    // 创建失败
                    AppBootstrap.userSession.profile.creatingCampus?.remove(data.code)
                    AppBootstrap.userSession.profile.saveCreatingCampus()
                    stop()
                    callback?.onResult(false, res.data)
                }
                else -> {
                    // 正在创建中，需要继续等待
                    Thread.sleep(500)
                    poll()
                }
            }
        } else {
            // A response that is not successful is retried after 200 ms, with no retry limit.
            Thread.sleep(200)
            poll()
        }
    }
}
