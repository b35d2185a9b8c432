/*
 * Hosts a web page inside an X5WebHelper, loading the URL and title passed as intent extras.
 * onCreate sets the no-title feature before super.onCreate and the content view before init,
 * because init looks up views and builds the helper from webViewParent and contentWebview. Both
 * the back key and the back icon first step back through the web history and leave only when there
 * is none.
 */
package com.quanevan.tyty.inst.ui.opw.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.qpinst.ui.opw.ui.WebViewActivityPort
import app.version.VersionSwitch
import app.widget.X5WebHelper
import tracking.ClickTracker

/**
 * 浏览器
 */
open class WebViewActivity : BaseActivity() {
    /**
     * Created in init. The back, activity-result and destroy handlers all use it, so it must exist
     * before any of them runs. It is protected, so subclasses can reach it.
     */
    protected lateinit var x5WebviewHelper: X5WebHelper

    private fun onBackClicked(view: View) {
        ClickTracker.onClick(view)
        if (x5WebviewHelper.canGoBack()) {
            x5WebviewHelper.goBack()
        } else {
            finish()
        }
    }

    private fun init() {
        val url = intent.getStringExtra("web_view_url")
        val title = intent.getStringExtra("web_view_title")
        x5WebviewHelper = X5WebHelper(this, R.id.webViewParent, R.id.contentWebview)
        if (!TextUtils.isEmpty(url)) {
            // An empty or missing URL leaves the web view blank rather than loading anything.
            ClickTracker.loadUrl(x5WebviewHelper, url)
        }
        findViewById<ColorFiltImageView>(R.id.backBtn).setOnClickListener { onBackClicked(it) }

        if (!TextUtils.isEmpty(title)) {
            val tv = findViewById<TextView>(R.id.title_tv)
            tv.text = title
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (x5WebviewHelper != null) {
            x5WebviewHelper.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        if (x5WebviewHelper.canGoBack()) {
            x5WebviewHelper.goBack()
        } else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires window features to be requested before content is added, so this call
        // comes before super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // Clearing FLAG_LAYOUT_NO_LIMITS keeps the window laid out inside the screen's normal
        // bounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        setContentView(R.layout.activity_web_view_layout)
        // The keyboard starts hidden, and the window resizes when the keyboard opens so the page
        // is not covered.
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the web view through the helper once the activity is torn down.
        x5WebviewHelper.destroyWebView()
    }

    companion object {
        fun start(activity: BaseActivity, url: String) {
            // VersionSwitch chooses between this class and WebViewActivityPort. Only the URL extra
            // is set, so the title view keeps its layout text.
            val intent = Intent(activity, VersionSwitch.pickClassByVersion(WebViewActivity::class.java, WebViewActivityPort::class.java))
            intent.putExtra("web_view_url", url)
            activity.startActivity(intent)
        }
    }
}
