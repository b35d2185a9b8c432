/*
 * Shows a data-center web page in a web view and closes itself when the page asks it to. The
 * static launch picks this portrait activity or its horizontal subclass. onCreate sets the layout
 * from getLayoutId, then initView builds the web helper, loads the address from getWebUrl and
 * registers the JavaScript bridge. The subclass overrides getWebUrl and getLayoutId, and both are
 * called from these steps, so its page and layout are the ones used. onDestroy tears down the web
 * view.
 */
package com.quanevan.tyty.inst.activity.data;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.R;

import app.helper.UrlParams;
import tracking.ClickTracker;
import app.widget.WebPageBridge;
import app.widget.X5WebHelper;

public class DataStatisticsWebActivity extends BaseActivity {


    /**
     * When isHorizontal is true, the landscape subclass is started instead of this class. No
     * extras are put on the intent.
     */
    public static void launch(BaseActivity context, boolean isHorizontal) {

        Intent intent = new Intent(context, isHorizontal ? DataStatisticsWebHorizontalActivity.class : DataStatisticsWebActivity.class);
        context.startActivity(intent);
    }

    private X5WebHelper webHelper;

    /**
     * This runs only after setContentView, because the helper looks up the web view parent and
     * content IDs in the inflated layout.
     */
    private void initView() {

        webHelper = new X5WebHelper(activity, R.id.web_view_parent, R.id.web_view_content);
        String url = getWebUrl();
        ClickTracker.loadUrl(webHelper, url);
        Log.d("DataStatisticsWeb", "数据中心链接url=" + url);


        // The bridge is registered under jsBridgeName. Open-page requests from the page are
        // ignored, and a close request finishes this activity.
        webHelper.addJavascriptInterface(new WebPageBridge(new WebPageBridge.WebPageListener() {
            @Override
            public void onOpenPage(String bridgeType, String url, boolean isVertical) {
                // 数据中心页面不处理打开新页面
            }

            @Override
            public void onClose(String bridgeType) {
                finish();
            }
        }), jsBridgeName);

    }


    /**
     * This is an instance field initializer, so it is already set when onCreate calls initView,
     * even though it is declared below it.
     */
    private final String jsBridgeName = "commentAndroid";

    /**
     * The hash route ends in "?" so that UrlParams.buildAppUrl can append the app's query
     * parameters after it.
     */
    public String getWebUrl() {

        String host = AppGlobals.serviceUrls.WeworkBaseUrl;
        String url = host + "/#/dataCenter?";
        return UrlParams.buildAppUrl(url, AppGlobals.serviceUrls.getStartUpServer(), true);
    }

    @Override
    protected boolean isPortraitLocked() {
        return true;
    }

    public int getLayoutId() {
        return R.layout.activity_common_web_port;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before initView, which looks up views by ID.
        setContentView(getLayoutId());
        initView();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy, while the activity is still in a valid
        // state.
        webHelper.destroyWebView();
        super.onDestroy();
    }
}
