package com.quanevan.tyty.inst.ui.word;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

import java.io.Serializable;

import app.widget.WebPageBridge;
import app.widget.X5WebHelper;
import tracking.ClickTracker;

/**
 * The word gate game: the gate's question page shown in a web view. The page closes this screen
 * through the JavaScript interface; the caller gets the screen's result code and data.
 */
public class GateActivity extends BaseActivity {

    private static final String parameterExtra = ".GateParameter";
    private static final String jsInterfaceName = "commentAndroid";

    /** The gate page to open. */
    public static class Parameter implements Serializable {
        public String url;

        public Parameter(String url) {
            this.url = url;
        }
    }

    private X5WebHelper webViewHolder;

    public static void start(BaseActivity activity, Parameter parameter, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, GateActivity.class);
        intent.putExtra(parameterExtra, parameter);
        activity.getHostActivity2().startForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);

        Parameter parameter = (Parameter) getIntent().getSerializableExtra(parameterExtra);
        webViewHolder = new X5WebHelper(activity, R.id.web_view_parent, R.id.web_view_content, false);
        webViewHolder.addJavascriptInterface(new WebPageBridge(new WebPageBridge.WebPageListener() {
            @Override
            public void onOpenPage(String url, String title, boolean useBgColor) {
            }

            @Override
            public void onClose(String data) {
                finish();
            }
        }), jsInterfaceName);
        if (parameter != null) {
            ClickTracker.loadUrl(webViewHolder, parameter.url);
        }
    }

    @Override
    protected void onDestroy() {
        webViewHolder.destroyWebView();
        super.onDestroy();
    }
}
