/*
 * Holds the views of a class management card and fills them from a group record.
 * inflateManageClass inflates the portrait card layout, looks up the child views, and styles the
 * manage button and the class number badge. It then points a second set of generic fields at the
 * same views and stores the holder in the view tag. bind passes only SGroupInfo objects on to
 * bindGroupInfo, which hides the action button, sets a placeholder, adjusts the photo URL using
 * logoSuffix, and sets the author and title text. A suffix must be set through setLogoSuffix or
 * setCacheSuffix before binding for it to affect the URL.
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
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class ManageClassCell extends PhotoWithActionCell {
    private static CellFactory<ManageClassCell> holderFactory = new ClassCellFactory<>(ManageClassCell.class);
    public TextView author, title, manageButton, classNumber;
    public ImageView inClassIcon, selectButton, fullPhotoFilter;
    public TextView authorTitle;
    public ImageView authorImage;
    public TextView classFastLink, courseTitle;
    public ImageView courseImage;
    public TextView recordRedDot;
    public AutofitTextView classNumberBottom;
    public ImageView classNumberImage;
    public TextView managerText;
    public ViewGroup fullPhotoLayout;
    public View childContainer;

    /**
     * The names the search pages use for the views above, pointed at the same views by
     * inflateManageClass.
     */
    public TextView linkButton, infoText, descView, moreView;
    public ImageView tagImage, inClassView, infoIcon, selectIcon;
    public AutofitTextView userCountView;
    public TextView badgeView;
    public View clickArea;

    public static View inflateManageClass(LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.item_manage_class_port_new, parent, false);

        ManageClassCell holder = new ManageClassCell();
        // imageView, inherited from the superclass, is bound to the full photo view rather than a
        // cover.
        holder.imageView = (ImageView) contentView.findViewById(R.id.grid_cell_full_photo);
        holder.fullPhotoFilter = (ImageView) contentView.findViewById(R.id.grid_cell_full_photo_filter);
        holder.authorTitle = (TextView) contentView.findViewById(R.id.grid_cell_author_title);
        holder.authorImage = (ImageView) contentView.findViewById(R.id.grid_cell_author_image);

        holder.actionButton = (ColorFiltImageView) contentView.findViewById(R.id.grid_cell_action);
        holder.inClassIcon = (ImageView) contentView.findViewById(R.id.grid_cell_in_the_class);

        holder.author = (TextView) contentView.findViewById(R.id.grid_cell_author);
        holder.title = (TextView) contentView.findViewById(R.id.grid_cell_title);
        holder.manageButton = (TextView) contentView.findViewById(R.id.grid_cell_manage);
        holder.classNumber = (TextView) contentView.findViewById(R.id.grid_cell_class_number);
        holder.courseTitle = (TextView) contentView.findViewById(R.id.grid_cell_course_title);
        holder.courseImage = (ImageView) contentView.findViewById(R.id.grid_cell_course_image);
        // The course title is hidden only in the QiPei edition of the portrait app. The course
        // image copies its visibility when the layout has one.
        holder.courseTitle.setVisibility(AppBootstrap.isQiPei() && AppBootstrap.isPortraitApp() ? View.GONE : View.VISIBLE);
        if (holder.courseImage != null) {
            holder.courseImage.setVisibility(holder.courseTitle.getVisibility());
        }
        // This looks up the same id a second time, so it yields the same view as before.
        holder.manageButton = (TextView) contentView.findViewById(R.id.grid_cell_manage);
        holder.classFastLink = (TextView) contentView.findViewById(R.id.grid_cell_class_fastLink);
        holder.selectButton = (ImageView) contentView.findViewById(R.id.select_btn);


        // The label and the backgrounds below come through SkinUtils rather than being read from
        // resources directly.
        holder.manageButton.setText(SkinUtils.getString(R.string.button_g_li));


        SkinUtils.setViewBackground(holder.manageButton, R.drawable.ele_class_management);
        SkinUtils.setViewBackground(holder.classNumber, R.drawable.ele_class_number);

        // getScaledDimen already returns pixels, so the sizes are applied with COMPLEX_UNIT_PX to
        // avoid a second density conversion.
        holder.manageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(contentView.getContext(), R.dimen.text_button_normal_font));
        holder.classNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(contentView.getContext(), R.dimen.text_button_normal_font_small));

        holder.recordRedDot = (TextView)contentView.findViewById(R.id.cell_record_show_red_dot);
        holder.classNumberBottom = (AutofitTextView)contentView.findViewById(R.id.grid_cell_class_number_bottom);
        holder.classNumberImage = (ImageView)contentView.findViewById(R.id.grid_cell_class_number_image);
        holder.managerText = (TextView)contentView.findViewById(R.id.grid_cell_manager);
        holder.fullPhotoLayout = (ViewGroup)contentView.findViewById(R.id.grid_cell_full_photo_layout);
        holder.childContainer = contentView.findViewById(R.id.grid_cell_child_container);
        // Each alias holds the same object as its original field, so a change through either name
        // affects one view. A null lookup also carries over to the alias.
        holder.linkButton = holder.classFastLink;
        holder.infoText = holder.classNumber;
        holder.descView = holder.author;
        holder.moreView = holder.manageButton;
        holder.tagImage = holder.fullPhotoFilter;
        holder.inClassView = holder.inClassIcon;
        holder.infoIcon = holder.classNumberImage;
        holder.selectIcon = holder.selectButton;
        holder.userCountView = holder.classNumberBottom;
        holder.badgeView = holder.recordRedDot;
        holder.clickArea = holder.childContainer;

        // The typeface is applied to the author and title only.
        ViewStyleHelper.applyTypeface(inflater.getContext(),holder.author,holder.title);
        contentView.setTag(holder);

        return contentView;
    }

    @Override
    public void bind(int position, Object object, boolean busy) {
        // Other object types are ignored, so a recycled card keeps whatever it showed before.
        if(object instanceof SGroupInfo) {
            SGroupInfo groupInfo = (SGroupInfo) object;
            bindGroupInfo(groupInfo);
        }
    }

    public void bindGroupInfo(SGroupInfo groupInfo) {
        // The action button is hidden on every bind, even when a caller showed it earlier.
        actionButton.setVisibility(View.GONE);
        // VersionSwitch's mode chooses the placeholder, and it is set before the image URL is
        // given.
        int resId = VersionSwitch.pickIntByMode(R.drawable.ls_group_avatar, R.drawable.ls_class_placeholder_img_portrait);
        setPlaceholderId(resId);
        String photo_url = groupInfo.photoUrl;
        // default logo urls get the suffix appended, or are dropped in the portrait QiPei edition
        if (!TextUtils.isEmpty(photo_url) && photo_url.contains("logo.png")){
            if(!(AppBootstrap.isPortraitApp() && AppBootstrap.isQiPei())) {
                photo_url += logoSuffix;
            }else{
                photo_url = "";
            }
        }
        // A null or empty URL is passed on as it is.
        setImageUrl(photo_url);
        // When the creator or its display name is null, the author field is left empty.
        if (groupInfo.creator != null && NickNameDisplay.userDisplayName(groupInfo.creator) != null) {
            author.setText(NickNameDisplay.userDisplayName(groupInfo.creator));
        } else {
            author.setText("");
        }
        // The title is set directly from the group, including when it is null.
        title.setText(groupInfo.title);
    }

    public ManageClassCell() {
        super(R.drawable.ls_class_placeholder_img_portrait);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflateManageClass(inflater, parent);
    }

    /**
     * This is per-holder state, and it starts empty so URLs stay unchanged until a suffix is set.
     */
    private String logoSuffix = "";
    public void setLogoSuffix(String suffix){
        this.logoSuffix = suffix;
    }

    /**
     * This is another name for setLogoSuffix, with the same effect.
     */
    public void setCacheSuffix(String suffix) {
        setLogoSuffix(suffix);
    }
}
