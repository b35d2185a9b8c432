/*
 * Hosts the lecture book screens. launchWithFlags builds an intent for the class that
 * VersionSwitch picks (this activity or the port variant). It stores the show type, the optional
 * action, the parameter and the lecture as JSON extras, plus two boolean flags. onCreate reads the
 * show type back and creates one presenter for it, calls that presenter's onCreate, and routes
 * back presses to it. A result callback registered in onCreate closes the screen unless it was
 * opened as a preview only.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.qpinst.ui.course.courselist.EditLectureBooksActivityPort;

import app.version.VersionSwitch;

public class EditLectureBooksActivity extends BaseActivity {
    public static String isPreExtra = "is_pre";
    public static String hideTopViewExtra = "hide_top_view";
    // The same extras under the names the presenters read: a preview-only screen is read-only, and
    // the top view is hidden when the books are opened inside a course detail.
    public static final String KEY_READ_ONLY = isPreExtra;
    public static final String KEY_IN_COURSE_DETAIL = hideTopViewExtra;
    /** Whether every lecture's books open checked (editable); no launcher sets it yet, so false. */
    public static final String EXTRA_CHECK_ALL = "check_all";
    /**
     * Set once in onCreate to the presenter for the show type; while it is null, back presses use
     * the default behaviour.
     */
    private ActivityBackHandler backHandler;

    public enum eShowType {
        eCreate,    // 创建默认模式
        eUpdate,    // 编辑已存在内容模式
        eShowAll,   // 仅展示模式
        eShowInLecture, // 某讲教辅展示模式
    }

    /**
     * Contract for the presenters: onCreate runs right after the presenter is chosen, and
     * handleBack replaces the default back action.
     */
    public interface ActivityBackHandler {
        void handleBack();
        void onCreate();
    }

    public static void launchEditor(BaseActivity context, EditLectureBooksActivity.eShowType showType, SLecture lecture, ActionParam action, iParameter parameter) {
        // Plain editor launch: not preview-only and top view shown.
        launchWithFlags(context, showType, lecture, action, parameter, false, false);
    }

    public static void launchEditorWithPreview(BaseActivity context, EditLectureBooksActivity.eShowType showType, SLecture lecture, ActionParam action, iParameter parameter, boolean hideTopView) {
        // isPre is always false here despite the method name; only hideTopView is forwarded.
        launchWithFlags(context, showType, lecture, action, parameter, false, hideTopView);
    }

    public static void launchWithFlags(BaseActivity context, EditLectureBooksActivity.eShowType showType, SLecture lecture, ActionParam action, iParameter parameter, boolean isPre, boolean hideTopView) {
        // VersionSwitch decides which of the two activity classes receives the extras, so both
        // must read the same keys.
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(EditLectureBooksActivity.class, EditLectureBooksActivityPort.class));
        // The show type is always written because onCreate finishes the activity without it; null
        // action, parameter or lecture are simply left out.
        AppUtils.putJsonExtra(intent, showType);
        if(action != null) {
            AppUtils.putJsonExtra(intent, action);
        }
        if(parameter != null) {
            AppUtils.putJsonExtra(intent, parameter);
        }
        if (lecture != null) {
            AppUtils.putJsonExtra(intent, lecture);
        }
        intent.putExtra(isPreExtra, isPre);
        intent.putExtra(hideTopViewExtra, hideTopView);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if(this.backHandler != null) {
            this.backHandler.handleBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eShowType showType = AppUtils.getJsonExtraByClass(getIntent(), eShowType.class);
        // A missing show type closes the screen at once and returns early, so no presenter or
        // result callback is set up.
        if (showType == null) {
            finish();
            return;
        }
        switch (showType) {
            case eShowAll:
                this.backHandler = new ShowLectureBookPresenter(this);
                break;
            case eShowInLecture:
                this.backHandler = new LectureBookListPresenter(this);
                break;
            case eCreate:
                this.backHandler = new CreateLectureBookPresenter(this);
                break;
            case eUpdate:
                this.backHandler = new EditLectureBookPresenter(this);
                break;
            // Any other value finishes and leaves backHandler null, so the null check below skips
            // presenter setup.
            default:
                finish();
                break;
        }
        if(backHandler != null) {
            this.backHandler.onCreate();
        }
        registerResultHandler();
    }

    private void registerResultHandler() {
        // The callback for request code 139 ignores the request code and data and only applies the
        // preview check.
        registerCallback(139, (requestCode, data) -> finishUnlessPreview(requestCode, data));
    }

    private void finishUnlessPreview(int requestCode, Object data) {
        // The flag defaults to false, so screens launched without it close when this result
        // arrives.
        boolean isForPreviewOnly = getIntent().getBooleanExtra(isPreExtra, false);
        if (!isForPreviewOnly) {
            finish();
        }
    }
}
