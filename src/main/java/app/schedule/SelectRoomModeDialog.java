/*
 * Shows a two-option dialog that applies either a classroom layout type or a color type, and picks
 * the mode by whether layoutType is non-null. show6 sets the fields before show, and onCreate
 * reads them to pick the title, the option texts and the current label. The picker button or the
 * label opens SelectRoomLayoutActivity, and its result replaces the stored type and the label.
 * Confirm reports both types, plus whether the main-teacher radio is checked, to the mode
 * listener. Cancel dismisses and then notifies an optional cancel listener.
 */
package app.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.SelectRoomLayoutActivity;

import resource.SkinUtils;
import app.skin.loader.ResourceLookup;
import tracking.ClickTracker;
import app.version.VersionSwitch;

public class SelectRoomModeDialog extends CommonDialog {
    public SelectRoomModeDialog(BaseActivity context) {
        super(context);
    }

    private TextView descText;
    private TextView teacherText;
    private RadioButtonGroup radioGroup;
    private CustomLayoutRadioButton lessonTeacherRadio;
    private CustomLayoutRadioButton mainTeacherRadio;
    private ImageView selectButton;
    /**
     * A non-null value puts the dialog in layout mode; otherwise colorType drives the label and
     * the picker.
     */
    private eClassLayoutType layoutType;
    /**
     * Used for the label and the picker in color mode, and still passed to the listener in layout
     * mode.
     */
    private eClassColorType colorType;

    /**
     * Optional; checked for null before use.
     */
    private MessageDialog.ClickListener cancelListener3;
    /**
     * Called on confirm with no null check, so it must be set before the user can confirm.
     */
    private OnModeSelectedListener modeListener;

    @Override
    protected boolean hasCustomWidth() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        // Chooses between the standard layout and the portrait layout by a version flag.
        int resId = VersionSwitch.pickIntByFlag(
                R.layout.dialog_select_course_public_teacher,
                R.layout.dialog_select_course_public_teacher_port /* 竖版 */
        );
        inflateContent(resId);
        if(layoutType!=null){
            setTitleText(SkinUtils.getString(R.string.description_select_classlayout_mode));
        }else{
            setTitleText(SkinUtils.getString(R.string.description_select_classcolor_mode));
        }

        setCloseVisible(false);

        descText = (TextView) findView(R.id.course_public_teacher_des);
        descText.setVisibility(View.GONE);
        teacherText = (TextView) findView(R.id.course_public_teacher);
        selectButton = (ImageView) findView(R.id.select_course_public_teacher);
        mainTeacherRadio=(CustomLayoutRadioButton) findView(R.id.set_course_main_teacher);
        lessonTeacherRadio=(CustomLayoutRadioButton) findView(R.id.set_course_lesson_teacher);
        // Uses the same mode test as the title: the option texts differ between layout mode and
        // color mode.
        if(layoutType!=null){
            lessonTeacherRadio.setText(SkinUtils.getString(R.string.description_jswbjjsbj));
            mainTeacherRadio.setText(SkinUtils.getString(R.string.description_swckcjsbj));
        }else{
            lessonTeacherRadio.setText(SkinUtils.getString(R.string.description_jswbjjsps));
            mainTeacherRadio.setText(SkinUtils.getString(R.string.description_swckecjsps));
        }

        // Grouping the two radios lets the confirm handler read mainTeacherRadio.isChecked() as
        // the isSetMain flag.
        radioGroup=new RadioButtonGroup();
        radioGroup.addButton(lessonTeacherRadio,lessonTeacherRadio.getId());
        radioGroup.addButton(mainTeacherRadio,mainTeacherRadio.getId());

        if(layoutType!=null){
            descText.setText(ResourceLookup.getInstance().getString(R.string.description_select_classlayout_mode_sub));
            // The label shows the current type's name from LectureCardHelper. The first text comes
            // through ResourceLookup, while picker updates use SkinUtils.
            teacherText.setText(ResourceLookup.getInstance().getString(LectureCardHelper.getLayoutTypeLabel(layoutType)));
        }else{
            descText.setText(ResourceLookup.getInstance().getString(R.string.description_select_classcolor_mode_sub));
            teacherText.setText(ResourceLookup.getInstance().getString(LectureCardHelper.getColorTypeLabel(colorType)));
        }

        // Tapping the label replays a click on the select button, so both open the picker.
        teacherText.setOnClickListener(this::onCloseClick);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Checks the mode again at click time, so a layoutType set by an earlier pick
                // keeps the dialog in layout mode.
                if(layoutType!=null){
                    pickLayoutMode();
                }else{
                    pickColorMode();
                }
            }
        });
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Dismisses first, then notifies the caller.
                dismiss();
                if (cancelListener3 != null) {
                    cancelListener3.onClick(view);
                }
            }
        });

        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), view -> {
            ClickTracker.onClick(view);
            // Passes both current types; in layout mode colorType is whatever show6 received.
            modeListener.onModeSelected(colorType,layoutType,mainTeacherRadio.isChecked());

            dismiss();
        });
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        selectButton.callOnClick();
    }

    /**
     * The setters run before show so that onCreate sees the mode and the listeners when the dialog
     * is built.
     */
    public static void show6(BaseActivity fragment, eClassLayoutType layoutType, eClassColorType colorType,OnModeSelectedListener listener, MessageDialog.ClickListener cancelListener) {

       SelectRoomModeDialog dlg = new SelectRoomModeDialog(fragment);
        dlg.setLayoutType(layoutType);
        dlg.setColorType(colorType);
        dlg.setModeListener(listener);
        dlg.setCancelListener(cancelListener);
        dlg.show();
    }

    private void pickColorMode() {
        SelectRoomLayoutActivity.startForColorType(
                getActivity(), colorType, (rc, data2) -> {
                    // A null result intent leaves the stored type and the label unchanged; the
                    // request code is ignored.
                    if (data2 == null) return;
                    colorType=(eClassColorType) data2.getSerializableExtra(SelectRoomLayoutActivity.EXTRA_COLOR_TYPE);
                    teacherText.setText(SkinUtils.getString(LectureCardHelper.getColorTypeLabel(colorType)));
                }
        );
    }

    private void pickLayoutMode() {
        SelectRoomLayoutActivity.startForLayoutType(
                getActivity(), layoutType, (rc, data2) -> {
                    if (data2 == null) return;
                    // Same pattern as the color picker: the returned serializable extra replaces
                    // layoutType, and the label is refreshed from it.
                    layoutType=(eClassLayoutType) data2.getSerializableExtra(SelectRoomLayoutActivity.EXTRA_CLASS_LAYOUT_TYPE);
                    teacherText.setText(SkinUtils.getString(LectureCardHelper.getLayoutTypeLabel(layoutType)));
                }
        );
    }

    public void setLayoutType(eClassLayoutType type) {
        this.layoutType=type;
    }
    public void setColorType(eClassColorType type) {
        this.colorType=type;
    }

    public void setCancelListener (MessageDialog.ClickListener listener) {
        this.cancelListener3 = listener;
    }
    public void setModeListener(OnModeSelectedListener listener) {
        this.modeListener = listener;
    }

    public interface OnModeSelectedListener {
        /**
         * isSetMain is true when the main-teacher radio was checked at confirm time.
         */
        void onModeSelected(eClassColorType colorType, eClassLayoutType layoutType,boolean isSetMain);
    }
}
