/*
 * Opens the lecture book screen in one of four modes and hands its work to a presenter chosen by
 * the show type. start packs the mode, plus an optional lecture, listener and inject value, into
 * the intent as JSON extras. onCreate reads the mode back, builds the matching presenter and calls
 * its onCreate. That presenter then handles back presses.
 */
package com.quanevan.tyty.qpinst.ui.course.courselist;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.EditLectureBooksActivity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.LectureBookListPresenter;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ActionParam;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.CreateLectureBookPresenter;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.iParameter;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.EditLectureBookPresenter;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowLectureBookPresenter;

public class EditLectureBooksActivityPort extends BaseActivity {
    /**
     * Null until onCreate picks a presenter. It stays null when the activity finishes without a
     * usable show type.
     */
    private EditLectureBooksActivity.ActivityBackHandler handler;

    public static void start(BaseActivity activity, EditLectureBooksActivity.eShowType showType, SLecture lecture,
                             ActionParam pickBooksListener, iParameter inject) {
        Intent intent = new Intent(activity, EditLectureBooksActivityPort.class);
        // The show type is required. The lecture, listener and inject values are optional and are left out
        // when null. All are read back by class.
        IntentUtils.putJsonExtra(intent, showType);
        if (lecture != null) {
            IntentUtils.putJsonExtra(intent, lecture);
        }
        if (pickBooksListener != null) {
            IntentUtils.putJsonExtra(intent, pickBooksListener);
        }
        if (inject != null) {
            IntentUtils.putJsonExtra(intent, inject);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {

        // With no presenter, back falls through to the base activity's default handling.
        if (handler != null) {
            handler.handleBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EditLectureBooksActivity.eShowType showType = IntentUtils.getJsonExtraByClass(this.getIntent(), EditLectureBooksActivity.eShowType.class);
        // A missing show type cannot select a presenter, so the activity finishes and returns
        // before any presenter exists.
        if (showType == null) {
            finish();
            return;
        }

        switch (showType) {
            case eShowInLecture:
                handler = new LectureBookListPresenter(this);
                break;
            case eCreate:
                handler = new CreateLectureBookPresenter(this);
                break;
            case eUpdate:
                handler = new EditLectureBookPresenter(this);
                break;
            case eShowAll:
                handler = new ShowLectureBookPresenter(this);
                break;
            // An unlisted show type also finishes. Because handler stays null, neither presenter
            // setup nor presenter back handling runs.
            default:
                finish();
                break;
        }

        // Presenter setup runs only after the base onCreate has completed and only for a presenter
        // picked by the switch above.
        if (handler != null) {
            handler.onCreate();
        }
    }
}
