/*
 * Shows a dialog for creating a new clock-in set, or for updating an existing one, with a name and
 * an optional cover image. The five-argument constructor switches the dialog to update mode and
 * fills in the name and cover. On confirm, the name is checked first. A newly picked cover file is
 * then uploaded through uploadCover and onCoverUploaded; otherwise the dialog goes straight to
 * saveClockInSet, which sends either a create or an update request. The local file path travels in
 * the iv_cover view's tag, while the coverUrl field holds the existing remote cover. On success,
 * both result handlers call the dismiss listener and then close the dialog.
 */
package com.quanevan.tyty.inst.ui.homework.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.helper.ViewStyleHelper
import app.util.ClickThrottle
import app.util.ToastUtils
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.common.ServiceResponse
import com.quanevan.service.social.model.task.gson_WorkcellCollectorInsUpdArgu
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.customView.CommonDialog
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress
import com.quanevan.tyty.common.customView.RoundImageView
import com.quanevan.tyty.common.tools.ImageUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector
import tracking.ClickTracker
import resource.SkinUtils

class ClockInSetDialog: CommonDialog<BaseView, BasePresenter<BaseView>> {
    private var name:String? = null
    /**
     * Existing remote cover, set only by the update constructor. The delete button sets it to an
     * empty string so that an update sends no cover.
     */
    private var coverUrl:String? = null
    private var collectorId:String? = null
    private var description:String? = null

    private val activity: BaseActivity
    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * True only when the five-argument constructor is used. It selects the update title in
     * onCreate and the update request in saveClockInSet.
     */
    private var isUpload = false                    //标记是否为更新

    /**
     * This listener is called explicitly by the success handlers before onClose. It is not
     * attached as the dialog's own dismiss listener.
     */
    fun setDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.dismissListener = listener
    }

    constructor (context: BaseActivity) : super(context) {
        ownerActivity = context
        activity = context
    }

    /**
     * Delegates to the primary constructor for the activity fields, then stores the existing set's
     * values for pre-filling and for the update request.
     */
    constructor(context: BaseActivity, name:String?,coverUrl:String?,collectorId:String?,description:String?) : this(context) {
        isUpload = true
        this.name = name
        this.coverUrl = coverUrl
        this.collectorId = collectorId
        this.description = description
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkinEnabled(true)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_create_clock_inset)

        // Draws the empty-cover placeholder style. The delete handler calls it again to restore
        // that look.
        styleCoverView()

        // 标题
        val title = if (isUpload) R.string.update_clock_in_set else R.string.menu_create_clock_in_set
        SkinUtils.setText(findViewById<TextView>(R.id.mdialog_title_tv), title)
        //名称
        var htxt = SkinUtils.getString(R.string.tips_input_clock_in_set_name)
        // Inserts 12 into the placeholder of the hint template.
        htxt = String.format(htxt, 12)
        findViewById<EditText>(R.id.et_name).hint = htxt
        if(!TextUtils.isEmpty(name)){
            findViewById<EditText>(R.id.et_name)?.setText(name)
        }
        //图片
        if(!TextUtils.isEmpty(coverUrl)){
            // Only the image is loaded here; the tag stays null. Confirming without picking a new
            // file therefore sends no photoUrl, and updateClockInSet falls back to the coverUrl
            // field.
            ImageUtils.loadImageWithPlaceholder(
                coverUrl, 0, R.drawable.ls_check_in_activity_cover, findViewById<RoundImageView>(
                R.id.iv_cover),
                findViewById<RoundImageView>(R.id.iv_cover).context
            )
            findViewById<ColorFiltImageView>(R.id.iv_cover)?.background = null
            findViewById<View>(R.id.cover_delete)?.visibility = View.VISIBLE
        }

        //取消点击事件
        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            ClickTracker.onClick(it)
            onClose()
        }
        //图片点击事件
        findViewById<RoundImageView>(R.id.iv_cover)?.setOnClickListener {
            ClickTracker.onClick(it)
            // While a cover is shown, taps are ignored, so the user must delete the cover before
            // picking another. ClickThrottle also drops rapid repeat taps.
            if(findViewById<View>(R.id.cover_delete)?.visibility == View.VISIBLE) return@setOnClickListener
            if (ClickThrottle.isFastClick(it)) return@setOnClickListener

            val selector = MediaSelector.getInstance().enableCrop()
            val aspectRatio = MediaSelector.getAspectRatios()
            // The cropped image's local path is stored as the view tag, and the confirm handler
            // reads it back as the file to upload.
            selector.setAspectRatios(*aspectRatio).pickImage(getActivity()) { file: String? ->
                // 选取图片后
                findViewById<RoundImageView>(R.id.iv_cover)?.tag = file
                AppBootstrap.contentObserver.loadImage(file,findViewById<RoundImageView>(R.id.iv_cover),false)
                findViewById<ColorFiltImageView>(R.id.iv_cover)?.background = null
                findViewById<View>(R.id.cover_delete)?.visibility = View.VISIBLE
            }
        }
        //确认按钮 事件
        findViewById<TextView>(R.id.tv_que_ding)?.setOnClickListener{
            ClickTracker.onClick(it)
            val editName = findViewById<EditText>(R.id.et_name)
            // Because of trim, a name made only of spaces counts as empty and only shows the
            // input-name toast.
            val clockInSetName = editName?.text.toString().trim()
            // This local coverUrl shadows the field and holds the picked file path, or null if no
            // file was picked.
            val coverUrl = findViewById<RoundImageView>(R.id.iv_cover)?.tag as String?
            if (TextUtils.isEmpty(clockInSetName)) {
                ToastUtils.showToast(context, SkinUtils.getString(R.string.message_tst_input_name))
            } else {
                // With no new file there is nothing to upload. The request then carries no photo
                // URL, and in update mode the existing cover decides the result.
                if (TextUtils.isEmpty(coverUrl)) {
                    saveClockInSet(clockInSetName, null)
                } else {
                    uploadCover(clockInSetName, coverUrl)
                }
            }
        }
        //删除图图片
        findViewById<View>(R.id.cover_delete)?.setOnClickListener{
            ClickTracker.onClick(it)
            // Clears both the picked file and the existing cover, so a later update sends an empty
            // snapshotUrl.
            findViewById<RoundImageView>(R.id.iv_cover)?.tag = null
            coverUrl = ""
            styleCoverView()
            findViewById<ColorFiltImageView>(R.id.iv_cover)?.setImageDrawable(null)
            findViewById<View>(R.id.cover_delete)?.visibility = View.GONE
        }

    }

    /**
     * 上传图片
     */
    private fun uploadCover(title: String, filePath: String?) {
        // The progress dialog receives updates through the upload callback and is dismissed in
        // onCoverUploaded, whether the upload succeeded or failed.
        val progress = ShowPercentProgress(getActivity())
        progress.show()
        ServiceRegistry.uploadService.uploadFile(
            filePath, progress.getProgressCallback()
        ) { success: Boolean, url: String? ->
            onCoverUploaded(
                progress,
                title,
                success,
                url
            )
        }
    }

    /**
     * 回调方法
     */
    private fun onCoverUploaded(
        progress: ShowPercentProgress,
        title: String,
        success: Boolean,
        url: String?
    ) {
        progress.dismiss()

        // On failure, only a toast is shown and the dialog stays open, so the user can confirm
        // again and retry the upload.
        if (success) {
            saveClockInSet(title, url)
        } else {
            ToastUtils.showToast(context, SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later))
        }
    }

    //保存签到组
    private fun saveClockInSet(title:String, photoUrl: String?) {
        Log.d("TAG", "isUpload = " + isUpload)
        if (isUpload) {
            updateClockInSet(title, photoUrl)
        } else {
            createClockInSet(title, photoUrl)
        }
    }

    //创建签到组
    private fun createClockInSet(title: String, photoUrl: String?) {
        showLoading()

        // A create request sets snapshotUrl only when an uploaded URL exists; otherwise the field
        // is left at its default.
        val argument = gson_WorkcellCollectorInsUpdArgu.WorkcellCollectorInsUpdArgu()
        argument.title = title
        if (!TextUtils.isEmpty(photoUrl)) {
            argument.snapshotUrl = photoUrl
        }
        ServiceRegistry.workcellCollector.createClockInSet(
            argument
        ) { response: ServiceResponse?, error: Exception? ->
            onCreateResult(response,error)
        }
    }

    //创建签到组的回调
    private fun onCreateResult(response: ServiceResponse?, error: Exception?) {
        hideLoading()
        // The success toast, listener call and close run only when handleErrorWithMessage returns
        // true. Otherwise the dialog stays open with loading hidden.
        if (ErrorHandler.handleErrorWithMessage(getActivity(), response, error, SkinUtils.getString(R.string.descrip_q_qiu))) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_creat_success))
            dismissListener?.onDismiss(this)
            onClose()
        }
    }

    //更新签到组
    private fun updateClockInSet(title: String, photoUrl: String?) {
        showLoading()
        val insUpdArgu = gson_WorkcellCollectorInsUpdArgu.WorkcellCollectorInsUpdArgu()
        insUpdArgu.workcellCollectorId = collectorId
        insUpdArgu.title = title
        // The cover is chosen in this order: new upload URL, then existing coverUrl, then an empty
        // string. For example, if the user deleted the cover and picked nothing, coverUrl is an
        // empty string and snapshotUrl becomes an empty string.
        if (!TextUtils.isEmpty(photoUrl)) {
            insUpdArgu.snapshotUrl = photoUrl
        } else if (!TextUtils.isEmpty(coverUrl)) {
            insUpdArgu.snapshotUrl = coverUrl
        } else {
            insUpdArgu.snapshotUrl = ""
        }
        // The description comes from the constructor unchanged, since the dialog has no field for
        // editing it.
        insUpdArgu.description = description
        ServiceRegistry.workcellCollector.updateClockInSet(
            insUpdArgu
        ) { res: ServiceResponse?, error: Exception? -> onUpdateResult(res,error) }
    }

    private fun onUpdateResult(response: ServiceResponse?, error: Exception?) {
        hideLoading()
        if (ErrorHandler.handleErrorWithMessage(getActivity(), response, error, SkinUtils.getString(R.string.descrip_q_qiu))) {
            ToastUtils.showToast(activity,  SkinUtils.getString(R.string.message_tst_successfully_modified))
            dismissListener?.onDismiss(this)
            onClose()
        }
    }


    /**
     * Styles iv_cover as an icon placeholder in the theme color. The four sizes are given in dp
     * and converted to pixels for the current screen.
     */
    private fun styleCoverView() {
        ViewStyleHelper.setImageWithIcon(
            context,
            findViewById<RoundImageView>(R.id.iv_cover),
            ViewStyleHelper.dpToPx(context, 22f),
            ViewStyleHelper.dpToPx(context, 39f),
            ViewStyleHelper.dpToPx(context, 1f),
            ViewStyleHelper.dpToPx(context, 5f),
            SkinUtils.getColor(R.color.ls_new_color_theme)
        )
    }

}
