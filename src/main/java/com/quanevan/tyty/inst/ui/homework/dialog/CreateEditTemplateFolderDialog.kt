/*
 * Creates a new template folder or edits an existing one, collecting a name, an optional cover
 * image and a remark. The one-argument constructor gives create mode, and the five-argument one
 * pre-fills the fields and switches to edit mode. On confirm the name is validated. A newly picked
 * cover, whose local path is kept in the cover view's tag, is uploaded first, and saveCollection
 * then routes to addWorkcellCollection or updateWorkcellCollection. A successful create reports to
 * the dismiss listener, a successful update reports to the save listener with the sent arguments,
 * and both close the dialog.
 */
package com.quanevan.tyty.inst.ui.homework.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.model.eWorkcellSource
import com.quanevan.service.social.model.eWorkcellType
import com.quanevan.service.social.model.task.gson_WorkcellCollectionAddArgu
import com.quanevan.service.social.model.task.gson_WorkcellCollectionUpdateArgu
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.customView.CommonDialog
import com.quanevan.tyty.common.customView.EditTextLimiter
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress
import com.quanevan.tyty.common.customView.RoundImageView
import com.quanevan.tyty.common.tools.ImageUtils
import com.quanevan.tyty.common.tools.ShapeDrawableUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector
import com.zhy.autolayout.AutoLinearLayout
import com.zhy.autolayout.AutoRelativeLayout
import app.helper.ViewStyleHelper
import resource.SkinUtils
import tracking.ClickTracker
import app.util.ClickThrottle
import app.util.ToastUtils

/**
 * 新建/编辑模板集
 */
class CreateEditTemplateFolderDialog : CommonDialog<BaseView, BasePresenter<BaseView>> {

    private val activity: BaseActivity

    private var saveListener: OnSaveListener? = null

    /**
     * 是否编辑模式
     */
    private var isEdit: Boolean = false

    /**
     * 已有的名称
     */
    private var srcName: String? = null

    /**
     * 已有的封面
     */
    private var coverUrl: String? = null

    /**
     * 文件夹ID
     */
    private var collectionId: String? = null

    /**
     * 备注
     */
    private var remark: String? = null

    /**
     * Not registered as the dialog's own dismiss listener. It is invoked manually, and only after
     * a successful create.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null

    constructor(context: BaseActivity) : super(context, R.style.common_dialog_soft_input) {
        setOwnerActivity(context)
        activity = context
    }

    /**
     * 编辑模式构造
     */
    constructor(context: BaseActivity, name: String?, coverUrl: String?, collectionId: String?, remark: String?) : this(context) {
        // The primary constructor has already run, so the edit fields are set on top of a
        // create-mode dialog.
        isEdit = true
        this.srcName = name
        this.coverUrl = coverUrl
        this.collectionId = collectionId
        this.remark = remark
    }

    /**
     * Required only in create mode. The confirm handler checks that both are initialized before
     * creating, and they are never read when editing.
     */
    lateinit var workcellType: eWorkcellType

    lateinit var workcellSource: eWorkcellSource

    /**
     * 保存创建或则更新
     */
    private fun saveCollection(title: String?, coverUrl: String?) {
        Log.d("TAG", "isEdit = $isEdit")
        if (isEdit) {
            updateCollection(title, coverUrl)
        } else {
            createCollection(title, coverUrl)
        }
    }

    /**
     * 创建文件夹
     */
    private fun createCollection(title: String?, coverUrl: String?) {
        showLoading()
        val addArgu = gson_WorkcellCollectionAddArgu.WorkcellCollectionAddArgu()
        addArgu.title = title
        // Without a cover, the snapshot URL is left unset rather than sent empty.
        if (!TextUtils.isEmpty(coverUrl)) {
            addArgu.snapshotUrl = coverUrl
        }
        // remark holds the last value captured by the note limiter callback, or its initial value
        // if that callback never ran.
        addArgu.remark = remark

        addArgu.eWorkcellSource = workcellSource
        addArgu.eWorkcellType = workcellType
        ServiceRegistry.commentService.addWorkcellCollection(addArgu) { id, error ->
            hideLoading()
            if (ErrorHandler.handleErrorWithMessage(getActivity(), id, error, SkinUtils.getString(R.string.descrip_q_qiu))) {
                ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_creat_success))
                // This dialog itself is passed as the DialogInterface argument.
                if (dismissListener != null) {
                    dismissListener!!.onDismiss(this@CreateEditTemplateFolderDialog)
                }
                onClose()
            }
        }
    }

    /**
     * 编辑模板集
     */
    private fun updateCollection(title: String?, coverUrl: String?) {
        showLoading()
        val updateArgu = gson_WorkcellCollectionUpdateArgu.WorkcellCollectionUpdateArgu()
        updateArgu.collectionId = collectionId
        updateArgu.title = title
        // Cover choice order is a newly uploaded URL, else the folder's existing cover, else an
        // empty string. For example, editing only the name keeps the existing cover URL.
        if (!TextUtils.isEmpty(coverUrl)) {
            updateArgu.snapshotUrl = coverUrl
        } else if (!TextUtils.isEmpty(this.coverUrl)) {
            updateArgu.snapshotUrl = this.coverUrl
        } else {
            updateArgu.snapshotUrl = ""
        }
        updateArgu.remark = remark
        ServiceRegistry.commentService.updateWorkcellCollection(updateArgu) { n, error ->
            hideLoading()
            if (ErrorHandler.handleErrorWithMessage(getActivity(), n, error, SkinUtils.getString(R.string.descrip_q_qiu))) {
                ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_successfully_modified))
                // The listener receives the same argument object that was sent, with the new
                // title, cover and remark.
                saveListener?.onUpdated(updateArgu)
                onClose()
            }
        }
    }

    private fun uploadCoverAndSave(name: String?, cover: String?) {
        // Shows percentage progress, fed by the upload callback, while the local image is sent.
        val loadingDialog = ShowPercentProgress(getActivity())
        loadingDialog.showProgress()
        ServiceRegistry.uploadService.uploadImage(cover, loadingDialog.progressCallback) { success, snapshotUrl ->
            loadingDialog.hideProgress()
            if (success) {
                saveCollection(name, snapshotUrl)
            } else {
                // On upload failure nothing is saved and the dialog stays open, so the user can
                // try again.
                ToastUtils.showToast(getContext(), SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkinEnabled(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_create_edit_model_set)

        ViewStyleHelper.setupDialogWindowDefault(this)

        findViewById<TextView>(R.id.mdialog_title_tv)?.text = SkinUtils.getString(if (isEdit) R.string.title_edit_template_folder else R.string.button_create_template_folder)

        //名称
        findViewById<AppCompatEditText>(R.id.et_name)!!.hint = SkinUtils.getString(R.string.description_qsrmbjmc)

        // Edit mode pre-fills the name. An empty srcName leaves the field blank with its hint.
        if (!TextUtils.isEmpty(srcName)) {
            findViewById<TextView>(R.id.et_name)?.text = srcName
        }

        // Name input is capped at 200 characters, and the count callback does nothing here.
        EditTextLimiter.forEditText(findViewById<AppCompatEditText>(R.id.et_name))
                .setLimitHint("字数不可超过200哦~")
                .setMaxLength(200) { count, maxLength ->

                }

        //选择图片
        findViewById<AutoRelativeLayout>(R.id.layout_cover)!!.background = ShapeDrawableUtils.createOutlineDrawable(12, SkinUtils.getColor(R.color.ls_color_course_place_text))

        // An existing cover is loaded from its URL with the template icon as placeholder, and the
        // view's background is cleared.
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageUtils.loadImageWithPlaceholder(coverUrl, 0, R.drawable.ls_task_template_set_icon, findViewById<RoundImageView>(R.id.iv_cover), findViewById<RoundImageView>(R.id.iv_cover)!!.context)
            findViewById<ColorFiltImageView>(R.id.iv_cover)?.background = null
        } else {
            SkinUtils.setImageResource(findViewById<RoundImageView>(R.id.iv_cover), R.drawable.ls_task_template_set_icon)
        }

        findViewById<AutoLinearLayout>(R.id.layout_edit_cover)?.background = ShapeDrawableUtils.createCornerDrawable(12, 0, 12, 0, SkinUtils.getColor(R.color.ls_color_white))
        findViewById<AutoLinearLayout>(R.id.layout_edit_cover)?.setOnClickListener(View.OnClickListener { v ->
            ClickTracker.onClick(v)
            // Fast repeat taps return early without opening the picker.
            if (ClickThrottle.isFastClick(v)) {
                return@OnClickListener
            }

            // The picked image is only shown and its path stored in the tag. Uploading waits until
            // confirm.
            MediaSelector.getInstance().enableCrop().setAspectRatios(*MediaSelector.getAspectRatios()).pickImage(getActivity()) { path ->
                findViewById<RoundImageView>(R.id.iv_cover)?.tag = path
                AppBootstrap.contentObserver.loadImage(path, findViewById<RoundImageView>(R.id.iv_cover), false)
                findViewById<ColorFiltImageView>(R.id.iv_cover)?.setBackground(null)
            }
        })

        //备注
        findViewById<EditText>(R.id.edit_note)!!.hint = SkinUtils.getString(R.string.description_bzxt_jlsjysjskj)

        if (!TextUtils.isEmpty(remark)) {
            findViewById<TextView>(R.id.edit_note)?.text = remark
        }

        // On each limiter callback the counter text is refreshed and remark is re-read from the
        // note and trimmed. This is the only place remark changes after construction.
        EditTextLimiter.forEditText(findViewById<EditText>(R.id.edit_note))
                .setLimitHint("字数不可超过100哦~")
                .setMaxLength(100, { count, maxLength ->
                    findViewById<TextView>(R.id.tv_edit_num)?.text = String.format("%d/%d", maxLength, count)
                    remark = findViewById<EditText>(R.id.edit_note)!!.text.toString().trim()
                })

        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener { v ->
            ClickTracker.onClick(v)
            onClose()
        }

        findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener { v ->
            ClickTracker.onClick(v)
            val name = findViewById<AppCompatEditText>(R.id.et_name)?.text.toString().trim()
            // The tag is set only by the picker, so it is null unless a new image was chosen in
            // this dialog. An existing cover URL is never put there.
            val cover = findViewById<RoundImageView>(R.id.iv_cover)?.tag as String?

            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast(getContext(), SkinUtils.getString(R.string.message_tst_input_name))
            } else {
                if (!isEdit) {
                    // Checked only for creation, because createCollection reads both lateinit
                    // properties and would throw if either were unset. Updating does not use them.
                    if (!this@CreateEditTemplateFolderDialog::workcellType.isInitialized || !this@CreateEditTemplateFolderDialog::workcellSource.isInitialized) {
                        ToastUtils.showToast(getContext(), "出错了，workcellType或workcellSource为空")
                        return@setOnClickListener
                    }
                }
                // With no new image, the folder is saved directly with a null cover. Otherwise the
                // upload must succeed first, and its returned URL is used.
                if (TextUtils.isEmpty(cover)) {
                    saveCollection(name, null)
                } else {
                    uploadCoverAndSave(name, cover)
                }
            }
        }
        // Back presses and outside touches cannot dismiss the dialog, so it closes only through
        // cancel or a successful save.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun setSaveListener(saveListener: OnSaveListener?) {
        this.saveListener = saveListener
    }

    /**
     * Called only after a successful update, never after creation.
     */
    interface OnSaveListener {
        fun onUpdated(updateArgu: gson_WorkcellCollectionUpdateArgu.WorkcellCollectionUpdateArgu)
    }

    /**
     * Used on the create path only; see createCollection.
     */
    fun setDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }
}
