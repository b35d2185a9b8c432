/*
 * View holders for shared media cells in list layouts, plus the code that fills their tag, lock
 * and evaluation badges from share data. inflateMedia, which createView also uses, goes through
 * inflateListCell. inflateMediaAlt goes through bindViews and inflateSelectCell. Both paths
 * inflate list_cell_media_port, build a new ShareMediaCell, hide the action button, and store the
 * holder in the view tag. updateTag and bindShareInfo share the same tag sizing code,
 * bindShareInfo also handles courseware groups, and both return early when no tag view was found.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.BookViewHelper;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.zhy.autolayout.AutoRelativeLayout;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class ShareMediaCell extends PhotoWithActionCell {
    private static CellFactory<ShareMediaCell> holderFactory = new ClassCellFactory<>(ShareMediaCell.class);
    public ImageView avatarView;
    /**
     * avatarView and grayView are set only by inflateListCell, and ageRangeText and lectureTotal
     * only by inflateSelectCell. On the other path they stay null.
     */
    public TextView redDotOnly, titleBottom, canTestView, lectureTotal, redDotBig, titleDesc;
    public View lockView, exerciseView;
    private ColorFiltImageView relatedVideoView;
    public View relatedLockView, moreIcon;
    public View grayView;
    public AutofitTextView ageRangeText;

    public static View inflateMedia(LayoutInflater inflater, ViewGroup parent) {
        // This is the list path, and createView uses it as well.
        return inflateListCell(inflater, parent, R.layout.list_cell_media_port);
    }

    public static View inflateMediaAlt(LayoutInflater inflater, ViewGroup parent) {
        // The alternative selection path inflates the same layout as inflateMedia.
        return inflateSelectCell(inflater, parent, R.layout.list_cell_media_port);
    }

    /**
     * Does the lookups shared with the selection path, but leaves the tag unset and exerciseView
     * empty. inflateSelectCell fills both in.
     */
    private static ShareMediaCell bindViews(View contentView) {
        ShareMediaCell holder = new ShareMediaCell();
        holder.imageView = (ImageView) contentView.findViewById(R.id.base_cover);
        holder.titleBottom = (TextView) contentView.findViewById(R.id.base_title_bottom);
        holder.titleDesc = (TextView) contentView.findViewById(R.id.base_title_desc);
        holder.actionButton = (ColorFiltImageView) contentView.findViewById(R.id.grid_cell_action);
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        holder.actionButton.setVisibility(View.INVISIBLE);
        holder.canTestView = (TextView) contentView.findViewById(R.id.can_test_view);
        holder.redDotBig = (TextView) contentView.findViewById(R.id.grid_item_red_dot_big);
        holder.redDotOnly = (TextView) contentView.findViewById(R.id.grid_item_red_dotonly);
        holder.tagView = (ImageView) contentView.findViewById(R.id.books_content_flag);
        holder.lockView = contentView.findViewById(R.id.lock_view_container);
        holder.relatedLockView = contentView.findViewById(R.id.related_video_lock_container);
        holder.relatedVideoView = contentView.findViewById(R.id.iv_related_video_view);
        holder.moreIcon = contentView.findViewById(R.id.more_icon);

        return holder;
    }

    public static View inflateListCell(LayoutInflater inflater, ViewGroup parent, int layout) {
        View contentView = inflater.inflate(layout, parent, false);
        ShareMediaCell holder = new ShareMediaCell();
        holder.imageView = (ImageView) contentView.findViewById(R.id.base_cover);
        holder.avatarView = (ImageView) contentView.findViewById(R.id.base_avatar);
        holder.titleBottom = (TextView) contentView.findViewById(R.id.base_title_bottom);
        holder.titleDesc = (TextView) contentView.findViewById(R.id.base_title_desc);
        holder.actionButton = (ColorFiltImageView) contentView.findViewById(R.id.grid_cell_action);
        // The list path hides the action button in the same way as bindViews.
        holder.actionButton.setVisibility(View.INVISIBLE);
        holder.canTestView = (TextView) contentView.findViewById(R.id.can_test_view);
        holder.grayView = contentView.findViewById(R.id.gray_view);
        holder.redDotBig = (TextView) contentView.findViewById(R.id.grid_item_red_dot_big);
        holder.redDotOnly = (TextView) contentView.findViewById(R.id.grid_item_red_dotonly);
        holder.tagView = (ImageView) contentView.findViewById(R.id.books_content_flag);
        holder.exerciseView = contentView.findViewById(R.id.book_base_has_exercise);
        holder.lockView = contentView.findViewById(R.id.lock_view_container);
        holder.relatedLockView = contentView.findViewById(R.id.related_video_lock_container);
        holder.relatedVideoView = contentView.findViewById(R.id.iv_related_video_view);
        // Only this path applies the app typeface to the bottom title.
        ViewStyleHelper.applyTypeface(inflater.getContext(),holder.titleBottom);
        holder.moreIcon = contentView.findViewById(R.id.more_icon);

        contentView.setTag(holder);
        return contentView;
    }

    public static View inflateSelectCell(LayoutInflater inflater, ViewGroup parent, int layout) {
        View contentView = inflater.inflate(layout, parent, false);
        ShareMediaCell holder = bindViews(contentView);
        // The cover is forced visible and the tag hidden. A later updateTag or bindShareInfo call
        // can make the tag visible again.
        holder.imageView.setVisibility(View.VISIBLE);
        holder.tagView.setVisibility(View.GONE);
        holder.canTestView = (TextView) contentView.findViewById(R.id.can_test_view);
        holder.exerciseView = contentView.findViewById(R.id.book_base_has_exercise);
        holder.ageRangeText = (AutofitTextView) contentView.findViewById(R.id.age_range_tv);
        holder.redDotBig = (TextView) contentView.findViewById(R.id.grid_item_red_dot_big);
        holder.redDotOnly = (TextView) contentView.findViewById(R.id.grid_item_red_dotonly);
        holder.lectureTotal = (TextView) contentView.findViewById(R.id.tv_lecture_total);
        contentView.setTag(holder);

        return contentView;
    }

    @Override
    public void bind(int position, Object object, boolean busy) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflateMedia(inflater, parent);
    }

    public ShareMediaCell() {
        // VersionSwitch's mode chooses the placeholder drawable handed to the superclass.
        super(VersionSwitch.pickIntByMode(R.drawable.ls_book_default,R.drawable.ls_book_default_portrait));
    }


    @Override
    public void updateTag(eContentType contentype, eBookType bookType, boolean isFolder) {
        // Layouts without the flag view are skipped instead of failing on a null.
        if (tagView == null)
            return;

        int tagResId = BookViewHelper.getContentTagIcon(contentype, bookType);
        if (isFolder) {
            // For folders, the folder drawable replaces the content type icon.
            tagResId = VersionSwitch.pickIntByMode(R.drawable.ls_tag_folder,R.drawable.ls_tag_folder_portrait);
        }

        // On special screens the tag is sized to 75 by 50 scaled units. Its left margin is 8 units
        // in a SplitActivityBase and 5 units anywhere else.
        if (SizeUtils.isSpecialScreen()) {
            AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(
                    AppBootstrap.appRuntime.dimenScaler.scaleX(75),
                    AppBootstrap.appRuntime.dimenScaler.scaleX(50)
            );
            if (tagView.getContext() instanceof SplitActivityBase) {
                params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0, 0, 0);
            } else {
                params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(5), 0, 0, 0);
            }
            tagView.setLayoutParams(params);
        }
        SkinUtils.setViewBackground(tagView, tagResId);
        // A folder always shows the tag. Otherwise the tag is visible only for a non-zero icon id.
        tagView.setVisibility(isFolder || tagResId != 0 ? View.VISIBLE : View.GONE);
    }

    public void showLockState(boolean isShow) {
        // The lock container is always made visible. isShow only chooses the lock drawable or the
        // open drawable.
        relatedLockView.setVisibility(View.VISIBLE);
        int lock = isShow ? R.drawable.btn_essential_lesson_lock : R.drawable.btn_essential_lesson_open;
        relatedVideoView.setImageDrawable(SkinUtils.getDrawable(lock));
    }

    public void updateEvaluateBadge(SShare simpleLesson){
        // There is no separate assessment argument here. The badge depends on the share's own
        // voiceAssess being ok and on both session checks, so a share with voiceAssess ok still
        // shows nothing when voice assessment is disabled for the session.
        boolean canEvaluate = AppBootstrap.userSession.isVoiceAssessEnabled()
                && AppBootstrap.userSession.institution.canEvaluate()
                && eVoiceAssessType.ok == simpleLesson.voiceAssess;
        canTestView.setVisibility(canEvaluate ? View.VISIBLE: View.GONE);
    }

    public void bindShareInfo(SShare shareInfo) {
        // This returns early like updateTag, so nothing happens on layouts without a tag view.
        if (tagView == null)
            return;
        int tagResId = BookViewHelper.getContentTagIcon(shareInfo.contentType, shareInfo.bookType);
        // The folder check comes first, so a share that is both a folder and a courseware group
        // gets the folder drawable.
        if (shareInfo.isFolder()) {
            tagResId = VersionSwitch.pickIntByMode(R.drawable.ls_tag_folder,R.drawable.ls_tag_folder_portrait);
        } else if (shareInfo.isCoursewareGroup()) {
            tagResId = VersionSwitch.pickIntByMode(R.drawable.ls_tag_coursewaregroup,R.drawable.ls_tag_coursewaregroup_portrait);
        }
        // This uses the same special screen sizing as updateTag: 75 by 50 scaled units, with a
        // left margin of 8 or 5.
        if (SizeUtils.isSpecialScreen()) {
            AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(
                    AppBootstrap.appRuntime.dimenScaler.scaleX(75),
                    AppBootstrap.appRuntime.dimenScaler.scaleX(50)
            );
            if (tagView.getContext() instanceof SplitActivityBase) {
                params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0, 0, 0);
            } else {
                params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(5), 0, 0, 0);
            }
            tagView.setLayoutParams(params);
        }
        SkinUtils.setViewBackground(tagView, tagResId);
        // A folder or courseware group shows the tag whatever icon id was chosen. Any other share
        // shows it only when the content icon id is non-zero.
        tagView.setVisibility(shareInfo.isFolder() || shareInfo.isCoursewareGroup() || tagResId != 0 ? View.VISIBLE : View.GONE);
    }
}
