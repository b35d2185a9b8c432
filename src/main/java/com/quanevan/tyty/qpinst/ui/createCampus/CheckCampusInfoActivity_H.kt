/*
 * Screen where a user names a new campus and sets its logo before creating it. Name edits are
 * pushed to the presenter on every change. Tapping the logo opens a bottom sheet whose camera or
 * gallery choice ends in presenter.uploadLogo, and the button calls presenter.onSubmit. The
 * presenter reports back through the LoginView methods, and onAuthSuccess hands the response to
 * LoginController and restarts the app once login succeeds. Exiting by back press needs a second
 * press within two seconds.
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
import com.quanevan.tyty.common.tools.AppUtils
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout
import com.quanevan.tyty.common.tools.IntentUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.activity.LoginController
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort
import com.quanevan.tyty.qpinst.ui.group.CommonBottomSheetDialogFragment
import app.auth.view.LoginView
import app.util.PermissionHelper
import app.util.ToastUtils
import resource.SkinUtils
import ui.header.HeaderBarTitle
import tracking.ClickTracker

class CheckCampusInfoActivity_H<P : CheckCampusPresenter<LoginView>> : ViewBaseActivityPort<LoginView, P>(), LoginView {

    companion object {
        private var instCodeKey = "inst_code"
        private var needCheckKey = "need_check"

        /**
         * Opens the screen with only the inst code extra. startWithCheck also adds the need_check
         * flag, and onCreate passes the whole intent to presenter.initFromIntent.
         */
        fun start(context: BaseActivity, instCode: String?) {
            val intent = Intent(context, CheckCampusInfoActivity_H::class.java)
            intent.putExtra(getInstCodeKey(), instCode)
            context.startActivity(intent)
        }

        fun startWithCheck(context: BaseActivity, instCode: String?, needCheck: Boolean) {
            val intent = Intent(context, CheckCampusInfoActivity_H::class.java)
            intent.putExtra(getInstCodeKey(), instCode)
            intent.putExtra(getNeedCheckKey(), needCheck)
            context.startActivity(intent)
        }

        fun getInstCodeKey(): String = instCodeKey

        fun getNeedCheckKey(): String = needCheckKey
    }

    private lateinit var loginRegistHelper: LoginController
    private var lastBackPressTime: Long = 0
    /**
     * Built when the activity object is constructed, before onCreate, so SkinUtils must already
     * resolve strings at that point.
     */
    private val titleBar = HeaderBarTitle(SkinUtils.getString(R.string.button_extern_go_create_school), true)

    /**
     * Returns the trimmed campus name field, the same value the watcher passes to setCampusName.
     */
    override fun getAccount(): String {
        return findViewById<EditText>(R.id.name_edit_tv).text.toString().trim()
    }

    override fun isPortraitLocked(): Boolean {
        return true
    }

    override fun dismissLoading5() {
        // no-op
    }

    override fun usePortLayout(): Boolean {
        return false
    }

    override fun showError(message: String?) {
        showMessage(message)
    }

    /**
     * Message text, errors included, is handed to contentObserver.loadImage with the logo view as
     * its target.
     */
    override fun showMessage(message: String?) {
        AppBootstrap.contentObserver.loadImage(message, findViewById<ImageView>(R.id.inst_logo))
    }

    /**
     * Each call creates and shows a new dialog. The caller holds the only reference and must
     * dismiss it.
     */
    override fun getProgressDialog(): ShowPercentProgress {
        val dialog = ShowPercentProgress(getHostActivity())
        dialog.showProgress()
        return dialog
    }

    /**
     * Switches the screen to its loading state: the header is hidden, the loading group is shown
     * and the create form is removed from layout.
     */
    override fun onLoginCancelled() {
        titleBar.setHeaderVisibility(View.INVISIBLE)
        findViewById<Group>(R.id.loading_layout).visibility = View.VISIBLE
        findViewById<Group>(R.id.create_layout).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHeaderWithBinder(titleBar)
        setContentLayout(R.layout.check_campus_activity)

        val intent = getIntent()
        // The intent goes to the presenter here, before any listener is attached, so no user event
        // can reach the presenter earlier.
        presenter.initFromIntent(intent)

        bindNameWatcher()

        findViewById<AutoShadowLayout>(R.id.logo_parent).setOnClickListener { view -> onLogoClick(view) }
        findViewById<ColorFiltButton>(R.id.btn).setOnClickListener { view -> onCreateClick(view) }
    }

    // A second back press within two seconds exits the app; the menu key is swallowed.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTime = AppBootstrap.appSettings.clock.now()
            // Example: with lastBackPressTime at 0, a press at 10000 ms gives 10000 > 2000, so
            // only a toast shows and the time is stored. A press at 11500 ms then gives 1500,
            // which exits. A gap of exactly 2000 ms also exits.
            if (currentTime - lastBackPressTime > 2000) {
                ToastUtils.makeText(this, SkinUtils.getString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT).show()
                // The clock is read again rather than reusing currentTime, so the two-second
                // window starts from this second reading.
                lastBackPressTime = AppBootstrap.appSettings.clock.now()
            } else {
                IntentUtils.exitApp()
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun onLogoClick(v: View) {
        ClickTracker.onClick(v)
        showPhotoOptions()
    }

    private fun onCreateClick(v: View) {
        ClickTracker.onClick(v)
        presenter.onSubmit()
    }

    private fun pickLocalImage() {
        MediaSelector.getInstance()
            .setAspectRatios(*MediaSelector.getAspectRatios())
            .pickImage(getHostActivity()) { uri ->
                presenter.uploadLogo(uri)
            }
    }

    /**
     * If the camera permission is refused, nothing happens. When it is granted, the photo path
     * goes to the same uploadLogo call as a gallery pick.
     */
    private fun requestCamera() {
        PermissionHelper.instance.request(
            getHostActivity(),
            arrayOf(Manifest.permission.CAMERA)
        ) { result ->
            if (result) {
                MediaSelector.getInstance()
                    .setAspectRatios(*MediaSelector.getAspectRatios())
                    .takePhoto(getHostActivity()) { path -> presenter.uploadLogo(path) }
            }
        }
    }

    /**
     * Auto navigation is turned off so that this screen decides what follows login, through
     * onLoginSucceeded.
     */
    override fun onAuthSuccess(resp: AuthResponse) {
        loginRegistHelper = LoginController(getHostActivity())
        loginRegistHelper.setAutoNavigate(false)
        loginRegistHelper.handleAuthLogin(resp, false) { success -> onLoginSucceeded(success) }
    }

    private fun onLoginSucceeded(success: Boolean) {
        if (!success) {
            return
        }
        // RESULT_OK is set before the restart so that a caller waiting on this activity sees
        // success.
        getHostActivity().setResult(Activity.RESULT_OK, null)
        AppUtils.restartApp(getHostActivity())
    }

    private fun showPhotoOptions() {
        val options = ArrayList<CommonBottomSheetDialogFragment.ItemData>(2)
        options.add(
            CommonBottomSheetDialogFragment.ItemData(
                SkinUtils.getString(R.string.button_p_zhao),
                CommonBottomSheetDialogFragment.eItemActionType.TAKE_PHOTO
            )
        )
        options.add(
            CommonBottomSheetDialogFragment.ItemData(
                SkinUtils.getString(R.string.button_bdtp),
                CommonBottomSheetDialogFragment.eItemActionType.LOCAL_PHOTO
            )
        )
        showActionSheet(options)
    }

    private fun showActionSheet(options: List<CommonBottomSheetDialogFragment.ItemData>) {
        // An existing sheet found by its class-name tag is reused with the new items. It keeps the
        // action listener set when it was created.
        var sheet = getHostActivity().getSupportFragmentManager()
            .findFragmentByTag(CommonBottomSheetDialogFragment::class.java.getName()) as CommonBottomSheetDialogFragment?
        if (sheet == null) {
            sheet = CommonBottomSheetDialogFragment(getHostActivity(), options)
            sheet.setActionListener { type -> onSheetItemSelected(type) }
        } else {
            sheet.setItems(options)
        }

        // Showing a fragment that is already added would make the FragmentManager throw, so a
        // visible sheet is left as it is.
        if (!sheet.isAdded()) {
            sheet.show(getHostActivity().getSupportFragmentManager(), CommonBottomSheetDialogFragment::class.java.getName())
        }
    }

    private fun onSheetItemSelected(type: CommonBottomSheetDialogFragment.eItemActionType?) {
        if (type != null) {
            handleSheetAction(type)
        }
    }

    private fun handleSheetAction(type: CommonBottomSheetDialogFragment.eItemActionType) {
        // Action types other than the two photo options are ignored.
        when (type) {
            CommonBottomSheetDialogFragment.eItemActionType.TAKE_PHOTO -> requestCamera()
            CommonBottomSheetDialogFragment.eItemActionType.LOCAL_PHOTO -> pickLocalImage()
            else -> { /* no-op */ }
        }
    }

    private fun bindNameWatcher() {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Reads the field again instead of using s, and trims it, so the presenter gets
                // the same value getAccount returns.
                presenter.setCampusName(findViewById<EditText>(R.id.name_edit_tv).text.toString().trim())
            }
        }
        findViewById<EditText>(R.id.name_edit_tv).addTextChangedListener(watcher)
    }

    override fun createPresenter(): P {
        // The cast to P is unchecked. Whatever P is declared as, the instance is a plain
        // CheckCampusPresenter<LoginView>.
        return CheckCampusPresenter<LoginView>() as P
    }
}
