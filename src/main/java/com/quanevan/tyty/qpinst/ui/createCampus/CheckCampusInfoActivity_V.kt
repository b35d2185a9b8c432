/*
 * Runs a screen where a campus name is typed and a logo is chosen, and leaves the decisions to
 * CheckCampusPresenter. onCreate sets the layout and lets the presenter read the launch intent. It
 * then wires the name field, the logo tap and the submit button, and taken or picked photos go to
 * presenter.uploadLogo. The presenter answers through the LoginView methods here: onLoginCancelled
 * swaps the layout groups, showMessage and showError load an image URL into the logo view, and
 * onAuthSuccess finishes login and restarts the app. Views are looked up once and kept in
 * viewCache by id.
 */
package com.quanevan.tyty.qpinst.ui.createCampus

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.Group

import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.user.model.AuthResponse
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout
import com.quanevan.tyty.common.tools.AppUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.activity.LoginController
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort
import com.quanevan.tyty.qpinst.ui.group.CommonBottomSheetDialogFragment

import resource.SkinUtils
import app.util.PermissionHelper
import app.util.ToastUtils
import app.auth.view.LoginView

import java.util.LinkedHashMap

class CheckCampusInfoActivity_V<P : CheckCampusPresenter<LoginView>> :
    ViewBaseActivityPort<LoginView, P>(), LoginView {

    private lateinit var mLoginRegistHelper: LoginController

    /**
     * Time of the last back press that showed the exit hint, read from the app clock; onKeyDown
     * measures the gap from it.
     */
    private var lastBackPressTime: Long = 0

    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Builds a new dialog on every call and shows it before returning it; uploadLogo in the
     * presenter hides it when the upload callback runs.
     */
    override fun getProgressDialog(): ShowPercentProgress {
        val dialog: ShowPercentProgress= ShowPercentProgress(getHostActivity())
        dialog.showProgress()
        return dialog
    }

    /**
     * The presenter calls this just before startCheck, so create_layout is hidden and
     * loading_layout shown while the check runs.
     */
    override fun onLoginCancelled() {
        findCachedView<Group>(R.id.loading_layout).visibility= View.VISIBLE
        findCachedView<Group>(R.id.create_layout).visibility= View.GONE
    }

    /**
     * Left empty, so nothing changes on screen when onCheckPassed calls it.
     */
    override fun dismissLoading5() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must exist before initFromIntent, which may call onLoginCancelled or
        // showMessage and look up views at once.
        setContentLayout(R.layout.check_campus_activity_port)

        releaseLoadingHelper()

        presenter.initFromIntent(intent)
        // Bound after initFromIntent and fired only on edits, so the presenter's campusName keeps
        // its starting value until the user types.
        bindNameInput()

        findCachedView<AutoShadowLayout>(R.id.logo_parent).setOnClickListener {
            showPhotoOptions()
        }
        findCachedView<ColorFiltButton>(R.id.btn).setOnClickListener {
            presenter.onSubmit()

        }
    }

    private fun showPhotoOptions() {
        val items = arrayListOf(
            CommonBottomSheetDialogFragment.ItemData(
                SkinUtils.getString(R.string.button_p_zhao),
                CommonBottomSheetDialogFragment.eItemActionType.TAKE_PHOTO
            ),
            CommonBottomSheetDialogFragment.ItemData(
                SkinUtils.getString(R.string.button_bdtp),
                CommonBottomSheetDialogFragment.eItemActionType.LOCAL_PHOTO
            )
        )
        showActionSheet(items)
    }

    private fun handleItemAction(type: CommonBottomSheetDialogFragment.eItemActionType) {
        when (type) {
            CommonBottomSheetDialogFragment.eItemActionType.LOCAL_PHOTO -> pickLocalPhoto()
            CommonBottomSheetDialogFragment.eItemActionType.TAKE_PHOTO -> requestCameraPhoto()
            else -> {
            }
        }
    }

    private fun requestCameraPhoto() {

        // The camera opens only when permission is granted; a refusal does nothing here. The file
        // name, which may be null, goes to uploadLogo, where null counts as a cancelled pick.
        PermissionHelper.requestPermissions(
            hostActivity,
            arrayOf(Manifest.permission.CAMERA)
        ) { isSuc: Boolean ->
            if (isSuc) {
                MediaSelector.getInstance().setAspectRatios(*MediaSelector.getAspectRatios()).takePhoto(
                    hostActivity
                ) { filename: String? -> presenter.uploadLogo(filename) }
            }
        }
    }

    private fun pickLocalPhoto() {
        MediaSelector.getInstance().setAspectRatios( *MediaSelector.getAspectRatios()).pickImage(
            hostActivity
        ) { filename: String? -> presenter.uploadLogo(filename) }
    }

    private fun showActionSheet(items: List<CommonBottomSheetDialogFragment.ItemData>) {
        // Reuses a sheet already registered under the class name as tag. A new sheet gets the
        // action listener, while an existing one only gets the new items.
        var dialogFragment = hostActivity.supportFragmentManager
            .findFragmentByTag(CommonBottomSheetDialogFragment::class.java.name) as CommonBottomSheetDialogFragment?
        if (dialogFragment == null) {
            dialogFragment = CommonBottomSheetDialogFragment(hostActivity, items)
            dialogFragment.setActionListener { actionType: CommonBottomSheetDialogFragment.eItemActionType? ->
                actionType?.let { handleItemAction(it) }
            }
        } else {
            dialogFragment.setItems(items)
        }
        // Showing only when not added keeps the same fragment from being added twice, for example
        // after two quick taps on the logo.
        if (!dialogFragment.isAdded) {
            dialogFragment.show(hostActivity.supportFragmentManager, CommonBottomSheetDialogFragment::class.java.name)
        }
    }

    private fun bindNameInput() {
        findCachedView<EditText>(R.id.name_edit_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Re-reads the field rather than using s, and trims it, so leading and trailing spaces
            // never reach campusName.
            override fun afterTextChanged(s: Editable) {
                val editTv = findCachedView<EditText>(R.id.name_edit_tv)
                val input = editTv.getText().toString().trim()
                presenter.setCampusName(input)
            }

        })
    }


    override fun usePortLayout(): Boolean {
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 退出app
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A hint is stored at 9000; a press at 10000 gives 1000, which is not above 2000, so
            // exitApp runs. A press at 12500 instead gives 3500, which shows the hint again and
            // stores 12500.
            if (AppBootstrap.appSettings.clock.now() - lastBackPressTime > 2000) {
                ToastUtils.makeToast(this, SkinUtils.getString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT)
                    .show()
                lastBackPressTime = AppBootstrap.appSettings.clock.now()
            } else {
                AppUtils.exitApp()
            }
            // Back is always consumed in this branch, so the default handler never finishes the
            // activity; menu is consumed too.
            return true
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /////////////实现Login View//////////////
    override fun onAuthSuccess(resp: AuthResponse) {
        // A new controller is made on every success and replaces the field, which is lateinit and
        // only set here.
        mLoginRegistHelper = LoginController(hostActivity)
        mLoginRegistHelper.setAutoNavigate(false)
        // The callback sets RESULT_OK and refreshes the runtime only when isSuccess is true.
        mLoginRegistHelper.handleAuthLogin(resp, false) { isSuccess: Boolean ->
            if (!isSuccess) return@handleAuthLogin
            hostActivity.setResult(Activity.RESULT_OK,null)
            AppUtils.restartApp(hostActivity)
        }
    }

    override fun getAccount(): String {
       // onSubmit uses this trimmed text for both the empty check and the GBK byte limit.
       return findCachedView<EditText>(R.id.name_edit_tv).text.toString().trim()
    }

    override fun showError(content: String?) {
        // Routed to showMessage, so the text is used as an image URL for the logo view;
        // initFromIntent passes the logo URL here.
        showMessage(content)
    }

    override fun showMessage(url: String?) {
        AppBootstrap.contentObserver
            .loadImage(url, findCachedView<ImageView>(R.id.inst_logo))
    }

    override fun isPortraitLocked(): Boolean {
        return true
    }

    // 按 id 查找视图，找到后缓存
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T {
        // A cached view wins; otherwise findViewById runs and a found view is stored. When no view
        // has the id, nothing is cached and the lookup repeats on every call. The cast to T is
        // unchecked, so callers must ask for the right view type.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    @Suppress("UNCHECKED_CAST")
    override fun createPresenter(): P {
        return CheckCampusPresenter<LoginView>() as P
    }

    companion object{
        /**
         * Only the inst code is put, so initFromIntent reads needCheck as false and shows the form
         * rather than starting the check.
         */
        fun startCampusInfo(context: BaseActivity ,instCode:String?) {
            val intent = Intent(context, CheckCampusInfoActivity_V::class.java)
            intent.putExtra(CheckCampusInfoActivity_H.getInstCodeKey(), instCode)
            context.startActivity(intent)
        }

        fun startCampusInfoFlagged(context: BaseActivity , instCode:String?,
                           needCheck: Boolean
        ) {
            // Starts CheckCampusInfoActivity_H and adds needCheck; when it is true, initFromIntent
            // goes straight to the check.
            val intent = Intent(context, CheckCampusInfoActivity_H::class.java)
            intent.putExtra(CheckCampusInfoActivity_H.getInstCodeKey(), instCode)
            intent.putExtra(CheckCampusInfoActivity_H.getNeedCheckKey(), needCheck)
            context.startActivity(intent)
        }
    }


}
