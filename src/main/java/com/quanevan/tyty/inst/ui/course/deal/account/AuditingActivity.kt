/*
 * Collects contract pictures and a contract number for an order that needs review, uploads the
 * pictures, then submits the order. onCreate builds the header submit button and reads the
 * IntentOrders extra. submitAuditing checks the inputs and queues each picture on an UploadManager
 * under one TaskWaiter, then starts the uploads while the progress dialog tracks bytes per local
 * file path. When the waiter reports success, the remote paths, the review flag and the contract
 * number are written into intentOrders.orderArg, and submitOrder sends it through the score
 * service call chosen by orderType. A successful response opens the result screen, sets RESULT_OK
 * and finishes.
 */
package com.quanevan.tyty.inst.ui.course.deal.account

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import app.download.ProgressUpdater
import app.util.FileUtils
import app.util.TaskWaiter
import app.util.ToastUtils
import com.quanevan.common.UI.activity.ActivityResultDispatcher
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.common.ali.oss.eUploadFileType
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.utils.LSLogUtils
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress
import com.quanevan.tyty.common.tools.IntentUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.customView.SelectPic.SelectPictrueView
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import com.quanevan.tyty.inst.ui.course.deal.result.DealResultActivity
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.homework.custom.UploadManager
import download2.ResultCallback
import java.io.File
import tracking.ClickTracker
import resource.SkinUtils
import ui.header.HeaderBarTitle

class AuditingActivity<V : BaseView?, P : BasePresenter<V>?> : ViewBaseActivity<V, P>() {
    val views:MutableMap<Int,View> = mutableMapOf()

    private var pictureView: SelectPictrueView? = null
    private var auditingNumInput:EditText? = null

    /**
     * One TaskWaiter per submit attempt; each picture holds a wait handle, and its finish callback
     * carries the order submission.
     */
    private var uploadTask: TaskWaiter? = null
    private var progressDialog: ShowPercentProgress? = null

    lateinit var intentOrders: AccountActivity.IntentOrders
    /**
     * Copied into orderArg.needReview once the waiter reports success.
     */
    private val needReviewFlag = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val headerBarTitle =
            HeaderBarTitle(SkinUtils.getString(R.string.title_htxx))
        setHeaderWithBinder(headerBarTitle)
        headerBarTitle.addStringButton(R.string.button_tjsh)
            .setOnClickListener(View.OnClickListener {
                ClickTracker.onClick(it)
                submitAuditing()
            })

        setContentLayout(R.layout.auditing_activty)

        pictureView = findView2(R.id.select_pictrue_view)
        auditingNumInput = findView2(R.id.edit_auditing_num)

        setViewBackground(findView2(R.id.auditing_contain), R.drawable.top_rec_half_circle_white)
        // Without the extra, the screen closes at once; onCreate returns early and intentOrders
        // stays uninitialised.
        intentOrders = intent.getSerializableExtra("IntentOrders") as? AccountActivity.IntentOrders ?: return finish()
    }

    private fun submitAuditing() {
        if (pictureView == null) {
            return
        }
        // A picture and a contract number are both required; each missing one shows a toast and
        // stops before any dialog or upload starts.
        if (pictureView!!.realPicList.size == 0) {
            ToastUtils.showToast(hostActivity, SkinUtils.getString(R.string.description_htfjbnwk))
            return
        }
        if (TextUtils.isEmpty(auditingNumInput?.text.toString())) {
            ToastUtils.showToast(hostActivity, SkinUtils.getString(R.string.description_htbhbnwk))
            return
        }

        val auditingNumber = auditingNumInput?.text.toString()

        val uploads = UploadManager()

        // A fresh dialog and waiter are made for every attempt, so a repeated tap starts a new
        // upload round.
        progressDialog = ShowPercentProgress(hostActivity)
        progressDialog!!.setMessage(SkinUtils.getString(R.string.description_scz_shang),"")
        progressDialog!!.showDelayed()

        uploadTask = TaskWaiter("commitAuditing")
        uploadPictures(uploads, pictureView!!.realPicList)
        startUploads(uploads)
        // The dialog is hidden whatever the outcome; only success moves on to the order.
        uploadTask!!.setFinishCallback { success: Boolean ->
            progressDialog!!.hide()
            if (success) {
                if (intentOrders.orderArg.orderContractLink == null) {
                    intentOrders.orderArg.orderContractLink = java.util.ArrayList()
                }
                // Cleared first so that a second attempt, after an order call that failed and left
                // this screen open, does not append the links twice.
                intentOrders.orderArg.orderContractLink.clear()
                for (item in pictureView!!.realPicList) {
                    // caption now holds the remote path set by the upload callback in
                    // uploadPictures.
                    intentOrders.orderArg.orderContractLink.add(item.caption)
                }
                intentOrders.orderArg.needReview = needReviewFlag
                if (auditingNumber != null) {
                    intentOrders.orderArg.orderContractNo = auditingNumber
                }

                submitOrder()
            } else {
                // A failed upload only logs; the screen stays open so the user can submit again.
                LSLogUtils.d("上传失败！")
            }
        }
    }

    private fun uploadPictures(uploads: UploadManager, picItems: List<SelectPictrueView.PicItem>) {
        for (item in picItems) {
            // A successful upload replaces the picture's local caption with the returned remote
            // path; on failure, caption is left as it was.
            uploads.addUpload(eUploadFileType.image, item.path, uploadTask!!.newWaitHandle("uploadImgs")) { success, filePath ->
                if (success) {
                    item.caption = filePath
                }
            }
        }
    }

    private fun startUploads(uploads: UploadManager) {
        // register every file with the progress dialog before any upload starts
        for (taskCT in uploads.taskList) {
            progressDialog?.downloader?.update(taskCT.path, 0L, FileUtils.getFileSize(File(taskCT.path)))
        }
        for (taskCT in uploads.taskList) {
            // The callback is looked up by the same local path the upload was queued under.
            uploadFile(taskCT.uploadType, taskCT.path, uploads.getCallback(taskCT.path))
        }
    }

    private fun submitOrder() {
        // Purchase goes to buyCourse, RollIn to quitCourse and Refund to transformCourse; any
        // other order type submits nothing and no loading state is shown.
        if (intentOrders.orderType == MyOrderInfo.getOrderType_Purchase()) {
            submitPrimaryOrder()
        } else if (intentOrders.orderType == MyOrderInfo.getOrderType_RollIn()) {
            submitSecondaryOrder()
        } else if (intentOrders.orderType == MyOrderInfo.getOrderType_Refund()) {
            submitTertiaryOrder()
        }
    }

    private fun submitPrimaryOrder() {
        showLoadingOnUi()
        ServiceRegistry.scoreService.buyCourse(intentOrders.orderArg) { resp, e ->
            dismissLoading()
            if (ErrorHandler.handleErrorWithPromptE(this, resp, e)) {
                // Opens the result screen for the new order number, then hands RESULT_OK to the
                // caller's listener before closing; on a false result, nothing else happens here
                // and the screen stays open.
                DealResultActivity.startReview(this, intentOrders.user, resp.order.orderNo, intentOrders.orderType, true)
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    private fun submitSecondaryOrder() {
        showLoadingOnUi()
        ServiceRegistry.scoreService.quitCourse(intentOrders.orderArg) { resp, e ->
            dismissLoading()
            if (ErrorHandler.handleErrorWithPromptE(this, resp, e)) {
                DealResultActivity.startReview(this, intentOrders.user, resp.order.orderNo, intentOrders.orderType, true)
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    private fun submitTertiaryOrder() {
        showLoadingOnUi()
        ServiceRegistry.scoreService.transformCourse(intentOrders.orderArg) { resp, e ->
            dismissLoading()
            if (ErrorHandler.handleErrorWithPromptE(this, resp, e)) {
                DealResultActivity.startReview(this, intentOrders.user, resp.order.orderNo, intentOrders.orderType, true)
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    private fun uploadFile(uploadType: eUploadFileType, filePath: String?, callback: ResultCallback<String>) {
        // A null or missing local file fails at once with an empty remote path, without touching
        // the progress dialog.
        if (filePath == null || !File(filePath).exists()) {
            callback.onResult(false, "")
            return
        }
        // Progress is keyed by the local path, the same key startUploads registered, so each
        // file's bar advances on its own.
        startUpload(uploadType, filePath, ProgressUpdater { remoteFilePath, uploadedSize, totalSize ->
            progressDialog?.downloader?.update(filePath, uploadedSize, totalSize)
        }, ResultCallback<String> { success, remoteFile ->
            callback.onResult(success, remoteFile)
        })
    }

    private fun startUpload(uploadType: eUploadFileType, filePath: String, progressUpdater: ProgressUpdater, callback: ResultCallback<String>) {
        ServiceRegistry.uploadService.upload(uploadType, "dynamic", filePath, progressUpdater, callback)
    }

    companion object {
        /**
         * intentOrders travels as a Serializable extra, as the payment screen hands it on (its course is an
         * interface type, which JSON cannot build again), and is read back in onCreate. The listener
         * sees RESULT_OK only after the order is created.
         */
        fun start(context: BaseActivity, intentOrders: AccountActivity.IntentOrders, listener: ActivityResultDispatcher.OnResultListener) {
            // Any open AuditingActivity is asked to finish before the new one starts.
            AppBootstrap.appSettings.activityManager.finishActivity(AuditingActivity::class.java)
            val i = Intent(context, AuditingActivity::class.java)
            i.putExtra("IntentOrders", intentOrders)
            context.startActivityWithCallback(i, listener)
        }
    }
}
