/*
 * Shows the parent institution's logo and name, a tip built from a string resource, and a button
 * that asks the presenter to create a campus. The presenter answers through showToast4, which
 * closes this screen and opens CheckCampusInfoActivity_H with the inst code. A boolean extra under
 * CreateCampusActivity_V.getExtraKey() sets both whether the back button shows and whether the
 * back key acts normally or needs a double press to exit the app.
 */
package com.quanevan.tyty.qpinst.ui.createCampus

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.activity.BaseMVPActivity
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.tools.AppUtils
import com.quanevan.tyty.inst.R
import resource.SkinUtils
import app.util.ToastUtils
import app.auth.view.MessageView

import java.util.LinkedHashMap

class CreateCampusActivity_H<P : CreateCampusPresenter<MessageView>> : BaseMVPActivity<MessageView, P>(),
    MessageView {
    /**
     * False unless the intent sets the extra; startCreateCampus never sets it.
     */
    private var showBack: Boolean = false

    private var lastBackPressTime: Long = 0

    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.create_campus_activity)
        showBack = intent.getBooleanExtra(CreateCampusActivity_V.getExtraKey(), false)

        AppBootstrap.contentObserver
            .loadImage(
                AppBootstrap.userSession.institution.branchParentLogoUrl,
                findCachedView<ImageView>(R.id.logo_iv)
            )
        findCachedView<TextView>(R.id.name)
            .setText(AppBootstrap.userSession.institution.branchParentName)

        val textView = findCachedView<TextView>(R.id.tip)
        var tip =
            SkinUtils.getString(R.string.description_extern_tip_has_not_schools)
        // The parent name is passed as the format argument for the tip resource.
        tip = String.format(tip, AppBootstrap.userSession.institution.branchParentName)
        textView.setText(tip)

        findCachedView<ColorFiltButton>(R.id.btn).setOnClickListener {
            presenter.submitCreate()
        }
        findCachedView<ColorFiltImageView>(R.id.back_btn)
            .setOnClickListener { finish() }
        // When visible, the back button only finishes this activity.
        if (showBack) {
            findCachedView<ColorFiltImageView>(R.id.back_btn)
                .setVisibility(View.VISIBLE)
        } else {
            findCachedView<ColorFiltImageView>(R.id.back_btn)
                .setVisibility(View.GONE)
        }
    }

    override fun  isPortraitLocked(): Boolean {
        return true
    }

    // 按 id 查找视图，找到后缓存
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T {
        // Found views are stored by id, while a missing id is looked up again on each call.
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
        return CreateCampusPresenter<MessageView>() as P
    }

    override fun showToast4(instCode: String?) {
        // Finishing before starting the next screen means this one is not left on the back stack
        // under it.
        finish()
        CheckCampusInfoActivity_H.start(getHostActivity(), instCode)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // With showBack, every key, back and menu included, gets default handling.
        if (showBack) {
            return super.onKeyDown(keyCode, event);
        }
        // 退出app
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second press within 2000 ms of the hint exits the app; a later one only shows the
            // hint again and resets the time.
            if (AppBootstrap.appSettings.clock
                    .now() - lastBackPressTime > 2000
            ) {
                ToastUtils.makeToast(this, SkinUtils.getString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT)
                    .show()
                lastBackPressTime = AppBootstrap.appSettings.clock.now()
            } else {
               AppUtils.exitApp()
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object{
        /**
         * Starts with no extra, so showBack is false, the back button is hidden and exiting needs
         * a double press.
         */
        fun startCreateCampus(context: BaseActivity) {
            val intent = Intent(context, CreateCampusActivity_H::class.java)
            context.startActivity(intent)
        }
    }

}
