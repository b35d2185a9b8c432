/*
 * Holds the views of one media grid or list tile and sets its badges from media, lesson and share
 * data. Several static factories inflate a layout chosen by dialog use, portrait mode or a
 * VersionSwitch flag. Each fills a new holder with findViewById, calls bindAliases last and stores
 * the holder in the view tag. The update and set methods then show or hide the exam, video,
 * evaluation, lock and content-type marks, and the many short forwarding methods expose the same
 * work under other names. bind itself writes nothing, so every value reaches the views through
 * these methods.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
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

public class MediaGridCell extends PhotoWithActionCell {

    private static CellFactory<MediaGridCell> holderFactory = new ClassCellFactory<MediaGridCell>(MediaGridCell.class);

    public TextView author;

    public TextView titleBottom;

    public TextView titleDesc;

    /**
     * It is marked nullable, and each evaluate-icon method returns early when it is null.
     */
    @Nullable
    public TextView canTestView;
    public View exerciseTag;
    public View videoTag;


    public TextView redDotBig ;
    public TextView  redDotOnly;

    public AutofitTextView ageRange;
    public TextView lectureTotal;

    public View lockContainer;
    /**
     * relatedVideoLockContainer and relatedVideoView are driven by setLocked. In this class,
     * lockContainer is reached only through the lockIcon and lockView aliases.
     */
    public View relatedVideoLockContainer;
    private ColorFiltImageView relatedVideoView;
    /**
     * Only createPortCell and createPortSelectCell set this, so cells from the other factories
     * leave it null.
     */
    public View grayView;

    public View moreIcon;

    /**
     * The names the pages use for the views above; bindAliases points them at the same views.
     * The select mark is the action button (ls_plus_btn when chosen), the type tag is tagView,
     * the exam badge is exerciseTag and the lock is lockContainer.
     */
    public ColorFiltImageView selectIcon, selectedIcon, selectedMark, selectMark, selectFlag, plusButton, markImage, actionIcon;
    public ImageView folderTag, typeTag;
    public View typeInfoView, typeBadge, examView, lockIcon, lockView;
    /**
     * titleText mirrors titleBottom and ageText mirrors ageRange. Both are null wherever the
     * factory left the source null, as createPortCell does for ageRange.
     */
    public TextView titleText, ageText;

    /**
     * The placeholder cover handed to the base class is one of two default book drawables, chosen
     * by VersionSwitch mode.
     */
    public MediaGridCell() {
        super(VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait));
    }

    /**
     * Used by createMediaCell. holderFromView fills the shared views; the cover is then forced
     * visible and the type tag hidden until one of the tag methods shows it. tagView can be null
     * here, hence the check.
     */
    private static View inflateAndBind(LayoutInflater layoutInflater, ViewGroup parent, int layoutId) {
        View convertView = layoutInflater.inflate(layoutId, parent, false);
        MediaGridCell holder = holderFromView(convertView);
        holder.imageView.setVisibility(View.VISIBLE);
        if(holder.tagView!=null){
            holder.tagView.setVisibility(View.GONE);
        }
        holder.canTestView = (TextView) convertView.findViewById(R.id.can_test_view);
        holder.exerciseTag = convertView.findViewById(R.id.book_base_has_exercise);
        holder.videoTag = convertView.findViewById(R.id.book_base_has_video);
        holder.ageRange = (AutofitTextView) convertView.findViewById(R.id.age_range_tv);
        holder.redDotBig = (TextView) convertView.findViewById(R.id.grid_item_red_dot_big);
        holder.redDotOnly = (TextView) convertView.findViewById(R.id.grid_item_red_dotonly);
        holder.lectureTotal = (TextView) convertView.findViewById(R.id.tv_lecture_total);
        // This must follow every lookup above, because bindAliases copies the references held at
        // that moment.
        holder.bindAliases();
        convertView.setTag(holder);
        return convertView;
    }


    /**
     * forDailog picks the dialog grid layout over the normal grid. In both cases
     * VersionSwitch.pickIntByFlag can swap in the portrait list layout instead.
     */
    public static View createMediaCell(LayoutInflater layoutInflater, ViewGroup parent, boolean forDailog) {
        if (forDailog) {
            return inflateAndBind(layoutInflater, parent, VersionSwitch.pickIntByFlag(R.layout.grid_cell_media_dialog, R.layout.list_cell_media_port));
        } else {
            return inflateAndBind(layoutInflater, parent, VersionSwitch.pickIntByFlag(R.layout.grid_cell_media, R.layout.list_cell_media_port));
        }
    }

    /**
     * Non-dialog cell, with the layout picked by createMediaCell.
     */
    public static View createDefaultCell(LayoutInflater layoutInflater, ViewGroup parent) {
        return createMediaCell(layoutInflater, parent, false);
    }

    /**
     * Non-dialog cell, routed through the portrait-app check in createCellForMode.
     */
    public static View createDefaultCellForMode(LayoutInflater layoutInflater, ViewGroup parent) {
        return createCellForMode(layoutInflater, parent, false);
    }


    /**
     * Fills the views shared by inflateAndBind and createSelectCell and hides the action button
     * until a page shows it. It sets neither the exercise, video and age views nor the tag, and it
     * does not call bindAliases, so callers must finish the holder.
     */
    private static MediaGridCell holderFromView(View convertView) {
        MediaGridCell holder = new MediaGridCell();
        holder.imageView = (ImageView) convertView.findViewById(R.id.base_cover);
        holder.author = (TextView) convertView.findViewById(R.id.base_author);
        holder.actionButton = (ColorFiltImageView) convertView.findViewById(R.id.grid_cell_action);
        holder.titleBottom = (TextView) convertView.findViewById(R.id.base_title_bottom);
        holder.titleDesc = (TextView) convertView.findViewById(R.id.base_title_desc);
        holder.actionButton.setVisibility(View.INVISIBLE);
        holder.canTestView = (TextView) convertView.findViewById(R.id.can_test_view);
        holder.redDotBig = (TextView) convertView.findViewById(R.id.grid_item_red_dot_big);
        holder.redDotOnly = (TextView) convertView.findViewById(R.id.grid_item_red_dotonly);
        holder.tagView = (ImageView) convertView.findViewById(R.id.books_content_flag);


        holder.lockContainer = convertView.findViewById(R.id.lock_view_container);
        holder.relatedVideoLockContainer = convertView.findViewById(R.id.related_video_lock_container);
        holder.relatedVideoView = (ColorFiltImageView) convertView.findViewById(R.id.iv_related_video_view);

        holder.moreIcon = convertView.findViewById(R.id.more_icon);

        return holder;
    }



    /**
     * Cell for portrait apps. It looks up the cover, title, lecture total and gray overlay but not
     * the author, title description or age range, so those fields stay null in cells made here.
     */
    public static View createPortCell(LayoutInflater layoutInflater, ViewGroup parent, int layoutId) {
        View convertView = layoutInflater.inflate(layoutId, parent, false);
        MediaGridCell holder = new MediaGridCell();
        holder.imageView = (ImageView) convertView.findViewById(R.id.base_cover);
        holder.titleBottom = (TextView) convertView.findViewById(R.id.base_title_bottom);
        holder.lectureTotal = (TextView) convertView.findViewById(R.id.tv_lecture_total);

        holder.actionButton = (ColorFiltImageView) convertView.findViewById(R.id.grid_cell_action);
        holder.actionButton.setVisibility(View.INVISIBLE);
        holder.canTestView = (TextView) convertView.findViewById(R.id.can_test_view);
        holder.grayView = convertView.findViewById(R.id.gray_view);


        holder.redDotBig = (TextView) convertView.findViewById(R.id.grid_item_red_dot_big);
        holder.redDotOnly = (TextView) convertView.findViewById(R.id.grid_item_red_dotonly);
        holder.tagView = (ImageView) convertView.findViewById(R.id.books_content_flag);

        holder.exerciseTag = convertView.findViewById(R.id.book_base_has_exercise);
        holder.videoTag = convertView.findViewById(R.id.book_base_has_video);

        holder.lockContainer = convertView.findViewById(R.id.lock_view_container);
        holder.relatedVideoLockContainer = convertView.findViewById(R.id.related_video_lock_container);
        holder.relatedVideoView = (ColorFiltImageView) convertView.findViewById(R.id.iv_related_video_view);
        holder.moreIcon = convertView.findViewById(R.id.more_icon);

        holder.bindAliases();
        convertView.setTag(holder);
        return convertView;
    }



    /**
     * Same steps as inflateAndBind, but the flag alternative is the select-media portrait list
     * layout.
     */
    public static View createSelectCell(LayoutInflater layoutInflater, ViewGroup parent, boolean forDailog) {
        View convertView;
        if (forDailog) {
            convertView = layoutInflater.inflate(VersionSwitch.pickIntByFlag(R.layout.grid_cell_media_dialog, R.layout.list_cell_select_media_port), parent, false);
        } else {
            convertView = layoutInflater.inflate(VersionSwitch.pickIntByFlag(R.layout.grid_cell_media,  R.layout.list_cell_select_media_port), parent, false);
        }
        MediaGridCell holder = holderFromView(convertView);
        holder.imageView.setVisibility(View.VISIBLE);
        if(holder.tagView!=null){
            holder.tagView.setVisibility(View.GONE);
        }
        holder.canTestView = (TextView) convertView.findViewById(R.id.can_test_view);
        holder.exerciseTag = convertView.findViewById(R.id.book_base_has_exercise);
        holder.videoTag = convertView.findViewById(R.id.book_base_has_video);
        holder.ageRange = (AutofitTextView) convertView.findViewById(R.id.age_range_tv);
        holder.redDotBig = (TextView) convertView.findViewById(R.id.grid_item_red_dot_big);
        holder.redDotOnly = (TextView) convertView.findViewById(R.id.grid_item_red_dotonly);
        holder.lectureTotal = (TextView) convertView.findViewById(R.id.tv_lecture_total);

        holder.bindAliases();
        convertView.setTag(holder);
        return convertView;
    }


    /**
     * Like createPortCell, but it also reads the author and applies the app typeface to the title,
     * and it skips lectureTotal. createCellForMode uses it outside the portrait app.
     */
    private static View createPortSelectCell(LayoutInflater layoutInflater, ViewGroup parent, int layoutId) {
        View convertView = layoutInflater.inflate(layoutId, parent, false);
        MediaGridCell holder = new MediaGridCell();
        holder.imageView = (ImageView) convertView.findViewById(R.id.base_cover);
        holder.author = (TextView) convertView.findViewById(R.id.base_author);
        holder.titleBottom = (TextView) convertView.findViewById(R.id.base_title_bottom);
        holder.actionButton = (ColorFiltImageView) convertView.findViewById(R.id.grid_cell_action);
        holder.actionButton.setVisibility(View.INVISIBLE);
        holder.canTestView = (TextView) convertView.findViewById(R.id.can_test_view);
        holder.grayView = convertView.findViewById(R.id.gray_view);
        holder.redDotBig = (TextView) convertView.findViewById(R.id.grid_item_red_dot_big);
        holder.redDotOnly = (TextView) convertView.findViewById(R.id.grid_item_red_dotonly);
        holder.tagView = (ImageView) convertView.findViewById(R.id.books_content_flag);
        holder.exerciseTag = convertView.findViewById(R.id.book_base_has_exercise);
        holder.videoTag = convertView.findViewById(R.id.book_base_has_video);
        holder.lockContainer = convertView.findViewById(R.id.lock_view_container);
        holder.relatedVideoLockContainer = convertView.findViewById(R.id.related_video_lock_container);
        holder.relatedVideoView = (ColorFiltImageView) convertView.findViewById(R.id.iv_related_video_view);
        ViewStyleHelper.applyTypeface(layoutInflater.getContext(),  holder.titleBottom);
        holder.moreIcon = convertView.findViewById(R.id.more_icon);

        holder.bindAliases();
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * A portrait app always gets createPortCell with the portrait grid layout, whatever forDailog
     * is. Otherwise forDailog picks the dialog layout or, by VersionSwitch flag, the portrait list
     * layout. Example: a landscape app with forDailog false falls through to the last return with
     * grid_cell_media.
     */
    public static View createCellForMode(LayoutInflater layoutInflater, ViewGroup parent, boolean forDailog) {
        if (AppBootstrap.isPortraitApp()) {
            return createPortCell(layoutInflater, parent, R.layout.grid_cell_media_port);
        } else {
            if (forDailog)
                return createPortSelectCell(layoutInflater, parent, VersionSwitch.pickIntByFlag(R.layout.grid_cell_media_dialog, R.layout.list_cell_media_port));
        }
        return createPortSelectCell(layoutInflater, parent, R.layout.grid_cell_media);
    }



    /**
     * The returned view carries a new MediaGridCell in its tag; the view fields of this instance
     * stay unset.
     */
    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        return createDefaultCellForMode(layoutInflater, parent);
    }


    /**
     * Binding writes nothing here; callers set the views through the update and show methods.
     */
    @Override
    public void bind(int position, Object object, boolean selected) {

    }

    /**
     * Every factory here looks up exerciseTag and videoTag, which these six setters use without a
     * null check.
     */
    public void setExamVisibleForMedia(SMedia media) {
        exerciseTag.setVisibility(media.hasExam ? View.VISIBLE : View.GONE);
    }

    public void setExamVisibleForLesson(SSimpleLesson lesson) {
        exerciseTag.setVisibility(lesson.hasExam ? View.VISIBLE : View.GONE);
    }

    public void setExamVisibleForShare(SShare share) {
        exerciseTag.setVisibility(share.hasExam ? View.VISIBLE : View.GONE);
    }

    public void setVideoVisibleForMedia(SMedia media) {
        videoTag.setVisibility(media.hasVideo ? View.VISIBLE : View.GONE);
    }

    public void setVideoVisibleForLesson(SSimpleLesson lesson) {
        videoTag.setVisibility(lesson.hasVideo ? View.VISIBLE : View.GONE);
    }

    public void setVideoVisibleForShare(SShare share) {
        videoTag.setVisibility(share.hasVideo ? View.VISIBLE : View.GONE);
    }

    /**
     * The container becomes visible whether or not the cell is locked; only the drawable differs,
     * lock or open.
     */
    public void setLocked(boolean locked) {
        relatedVideoLockContainer.setVisibility(View.VISIBLE);
        relatedVideoView.setImageDrawable(SkinUtils.getDrawable(locked ? R.drawable.btn_essential_lesson_lock : R.drawable.btn_essential_lesson_open));
    }

    /**
     * Shown only for a logged-in user whose institution can evaluate, on media whose voiceAssess
     * is ok. && stops at the first false, so the institution is not read when nobody is logged in.
     */
    public void updateEvaluateIconForMedia(SMedia media) {
        if (canTestView != null) {
            boolean visible = AppBootstrap.userSession.isLoggedIn() && AppBootstrap.userSession.institution.canEvaluate() && eVoiceAssessType.ok == media.voiceAssess;
            canTestView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A fourth condition comes first: the parent's mediaEvaluate must also be ok. Example: a
     * lesson with voiceAssess ok under media with any other value stays hidden.
     */
    public void updateEvaluateIconForLesson(SSimpleLesson lesson, eVoiceAssessType mediaEvaluate) {
        if (canTestView != null) {
            boolean visible = mediaEvaluate == eVoiceAssessType.ok && AppBootstrap.userSession.isLoggedIn() && AppBootstrap.userSession.institution.canEvaluate() && eVoiceAssessType.ok == lesson.voiceAssess;
            canTestView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same rule as for media, using the share's voiceAssess.
     */
    public void updateEvaluateIconForShare(SShare share) {
        if (canTestView != null) {
            boolean visible = AppBootstrap.userSession.isLoggedIn() && AppBootstrap.userSession.institution.canEvaluate() && eVoiceAssessType.ok == share.voiceAssess;
            canTestView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Folder wins over courseware group, and both replace the BookViewHelper icon. For those two
     * the tag stays visible even if the chosen id is 0; otherwise it shows only when coverId is
     * nonzero. The icon is applied as a background, not an image.
     */
    public void updateCoverTagForShare(SShare share) {
        if(tagView == null) {
            return;
        }

        int coverId = BookViewHelper.getContentTagIcon(share.contentType, share.bookType);
        if (share.isFolder()) {
            coverId = VersionSwitch.pickIntByMode(R.drawable.ls_tag_folder, R.drawable.ls_tag_folder_portrait);
        } else if(share.isCoursewareGroup()) {
            coverId = VersionSwitch.pickIntByMode(R.drawable.ls_tag_coursewaregroup, R.drawable.ls_tag_coursewaregroup_portrait);
        }

        // On special screens the tag gets a fixed 75 by 50 size scaled by dimenScaler. Its left
        // margin is 8 inside a SplitActivityBase and 5 elsewhere, and these params replace those
        // from the layout.
        if (SizeUtils.isSpecialScreen()) {
            AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(
                    AppBootstrap.appRuntime.dimenScaler.scaleX(75),
                    AppBootstrap.appRuntime.dimenScaler.scaleX(50));

            if(tagView.getContext() instanceof SplitActivityBase){
                layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8),0,0,0);
            }else{
                layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(5),0,0,0);
            }
            tagView.setLayoutParams(layoutParams);
        }

        SkinUtils.setViewBackground(tagView, coverId);
        tagView.setVisibility((share.isFolder()|| share.isCoursewareGroup() || coverId != 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Same steps as updateCoverTagForShare, without the courseware group case.
     */
    @Override
    public void updateTag(eContentType contentType, eBookType bookType, boolean isFolder) {
        if(tagView == null) {
            return;
        }

        int coverId = BookViewHelper.getContentTagIcon(contentType, bookType);

        if (isFolder) {
            coverId = VersionSwitch.pickIntByMode(R.drawable.ls_tag_folder, R.drawable.ls_tag_folder_portrait);
        }

        if (SizeUtils.isSpecialScreen()) {
            AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(
                    AppBootstrap.appRuntime.dimenScaler.scaleX(75),
                    AppBootstrap.appRuntime.dimenScaler.scaleX(50));

            if(tagView.getContext() instanceof SplitActivityBase){
                layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8),0,0,0);
            }else{
                layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(5),0,0,0);
            }
            tagView.setLayoutParams(layoutParams);
        }

        SkinUtils.setViewBackground(tagView, coverId);
        tagView.setVisibility((isFolder || coverId != 0) ? View.VISIBLE : View.GONE);
    }

        /**
         * Unlike updateTag, this sets an image resource rather than a background and always asks
         * BookViewHelper for an EduBook icon. The folder branch skips the special-screen sizing.
         */
        public void updateBookCover(eBookType contentType, boolean isFolder) {
        if(tagView == null) {
            return;
        }
            if (isFolder) {
                tagView.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(tagView, VersionSwitch.pickIntByMode(R.drawable.ls_tag_folder, R.drawable.ls_tag_folder_portrait));
            } else {
                int coverId = BookViewHelper.getContentTagIcon(eContentType.EduBook, contentType);

            if (coverId != 0) {

                if (SizeUtils.isSpecialScreen()) {
                    AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(
                            AppBootstrap.appRuntime.dimenScaler.scaleX(75),
                            AppBootstrap.appRuntime.dimenScaler.scaleX(50));

                    if(tagView.getContext() instanceof  SplitActivityBase){
                        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8),0,0,0);
                    }else{
                        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(5),0,0,0);
                    }
                    tagView.setLayoutParams(layoutParams);
                }

                tagView.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(tagView, coverId);

            } else {
                tagView.setVisibility(View.GONE);
                }
            }
        }


    

    /**
     * Each alias gets the reference held at call time. A field assigned after this call leaves its
     * aliases pointing at the old view or at null.
     */
    private void bindAliases() {
        selectIcon = selectedIcon = selectedMark = selectMark = selectFlag = plusButton = markImage = actionIcon = actionButton;
        folderTag = typeTag = tagView;
        typeInfoView = typeBadge = examView = exerciseTag;
        lockIcon = lockView = lockContainer;
        titleText = titleBottom;
        ageText = ageRange;
    }

    /**
     * Both cover setters forward to the inherited setImageUrl.
     */
    public void loadSnapshot(String url) {
        setImageUrl(url);
    }

    public void setCover(String url) {
        setImageUrl(url);
    }

    /**
     * Each bind and show wrapper from here through showBookType forwards to one method above.
     */
    public void bindShare(SShare share) {
        updateEvaluateIconForShare(share);
    }

    public void bindMedia(SMedia media) {
        updateEvaluateIconForMedia(media);
    }

    public void showExamInfo(SShare share) {
        setExamVisibleForShare(share);
    }

    public void showVideoInfo(SShare share) {
        setVideoVisibleForShare(share);
    }

    public void bindExamInfo(SMedia media) {
        setExamVisibleForMedia(media);
    }

    public void bindVideoInfo(SMedia media) {
        setVideoVisibleForMedia(media);
    }

    public void showBookType(eBookType bookType, boolean isFolder) {
        updateBookCover(bookType, isFolder);
    }

    /**
     * The content-type tag, under the names the pages use; never a folder.
     */
    public void showContentTag(eContentType contentType, eBookType bookType) {
        updateTagDefault(contentType, bookType);
    }

    /**
     * This and the six methods after it make the same call as showContentTag.
     */
    public void updateContentTag(eContentType contentType, eBookType bookType) {
        updateTagDefault(contentType, bookType);
    }

    public void setTypeIcon(eContentType contentType, eBookType bookType) {
        updateTagDefault(contentType, bookType);
    }

    public void showContentType(eContentType contentType, eBookType bookType) {
        updateTagDefault(contentType, bookType);
    }

    public void setContentTypeIcon(eContentType contentType, eBookType bookType) {
        updateTagDefault(contentType, bookType);
    }

    public void showTypeBadge(eContentType contentType, eBookType bookType) {
        updateTagDefault(contentType, bookType);
    }

    public void updateContentCover(eContentType contentType, eBookType bookType) {
        updateTagDefault(contentType, bookType);
    }

    public void showContentTypeIcon(eContentType contentType, eBookType bookType) {
        updateTagDefault(contentType, bookType);
    }

    /**
     * The number of chosen items on the big red dot; hidden at 0 or where the layout has none.
     */
    public void setSelectedCount(int count) {
        // Example: count 3 writes "3" and shows the dot; count 0 still writes "0" but hides it.
        if (redDotBig == null) {
            return;
        }
        redDotBig.setText(String.valueOf(count));
        redDotBig.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
