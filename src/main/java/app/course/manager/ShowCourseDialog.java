/*
 * Read-only dialog showing a course's cover, title, type label and description at a fixed width of
 * 640 dp. In portrait mode, a fixed phone cover frame fills the cover view and the snapshot or a
 * default image goes into a second background view. Otherwise the background view is hidden and
 * the snapshot or default goes straight into the cover view. onCreate hides the close button,
 * inflates and titles the dialog, then binds the course.
 */
package app.course.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import app.version.VersionSwitch;

import resource.SkinUtils;

public class ShowCourseDialog extends CommonDialog {

    /**
     * Must be non-null, since bindCourseInfo reads its fields without a check.
     */
    private SCourseArgu course;
    private boolean isPortrait;

    public ShowCourseDialog(BaseActivity baseActivity, SCourseArgu course, boolean isPortrait) {
        super(baseActivity);
        this.course = course;
        this.isPortrait = isPortrait;
    }


    private void bindCourseInfo() {
        TextView titleTxt = (TextView) findView(R.id.show_course_title);
        TextView typeTxt = (TextView) findView(R.id.show_course_type);
        EditText remarkTxt = (EditText) findView(R.id.show_course_detail);


        ImageView iv_edit_course_cover = (ImageView) findView(R.id.iv_show_course_cover);
        ImageView bgImv= (ImageView) findView(R.id.show_course_cover_opw);
        if (isPortrait){
            bgImv.setVisibility(View.VISIBLE);
            SkinUtils.setImageResource(iv_edit_course_cover, R.drawable.ls_course_opw_course_bg_cover_phone);
            // With no snapshot URL, the background gets a default image chosen by
            // VersionSwitch.pickIntByStage. Otherwise the URL is loaded with an error image as
            // fallback.
            if (TextUtils.isEmpty(course.snapshotUrl)) {
                SkinUtils.setImageResource(bgImv, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
            } else
            AppBootstrap.contentObserver.loadImage(course.snapshotUrl, bgImv,R.drawable.img_opw_book_error);
        } else {
            iv_edit_course_cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            bgImv.setVisibility(View.GONE);
            // The same stage-picked default serves as the placeholder while loading and as the
            // image when there is no URL.
            if (!TextUtils.isEmpty(course.snapshotUrl)) {
                AppBootstrap.contentObserver.loadImage(course.snapshotUrl, iv_edit_course_cover, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
            } else
                SkinUtils.setImageResource(iv_edit_course_cover, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
        }

        titleTxt.setText(course.title);
        typeTxt.setText(CourseCardHolder.getTypeLabel(course.lectureType));
        // An empty or null description shows a placeholder string.
        remarkTxt.setText(TextUtils.isEmpty(course.desc)?SkinUtils.getString(R.string.description_wu):course.desc);
        // With no key listener, typing cannot change the text.
        remarkTxt.setKeyListener(null);
         // This runs after onCreate's setCloseVisible(false), so the close button ends up shown.
         setCloseVisible(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setCloseVisible(false);

        inflateContent(R.layout.dialog_show_course);
        setTitleText(SkinUtils.getString(R.string.title_kcxq));
        bindCourseInfo();

    }

    private static final int DEFAULT_WIDTH = 640;

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    @Override
    public int getFixedWidthDp() {
        return DEFAULT_WIDTH;
    }
}
