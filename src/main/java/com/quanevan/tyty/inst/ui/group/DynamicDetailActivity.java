/*
 * Shows a moment's detail page in a web view and answers calls from the page script through a
 * bridge registered as "jsdynamicDetail". start stores a DynamicDetailParamter in the intent as
 * JSON and launches either this class or the portrait variant, as VersionSwitch chooses. onCreate
 * reads the parameter back and closes at once if it is missing. The bridge callbacks open content,
 * share, preview the parameter's image list from a page-supplied index, or close the screen.
 * onDestroy releases the web view only if it was created.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.qpinst.ui.group.DynamicDetailPortActivity;

import java.io.Serializable;
import java.util.ArrayList;

import app.obvarex.ShareMomentImageDialog;
import app.share.ShareUtils;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import app.widget.PreviewBridge;
import app.widget.X5WebHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

public class DynamicDetailActivity extends BaseActivity {

    private X5WebHelper webView;

    /**
     * Launch parameters sent through the intent as JSON; mImgs may be null, in which case image
     * preview does nothing.
     */
    public static class DynamicDetailParamter implements Serializable {


        public DynamicDetailParamter(String shareTitle, String shareDesc, String url, ArrayList<String> imgs, Moment moment) {
            mShareTitle = shareTitle;
            mShareDesc = shareDesc;
            mUrl = url;
            mImgs = imgs;
            this.moment = moment;
        }

        public String mShareTitle;
        public String mShareDesc;
        /**
         * The constructor does not set this, so it stays false unless the caller assigns it.
         */
        public boolean mHasShareCount;
        public String mUrl;
        public ArrayList<String> mImgs;
        public Moment moment;

    }

    /**
     * Null until onCreate parses the intent extra.
     */
    private DynamicDetailParamter paramter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(VersionSwitch.pickIntByFlag(R.layout.activity_common_web, R.layout.activity_common_web_port));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        paramter = IntentUtils.getJsonExtraByClass(getIntent(), DynamicDetailParamter.class);
        // With no readable parameter the activity closes before the web view is built, leaving
        // webView null for onDestroy.
        if(paramter == null){
            finish();
            return;
        }
        webView = new X5WebHelper(activity, R.id.web_view_parent, R.id.web_view_content);
        ClickTracker.loadUrl(webView, paramter.mUrl);
        webView.addJavascriptInterface(new PreviewBridge(new PreviewBridge.PreviewListener() {
            @Override
            public void onPlay2(String url) {
                CustomUtils.openContentSimple(getHostActivity(), url, true);
            }

            @Override
            public void onShare2(String imageUrl) {
                // Sharing is checked in order: when AppBootstrap.isProduct17() is true, a toast
                // refuses it; a moment opens the image-share dialog; otherwise the image is shared
                // with the title, using a default description when mShareDesc is null or empty.
                if (AppBootstrap.isProduct17()) {
                    ToastUtils.showToastFor(getHostActivity(), SkinUtils.getString(R.string.message_unsupport_function), Toast.LENGTH_SHORT);
                    return;
                } else if (paramter.moment != null ) {
                    // The dialog is built on the UI thread, because a JavaScript bridge call
                    // normally arrives on a web view background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShareMomentImageDialog dialog = new ShareMomentImageDialog(activity, paramter.moment, false, false);
                            dialog.show();
                        }
                    });
                } else {
                    ShareUtils.shareMoment(getHostActivity(), imageUrl, paramter.mShareTitle, !TextUtils.isEmpty(paramter.mShareDesc) ? paramter.mShareDesc : SkinUtils.getString(R.string.description_wonderful_news));
                }
            }

            @Override
            public void onPreview(String url) {
                // The page passes the index as text, so "2" gives initIndex 2 as the viewer's
                // starting position; non-numeric text makes Integer.valueOf throw
                // NumberFormatException.
                int initIndex = Integer.valueOf(url).intValue();
                if (paramter.mImgs != null) {
                    CustomAttachesActivity.MaterialList list = new CustomAttachesActivity.MaterialList();
                    // Each URL becomes both the item and its cover, typed as a page photo, in the
                    // same order as mImgs, so the index lines up with the page's images.
                    for (String imgUrl : paramter.mImgs) {
                        CustomAttachesActivity.MaterialItem item = new CustomAttachesActivity.MaterialItem();
                        item.url = imgUrl;
                        item.coverUrl = imgUrl;
                        item.fileType = eFileType.PagePhoto;
                        list.addItem(item);
                    }
                    // The viewer's result is received but ignored.
                    CustomAttachesActivity.launchWithBackOption(getHostActivity(), initIndex, true, list, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int requestCode, Intent data) {

                        }
                    });
                }
            }

            @Override
            public void onGoBack2() {
                // The page's back action closes this activity.
                finish();
            }
        }), "jsdynamicDetail");

    }

    @Override
    protected void onDestroy() {
        // the web view is never created when the activity finishes early without parameters
        if (webView != null) {
            webView.destroyWebView();
        }
        super.onDestroy();
    }

    public static void start(ActivityResultDispatcher dispatcher, DynamicDetailParamter paramter, ActivityResultDispatcher.ResultCallback callback) {
        // The version switch decides whether this class or the portrait activity is launched.
        Intent intent = new Intent(dispatcher.getActivity(), VersionSwitch.pickClassByVersion(DynamicDetailActivity.class, DynamicDetailPortActivity.class));
        // Written as JSON so that IntentUtils.getJsonExtraByClass in onCreate can rebuild it.
        IntentUtils.putJsonExtra(intent, paramter);
        dispatcher.startForResult(intent, callback);
    }
}
