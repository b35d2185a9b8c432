/*
 * Shows one SOpus as a detailed row: snapshot, flower and thumb counts, a review marker with its
 * own colour, a category label, a source label and a delete icon. inflateCell caches the views on
 * a new cell kept as the view's tag, and bind refreshes the counts, review marker, category,
 * source and icon from the opus, handing category, source and icon to two helpers. The delete icon
 * only switches between an enabled and a disabled drawable; no click handling is set here.
 */
package app.today.works;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import app.ui.cell.ImageCell;

import app.helper.ViewStyleHelper;

import resource.SkinUtils;

public class RecordInfoOneCell extends ImageCell {

    public TextView nameText;
    public TextView redText;
    public TextView dpText;
    public TextView timeOneText;
    public TextView categoryText;
    public TextView sourceText;
    public TextView timeTwoText;
    public AutoRelativeLayout container;
    public ImageView deleteIcon;

    public static View inflateCell(LayoutInflater inflater, ViewGroup parent) {

        View view = inflater.inflate(R.layout.cell_record_info_one, null);
        RecordInfoOneCell cell = new RecordInfoOneCell();

        cell.imageView = view.findViewById(R.id.record_info_photo_imgv);
        cell.nameText = view.findViewById(R.id.record_info_name_tv);
        cell.redText = view.findViewById(R.id.record_info_red);
        cell.dpText = view.findViewById(R.id.record_info_dp);
        cell.sourceText = view.findViewById(R.id.record_info_from);
        cell.categoryText = view.findViewById(R.id.record_info_category);
        cell.timeOneText = view.findViewById(R.id.record_info_time_one);
        cell.timeTwoText = view.findViewById(R.id.record_info_time_two);
        cell.container = view.findViewById(R.id.record_info_rl);
        cell.deleteIcon = view.findViewById(R.id.record_info_iv_del);

        // The counts label is hidden once per inflated view when the subject config has no
        // achievements.
        if (!AppBootstrap.subjectModelConfig.isHasAchievement()){
            cell.redText.setVisibility(View.GONE);
        }
        ViewStyleHelper.applyTypeface(inflater.getContext(), cell.nameText, cell.timeOneText, cell.redText, cell.dpText, cell.sourceText, cell.categoryText);

        view.setTag(cell);
        return view;
    }

    @Override
    public void bind(int index, Object data, boolean selected) {

        if (data instanceof SOpus) {
            SOpus opus = (SOpus) data;
            setImageUrl(opus.snapshotUrl);
            redText.setText(opus.flower + "/" + opus.thumb);

            // Both helpers set their views in every branch, so a reused row never keeps the
            // previous opus's category, source or icon.
            updateCategoryAndSource(opus);
            updateDeleteIcon(opus);

            // Text and colour change together, gray for no review and the stress colour once
            // reviewed.
            if (!opus.hasReview()) {
                dpText.setText("—");
                dpText.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
            } else {
                dpText.setText(SkinUtils.getString(R.string.description_ydp));
                dpText.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
            }
        }
    }

    /**
     * The enabled drawable needs a teacher-uploaded opus plus either a manager role without
     * restriction or ownership of the opus; any other case, such as a restricted manager viewing
     * someone else's teacher upload, gets the disabled drawable.
     */
    public void updateDeleteIcon(SOpus opus) {
        // The owner id goes through String.valueOf so it can be compared with the session
        // profile's userId.
        if (((AppBootstrap.userSession.hasManageRole() && !AppBootstrap.userSession.isRestricted()) || String.valueOf(opus.userId).equals(AppBootstrap.userSession.profile.userId)) && opus.newRecordType == eRecordType.teacherUpload){
            SkinUtils.setImageResource(deleteIcon,R.drawable.ls_delete_thin_icon);
        }else{
            SkinUtils.setImageResource(deleteIcon,R.drawable.ls_delete_thin_icon_disabled);
        }
    }

    public void updateCategoryAndSource(SOpus opus) {
        // contentType must not be null, since switching on a null enum throws. Types not listed
        // clear the category text.
        switch (opus.contentType) {
            // CustomAnswer and Agc share one category label.
            case CustomAnswer:case Agc:
                categoryText.setText(SkinUtils.getString(R.string.button_c_zuo_chuang));
                break;
            case EduStory:
                categoryText.setText(SkinUtils.getString(R.string.button_l_yin));
                break;
            case Dubbing:
                categoryText.setText(SkinUtils.getString(R.string.button_sppy));
                break;
            default:
                categoryText.setText("");
                break;
        }
        // A teacher upload wins over recordType; after that answer records and custom CustomAnswer
        // records get the button_z_ye label, and everything else, e.g. a custom Agc record, gets
        // the self-learning label.
        if (opus.newRecordType == eRecordType.teacherUpload) {
            sourceText.setText(SkinUtils.getString(R.string.message_teacher_upload));
        } else if (opus.recordType == eRecordType.answer) {
            sourceText.setText(SkinUtils.getString(R.string.button_z_ye));
        } else if (opus.recordType == eRecordType.custom) {
            if (opus.contentType == eContentType.CustomAnswer) {
                sourceText.setText(SkinUtils.getString(R.string.button_z_ye));
            } else {
                sourceText.setText(SkinUtils.getString(R.string.title_self_learning));
            }
        } else {
            sourceText.setText(SkinUtils.getString(R.string.title_self_learning));
        }
    }

    public RecordInfoOneCell() {

        super(R.drawable.ls_book_default);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflateCell(inflater, parent);
    }

}
