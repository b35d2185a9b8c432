package com.quanevan.tyty.qpinst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.attainment.CollectContentSubView;
import com.quanevan.tyty.qpinst.ui.user.mine.MyProfileSubviewPort;

import app.bookmark.BookmarkListPage;
import resource.SkinUtils;

/**
 * The phone's user center: one of its pages, picked by the tag the caller opens it with — the user's own info and
 * settings, their study records, or their starred content. Callers that wait for it reload when it closes.
 */
public class UserCenterPortActivity extends SubviewSplitActivityPort {

    /** The page the user center opens on. */
    public enum eOpenTag {
        infoSetting,
        studyRecord,
        starContent
    }

    private static final String KEY_OPEN_TAG = "openTag";
    private static final String KEY_SHOW_TABS = "showTabs";

    public static void start(Context context, eOpenTag tag) {
        start(context, tag, true);
    }

    /**
     * @param showTabs for infoSetting: whether the profile shows its other tabs and buttons beside the personal info
     */
    public static void start(Context context, eOpenTag tag, boolean showTabs) {
        context.startActivity(createIntent(context, tag, showTabs));
    }

    public static void start(BaseActivity activity, eOpenTag tag, ActivityResultDispatcher.ResultCallback callback) {
        activity.startActivityWithCallback(createIntent(activity, tag, true), callback);
    }

    public static void startForResult(BaseActivity activity, eOpenTag tag, ActivityResultDispatcher.ResultCallback callback) {
        start(activity, tag, callback);
    }

    private static Intent createIntent(Context context, eOpenTag tag, boolean showTabs) {
        Intent intent = new Intent(context, UserCenterPortActivity.class);
        intent.putExtra(KEY_OPEN_TAG, tag);
        intent.putExtra(KEY_SHOW_TABS, showTabs);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideLeftLayout();

        eOpenTag tag = (eOpenTag) getIntent().getSerializableExtra(KEY_OPEN_TAG);
        if (tag == null) {
            tag = eOpenTag.infoSetting;
        }
        switch (tag) {
            case studyRecord:
                setPlainTitle(SkinUtils.getString(R.string.button_xxjl));
                setContentPage(new BookmarkListPage(getHostActivity(), null, false));
                break;
            case starContent:
                setPlainTitle(SkinUtils.getString(R.string.title_my_collection));
                setContentPage(new CollectContentSubView(getHostActivity()));
                break;
            case infoSetting:
            default:
                setPlainTitle(SkinUtils.getString(R.string.title_grxx));
                setContentPage(new MyProfileSubviewPort(getHostActivity(), getIntent().getBooleanExtra(KEY_SHOW_TABS, true)));
                break;
        }
        getSubviewController().setContentPadding(0, 0, 0, 0);
    }
}
