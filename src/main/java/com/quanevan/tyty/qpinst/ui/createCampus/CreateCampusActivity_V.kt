/*
 * Shows a screen that offers to create a campus under the signed-in user's parent institution,
 * with that institution's logo and name. The submit button hands off to the presenter, which later
 * calls showToast4 with the new code; that closes this screen and opens CheckCampusInfoActivity_V.
 * A boolean extra decides whether the user may leave. When it is false, the back button is hidden,
 * and the hardware back key exits the app only on a second press within 2000 ms.
 */
package com.quanevan.tyty.qpinst.ui.createCampus

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.auth.view.MessageView
import app.util.ToastUtils
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.activity.BaseMVPActivity
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.tools.AppUtils
import com.quanevan.tyty.inst.R
import tracking.ClickTracker
import resource.SkinUtils

class CreateCampusActivity_V<P : CreateCampusPresenter<MessageView>> : BaseMVPActivity<MessageView, P>(), MessageView {

    /**
     * Set once in onCreate from the extra; launch adds no extra, so it stays false.
     */
    private var canBack = false
    /**
     * Time of the back press that last showed the exit toast. Because it starts at 0, a first
     * press at any clock time above 2000 shows the toast.
     */
    private var lastBackPressTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.create_campus_activity_port)

        canBack = intent.getBooleanExtra(canBackKey, false)

        AppBootstrap.contentObserver.loadImage(AppBootstrap.userSession.institution.branchParentLogoUrl, findViewCached(R.id.logo_iv) as ImageView?)
        (findViewCached(R.id.tip) as TextView).text = String.format(SkinUtils.getString(R.string.description_extern_tip_has_not_schools), AppBootstrap.userSession.institution.branchParentName)
        (findViewCached(R.id.btn) as ColorFiltButton).setOnClickListener { v ->
            ClickTracker.onClick(v)
            presenter.submitCreate()
        }
        (findViewCached(R.id.back_btn) as ColorFiltImageView).setOnClickListener { v ->
            ClickTracker.onClick(v)
            finish()
        }

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (canBack) {
            (findViewCached(R.id.back_btn) as ColorFiltImageView).visibility = View.VISIBLE
        } else {
            (findViewCached(R.id.back_btn) as ColorFiltImageView).visibility = View.INVISIBLE
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if(canBack){
            return super.onKeyDown(keyCode, event)
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press at 5000 after one at 4000 is 1000 apart and exits. A press at 7000 is 3000
            // apart, so it shows the toast again and restarts the window.
            if (AppBootstrap.appSettings.clock.now() - lastBackPressTime > 2000) {
                ToastUtils.makeToast(this, SkinUtils.getString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT).show()
                lastBackPressTime = AppBootstrap.appSettings.clock.now()
            } else {
                AppUtils.exitApp()
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true // 忽略 MENU 键
        }

        return super.onKeyDown(keyCode, event)
    }

    companion object Launcher {
        private var canBackKey = "canBack"

        fun launch(context: BaseActivity) {
            val intent = Intent(context, CreateCampusActivity_V::class.java)

            context.startActivity(intent)
        }
        fun launchWithBack(context: BaseActivity, canBack: Boolean) {
            val intent = Intent(context, CreateCampusActivity_V::class.java)
            intent.putExtra(getExtraKey(), canBack)
            context.startActivity(intent)
        }

        /**
         * Both launchWithBack and onCreate use this same key.
         */
        fun getExtraKey(): String{
            return canBackKey
        }
    }

    override fun isPortraitLocked(): Boolean {
        return true
    }

    override fun createPresenter(): P {
        return CreateCampusPresenter<MessageView>() as P
    }


    /**
     * The presenter calls this once the campus is created; this screen closes and the info screen
     * opens with the code.
     */
    override fun showToast4(codeString: String) {
        finish()
        CheckCampusInfoActivity_V.startCampusInfo(hostActivity, codeString)
    }

    val viewCache = mutableMapOf<Int, View>()
    /**
     * Only views that are found get cached, so a missing id is looked up again on every call, and
     * a cached view is never looked up again.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
