/*
 * Builds and fills a grid cell for a class or group. inflateGroupView picks the dialog, regular or
 * portrait layout, finds the photo, action, badge, course, title and student-count views, hides
 * the optional ones, and points the alias fields at the same views. It then tags the root view
 * with the new cell. bind accepts only an SGroupInfo and passes it to bindGroup, which sets the
 * photo, an author line in the QiPei build, the class title and an auto-fitting "count/max"
 * student line. getFactory exposes a ClassCellFactory for this class.
 */
package app.ui.cell;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class GroupInfoCell extends PhotoWithActionCell {

    public TextView titleText;
    public TextView authorText;
    public TextView redDotText;
    public TextView courseTitleText;
    public ImageView inClassImage;
    public TextView fastLinkText;
    public AutofitTextView numberText;
    public View childContainer;

    /**
     * The names the class-search pages use for the views above, pointed at the same views by
     * inflateGroupView: the action button is the select mark, the in-class icon marks the
     * user's own classes. optionView has no view in these layouts and stays null.
     */
    public ImageView selectImage, sendIcon, mineTag;
    public AutofitTextView classNumberView;
    public TextView courseView, badgeView, joinButton;
    public View optionView;
    /**
     * Text put into authorText when the group has no creator with a display name; nothing
     * reassigns it, so it stays empty.
     */
    private String defaultText = "";

    public GroupInfoCell() {
        super(R.drawable.ls_group_avatar);
    }

    public static View inflateGroupView(LayoutInflater inflater, ViewGroup parent, boolean dialog) {
        // The ternary first picks between the dialog and the regular layout;
        // VersionSwitch.pickIntByFlag then chooses between that and the portrait layout.
        View contentView = inflater.inflate(VersionSwitch.pickIntByFlag(dialog? R.layout.item_group_dialog : R.layout.item_group, R.layout.item_group_port), parent, false);

        GroupInfoCell cell = new GroupInfoCell();

        // The photo slot depends on the session's full-photo setting; the chosen view is forced
        // visible and becomes the inherited imageView.
        ImageView photoView = contentView.findViewById(AppBootstrap.userSession.isFullPhotoLayout() ? R.id.grid_cell_full_photo : R.id.grid_cell_photo);
        photoView.setVisibility(View.VISIBLE);
        cell.imageView = photoView;
        cell.actionButton = contentView.findViewById(R.id.grid_cell_action);
        cell.inClassImage = contentView.findViewById(R.id.grid_cell_in_the_class);
        cell.fastLinkText = contentView.findViewById(R.id.grid_cell_class_fastLink);
        cell.authorText = contentView.findViewById(R.id.grid_cell_auther);
        cell.courseTitleText = contentView.findViewById(R.id.grid_cell_course_title);
        // Course title, author and student count start hidden. bindGroup makes only the author
        // visible, and only in the QiPei build; it sets text on the other two but never shows
        // them.
        cell.courseTitleText.setVisibility(View.GONE);
        cell.titleText = contentView.findViewById(R.id.grid_cell_title);
        cell.titleText.setMaxLines(2);
        cell.authorText.setVisibility(View.GONE);
        cell.numberText = contentView.findViewById(R.id.grid_cell_class_number_bottom);
        cell.numberText.setVisibility(View.GONE);
        cell.redDotText = contentView.findViewById(R.id.cell_record_show_red_dot);

        // childContainer is looked up only in the portrait app and stays null otherwise, so it
        // must be null-checked before use.
        if(AppBootstrap.isPortraitApp()){
            cell.childContainer = contentView.findViewById(R.id.grid_cell_child_container);
        }

        cell.selectImage = cell.sendIcon = cell.actionButton;
        cell.mineTag = cell.inClassImage;
        cell.classNumberView = cell.numberText;
        cell.courseView = cell.courseTitleText;
        cell.badgeView = cell.redDotText;
        cell.joinButton = cell.fastLinkText;

        ViewStyleHelper.applyTypeface(inflater.getContext(), cell.authorText, cell.titleText);


        contentView.setTag(cell);
        return contentView;
    }


    public static View inflateDefaultView(LayoutInflater inflater, ViewGroup parent) {
        return inflateGroupView(inflater, parent, false);
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Always uses the non-dialog layout; the dialog layout is reached only by calling
        // inflateGroupView directly with dialog true.
        return inflateDefaultView(inflater, parent);
    }

    @Override
    public void bind(int position, Object obj, boolean isSelected) {
        if (obj instanceof SGroupInfo) {
            bindGroup((SGroupInfo) obj);
        }
    }

    public void bindGroup(SGroupInfo groupInfo) {
        // The action button is hidden on every bind, so a caller that wants it must show it again
        // after bindGroup.
        actionButton.setVisibility(View.GONE);
        // Reset on each bind to the group avatar or the portrait placeholder, chosen by app mode,
        // replacing the one passed to the constructor.
        setPlaceholderId(VersionSwitch.pickIntByMode(R.drawable.ls_group_avatar, R.drawable.ls_class_placeholder_img_portrait));
        String url = groupInfo.photoUrl;
        // Only in the portrait QiPei app is a photo URL containing "logo.png" replaced by an empty
        // string before loading.
        if (!TextUtils.isEmpty(groupInfo.photoUrl) && groupInfo.photoUrl.contains("logo.png")) {
            if (AppBootstrap.isPortraitApp() && AppBootstrap.isQiPei()){
                url = "";
            }
        }
        setImageUrl(url);

        // Outside the QiPei build the author view is not touched here and keeps the hidden state
        // set at inflate time.
        if (AppBootstrap.isQiPei()) {

            if (groupInfo.creator != null && NickNameDisplay.userDisplayName(groupInfo.creator) != null) {
                authorText.setText(NickNameDisplay.userDisplayName(groupInfo.creator));
                authorText.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                authorText.setVisibility(View.VISIBLE);
            } else {
                // 没有找到老师则清空并隐藏
                authorText.setText(defaultText);
                authorText.setVisibility(View.GONE);
            }
        }


        // Only the first course is used. A null or empty course list uses a fixed fallback string,
        // and either value is appended to the course-title prefix.
        String courseTitle = (groupInfo.getCourses() != null && groupInfo.getCourses().size() > 0) ? groupInfo.getCourses().get(0).title : SkinUtils.getString(R.string.description_wu);
        courseTitleText.setText(String.format("%s%s", SkinUtils.getString(R.string.description_course_title), courseTitle));
        titleText.setText(groupInfo.title);
        numberText.setSizeToFit(true);
        numberText.setMaxLines(2);
        // With the English setting both size bounds shrink to 80% and are truncated to int, e.g. a
        // scaled size of 25 px becomes (int) 20.0 = 20 px.
        if (AppBootstrap.kidsSetting.isEn()){
            numberText.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ViewStyleHelper.getScaledDimen(numberText.getContext(), R.dimen.text_button_name_mini_font)*0.8));
            numberText.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ViewStyleHelper.getScaledDimen(numberText.getContext(), R.dimen.text_additional_desc_font_small)*0.8));
        }else{
            numberText.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(numberText.getContext(),R.dimen.text_button_name_mini_font));
            numberText.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(numberText.getContext(), R.dimen.text_additional_desc_font_small));
        }
        // Produces the count prefix followed by, for example, "12/30" for 12 students out of a
        // maximum of 30.
        numberText.setText(String.format("%s%s/%s", SkinUtils.getString(R.string.description_class_usercount), groupInfo.studentCount, groupInfo.studentMaxCount));
    }

    private static CellFactory<GroupInfoCell> FACTORY = new ClassCellFactory<GroupInfoCell>(GroupInfoCell.class);

    public static CellFactory<GroupInfoCell> getFactory() {
        return FACTORY;
    }
}
