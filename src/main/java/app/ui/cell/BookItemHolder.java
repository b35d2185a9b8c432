/*
 * Renders one book-like list item (a share, media, paper or course) into a cover image, a title
 * and a set of optional metadata views. Static factories inflate a layout, create a fresh holder,
 * fill its view fields with findViewById and store the holder as the root view's tag. Binding then
 * dispatches on the item's runtime type to a per-type binder, and every binder ends in the same
 * content-flag logic. Many views are optional, so the binders null-check them before use. The
 * swipe factory also wraps the content in a sliding consumer and registers the holder as its
 * listener, so the action drawer is shown only while a swipe is in progress.
 */
package app.ui.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;

import com.billy.android.swipe.SmartSwipeWrapper;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.model.bookview.BookViewHelper;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import app.version.VersionSwitch;
import resource.SkinUtils;
import app.device.SizeUtils;

/**
 * Covers are loaded through the inherited imageView and setImageUrl. The holder is also its own
 * swipe listener, but only createSwipeHolder registers it, and only onSwipeStart and onSwipeClosed
 * do any work.
 */
public class BookItemHolder extends ImageCell implements com.billy.android.swipe.listener.SwipeListener {
    /**
     * Uploader line. Only bindShare fills it, and it is hidden when the share has no shareUser.
     */
    public TextView author;
    public TextView titleDesc;
    /**
     * Lesson count text. Besides its text, bindBookFlag and bindShare also decide whether it is
     * visible.
     */
    public TextView lectureTotal;
    public TextView titleBottom;

    public ColorFiltImageView deleteBtn;
    public ColorFiltImageView collectBtn;

    /**
     * Assigned only by createSwipeHolder; holders built by inflateView leave it null.
     */
    public TextView mediaTypeTv;

    public ImageView moreIcon;
    public IndexView indexView;
    public AutofitTextView ageRangeTv;
    public View childLayout;
    public ImageView booksContentFlag;
    public View bookHasExercise;
    public View bookHasVideo;

    /**
     * Swipe-only views, left null by inflateView. actionLayout is the right drawer revealed by the
     * swipe, and contentLayout is the view that gets wrapped.
     */
    public View actionLayout;
    public View contentLayout;
    public View cellActionCollect;
    public View cellActionDel;
    public View moveBtn;

    /**
     * Shown only by the two voice-assess update methods. Those methods check it for null because a
     * layout may not contain can_test_view.
     */
    @Nullable
    public TextView canTestView;
    /**
     * updateExamStatus uses this view without a null check, so any layout used with that method
     * must provide cell_complete_status.
     */
    public View cellCompleteStatus;
    public View lockViewContainer;

    /**
     * The SlidingConsumer created in createSwipeHolder. It is null for holders from inflateView.
     */
    public com.billy.android.swipe.consumer.SlidingConsumer swipeConsumer;

    /**
     * The swipe wrapper around contentLayout, assigned with swipeConsumer; pages close it after
     * a swiped action.
     */
    public com.billy.android.swipe.SwipeConsumer swipeLayout;

    /**
     * The names the pages use for the views above, pointed at the same views by the factories:
     * removeBtn is the delete button, cornerIcon the collect button and sortIcon the index.
     */
    public ColorFiltImageView removeBtn, cornerIcon;
    public IndexView sortIcon;


    /**
     * Hands ImageCell a default drawable id, chosen by VersionSwitch.pickIntByMode from the two
     * book default drawables.
     */
    public BookItemHolder() {
        super(VersionSwitch.pickIntByMode(R.drawable.ls_book_default,R.drawable.ls_book_default_portrait));

    }

    /**
     * Sets cover, title, description, lesson count and age range, and finishes with bindBookFlag.
     * Calling bindBookFlag last lets it override the lectureTotal visibility set here.
     */
    private void bindMedia(SMedia media) {
        setImageUrl(media.snapshotUrl);
        titleBottom.setText(media.title);

        // The description is shown only in the portrait app, and only when it is non-empty.
        // Outside the portrait app the view is not touched at all.
        if(titleDesc != null && AppBootstrap.isPortraitApp()) {
            if(TextUtils.isEmpty(media.desc)) {
                titleDesc.setVisibility(View.GONE);
            } else {
                titleDesc.setText(media.desc);
                titleDesc.setVisibility(View.VISIBLE);
            }
        }

        if(lectureTotal != null){
            // The resource string supplies the pattern, and media.lessonCount fills its
            // placeholder.
            lectureTotal.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), media.lessonCount));
        }
        // ageRangeTv is used without a null check, so layouts bound with media or shares must
        // contain age_range_tv.
        if (media.hasAgeDesc()) {
            ageRangeTv.setVisibility(View.VISIBLE);
            ageRangeTv.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), media.ageDesc));
        } else {
            ageRangeTv.setVisibility(View.GONE);
        }
        bindBookFlag(media.contentType, media.bookType);
    }

    /**
     * Chooses between the lesson count and a content-tag icon. If the layout has no flag view, the
     * method returns at once and lectureTotal visibility is left unchanged.
     */
    private void bindBookFlag(eContentType contentType, eBookType bookType) {
        if (booksContentFlag == null)
            return;
        if (lectureTotal != null) {
            // EduBook items show the lesson count and never an icon, so the method returns before
            // the icon lookup. When lectureTotal is null, EduBook items fall through to the icon
            // lookup like any other type.
            if (contentType == eContentType.EduBook) {
                lectureTotal.setVisibility(View.VISIBLE);
                booksContentFlag.setVisibility(View.GONE);
                return;
            } else {
                lectureTotal.setVisibility(View.GONE);
            }
        }
        // A result of 0 means no icon for this content and book type pair, and the flag view is
        // then hidden.
        int biFlag = BookViewHelper.getContentTagIcon(contentType, bookType);
        if (biFlag != 0) {
            // On special screens the flag gets a fixed 75 by 50 size, scaled through dimenScaler,
            // plus a left margin of 8 inside a SplitActivityBase and 5 elsewhere. The new
            // LayoutParams replace the ones from XML, so any relative-layout rules set there no
            // longer apply to this view.
            if (SizeUtils.isSpecialScreen()) {
                AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(
                        AppBootstrap.appRuntime.dimenScaler.scaleX(75), AppBootstrap.appRuntime.dimenScaler.scaleX(50));

                if (booksContentFlag.getContext() instanceof SplitActivityBase) {
                    params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0, 0, 0);
                } else {
                    params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(5), 0, 0, 0);
                }
                booksContentFlag.setLayoutParams(params);
            }

            booksContentFlag.setVisibility(View.VISIBLE);
            SkinUtils.setImageResource(booksContentFlag, biFlag);
        } else {
            booksContentFlag.setVisibility(View.GONE);
        }
    }

    /**
     * The cover comes from one of three paths. Folders go through displayFolderCover with the
     * zhonghang flag, courseware groups through displayGroupCover, and every other share through
     * setImageUrl.
     */
    private void bindShare(SShare share, int index, boolean zhonghang) {

        if (share.isFolder()) {
            AppBootstrap.contentObserver.displayFolderCover(share.snapshotUrl, imageView, zhonghang);
        } else if (share.isCoursewareGroup()) {
            AppBootstrap.contentObserver.displayGroupCover(share.snapshotUrl, imageView);
        } else {
            setImageUrl(share.snapshotUrl);
        }

        titleBottom.setText(share.title);

        if (author != null) {
            if (share.shareUser != null) {
                // The prefix string is followed by the user's display name. When
                // AppBootstrap.isQiPei() is true the line stays hidden even if a shareUser is
                // present.
                author.setText(SkinUtils.getString(R.string.description_bzr_stx) + NickNameDisplay.userDisplayName(share.shareUser));
                author.setVisibility(AppBootstrap.isQiPei() ? View.GONE : View.VISIBLE);
            } else {
                author.setVisibility(View.GONE);
            }
        }

        if(lectureTotal != null){
            lectureTotal.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), share.lessonCount));
            // Visible only for non-folder shares, but bindBookFlag runs afterwards and may change
            // this. For example, a share with a non-null folderType and contentType EduBook, bound
            // in a layout with a flag view, ends up with lectureTotal visible.
            lectureTotal.setVisibility(share.folderType == null ? View.VISIBLE : View.GONE);
        }

        if (share.hasAgeDesc()) {
            ageRangeTv.setVisibility(View.VISIBLE);
            ageRangeTv.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), share.ageDesc));
        } else {
            ageRangeTv.setVisibility(View.GONE);
        }

        if(titleDesc != null && AppBootstrap.isPortraitApp()) {
            if(TextUtils.isEmpty(share.description)) {
                titleDesc.setVisibility(View.GONE);
            } else {
                titleDesc.setText(share.description);
                titleDesc.setVisibility(View.VISIBLE);
            }
        }
        bindBookFlag(share.contentType,share.bookType);
    }

    /**
     * Papers are converted with toShare and then rendered exactly like shares.
     */
    private void bindPaper(Paper paper, int index, boolean zhonghang) {
        bindShare(paper.toShare(), index, zhonghang);
    }

    /**
     * Sets only the cover, title and lesson count. Author, age range, description and content flag
     * keep whatever a previous bind left on a reused holder.
     */
    private void bindCourse(CourseResponse.Course course) {
        setImageUrl(course.getSnapshotUrl());

        titleBottom.setText(course.getCourseTitle());

        if(lectureTotal != null) {
            lectureTotal.setText(String.format(
                    SkinUtils.getString(R.string.description_lecture_count), course.getLessonNumber()));
        }
    }

    /**
     * Dispatches on the item's runtime type. A null item, or one of any other type, matches no
     * branch and leaves the views unchanged.
     */
    private void bindItem(int index, Object item, boolean zhonghang) {
        if (item instanceof SShare) {
            bindShare((SShare) item, index, zhonghang);
        } else if (item instanceof SMedia) {
            bindMedia((SMedia) item);
        } else if (item instanceof Paper) {
            bindPaper((Paper) item, index, zhonghang);
        } else if (item instanceof CourseResponse.Course) {
            bindCourse((CourseResponse.Course) item);
        }
    }

    /**
     * isSpecial is passed on as the zhonghang flag.
     */
    public void bindItemWithOptions(int index, Object item, boolean isHorizontal, boolean isSpecial) {
        this.bindItem(index, item, isSpecial);
    }

    /**
     * Shown only when the paper has been done and the content type is ExaminationPaper; any other
     * share hides the marker.
     */
    public void updateExamStatus(SShare share) {
        this.cellCompleteStatus.setVisibility((share.hasDoneExamPaper&&share.contentType== eContentType.ExaminationPaper)?View.VISIBLE:View.GONE);
    }

    /**
     * Shown only when assessment is enabled for the session, the institution can evaluate, and the
     * paper's voiceAssess is ok.
     */
    public void updatePaperVoiceAssess(Paper paper) {
        if (canTestView != null) {
            canTestView.setVisibility(AppBootstrap.userSession.isAssessEnabled() && AppBootstrap.userSession.institution.canEvaluate() && eVoiceAssessType.ok == paper.voiceAssess ? View.VISIBLE : View.GONE);
        }
    }
    public void updateShareVoiceAssess(SShare share) {
        if (canTestView != null){
            canTestView.setVisibility(AppBootstrap.userSession.isAssessEnabled() && AppBootstrap.userSession.institution.canEvaluate()&& eVoiceAssessType.ok == share.voiceAssess ? View.VISIBLE : View.GONE);
        }
    }

    public static View createDefaultView(LayoutInflater inflater, ViewGroup parent) {
        return inflateView(inflater, parent, R.layout.book_item_layout);
    }

    /**
     * Inflates with attachToRoot false, so the caller's list adds the view itself. A new holder is
     * created for each inflated view.
     */
    public static View inflateView(LayoutInflater inflater, ViewGroup parent, int layoutId) {
        View view = inflater.inflate(layoutId, parent, false);

        BookItemHolder holder = new BookItemHolder();
        holder.titleBottom = view.findViewById(R.id.base_title_bottom);
        holder.author = view.findViewById(R.id.base_author);
        holder.titleDesc = view.findViewById(R.id.base_title_desc);
        holder.lectureTotal = view.findViewById(R.id.tv_lecture_total);

        holder.imageView = view.findViewById(R.id.base_cover);
        holder.canTestView = (TextView) view.findViewById(R.id.can_test_view);
        holder.cellCompleteStatus=view.findViewById(R.id.cell_complete_status);

        holder.deleteBtn = (ColorFiltImageView)view.findViewById(R.id.delete_btn);
        holder.collectBtn = (ColorFiltImageView)view.findViewById(R.id.collect_btn);
        holder.indexView = (IndexView) view.findViewById(R.id.index);
        holder.ageRangeTv = (AutofitTextView) view.findViewById(R.id.age_range_tv);
        holder.booksContentFlag = (ImageView) view.findViewById(R.id.books_content_flag);
        holder.bookHasExercise = view.findViewById(R.id.book_base_has_exercise);
        holder.bookHasVideo = view.findViewById(R.id.book_base_has_video);
        holder.childLayout = view.findViewById(R.id.child_layout);
        holder.lockViewContainer = view.findViewById(R.id.lock_view_container);
        holder.moreIcon = (ImageView) view.findViewById(R.id.more_icon);
        // The alias fields point at the same view objects, so pages may use either name.
        holder.removeBtn = holder.deleteBtn;
        holder.cornerIcon = holder.collectBtn;
        holder.sortIcon = holder.indexView;


        ViewStyleHelper.applyTypeface(inflater.getContext(), holder.titleBottom, holder.author, holder.titleDesc, holder.indexView);

        // The holder is stored as the tag so it can be recovered with getTag when the row is
        // reused.
        view.setTag(holder);
        return view;
    }

    /**
     * Performs the same lookups as inflateView, plus the swipe views. The given layout is expected
     * to contain content_layout and action_layout, because the wrap and the right drawer use them.
     */
    public static View createSwipeHolder(LayoutInflater inflater, ViewGroup parent, int layoutID) {

        View view = inflater.inflate(layoutID, parent, false);

        BookItemHolder holder = new BookItemHolder();
        holder.titleBottom = view.findViewById(R.id.base_title_bottom);
        holder.author = view.findViewById(R.id.base_author);
        holder.titleDesc = view.findViewById(R.id.base_title_desc);
        holder.lectureTotal = view.findViewById(R.id.tv_lecture_total);

        holder.imageView = view.findViewById(R.id.base_cover);
        holder.canTestView = (TextView) view.findViewById(R.id.can_test_view);
        holder.cellCompleteStatus = view.findViewById(R.id.cell_complete_status);

        holder.deleteBtn = (ColorFiltImageView) view.findViewById(R.id.delete_btn);
        holder.collectBtn = (ColorFiltImageView) view.findViewById(R.id.collect_btn);
        holder.indexView = (IndexView) view.findViewById(R.id.index);
        holder.ageRangeTv = (AutofitTextView) view.findViewById(R.id.age_range_tv);
        holder.booksContentFlag = (ImageView) view.findViewById(R.id.books_content_flag);
        holder.bookHasExercise = view.findViewById(R.id.book_base_has_exercise);
        holder.bookHasVideo = view.findViewById(R.id.book_base_has_video);
        holder.childLayout = view.findViewById(R.id.child_layout);
        holder.lockViewContainer = view.findViewById(R.id.lock_view_container);
        holder.moreIcon = (ImageView) view.findViewById(R.id.more_icon);
        holder.removeBtn = holder.deleteBtn;
        holder.cornerIcon = holder.collectBtn;
        holder.sortIcon = holder.indexView;

        holder.actionLayout=view.findViewById(R.id.action_layout);
        holder.contentLayout=view.findViewById(R.id.content_layout);
        holder.cellActionCollect=view.findViewById(R.id.cell_action_collect);
        holder.cellActionDel=view.findViewById(R.id.cell_action_del);
        holder.mediaTypeTv = view.findViewById(R.id.media_type_tv);
        holder.moveBtn = view.findViewById(R.id.move_btn);
        // Wrap the content layout with a swipe consumer; this holder listens to its events
        com.billy.android.swipe.SwipeConsumer swipeLayout = holder.swipeLayout = com.billy.android.swipe.SmartSwipe.wrap(holder.contentLayout).addConsumer(holder.swipeConsumer = new com.billy.android.swipe.consumer.SlidingConsumer())
                .setRightDrawerView(holder.actionLayout)
                .setScrimColor(0)
                .addListener(holder);

        if (!OfficialVersionGuard.isNotRestrictedOrPaidG()) {
            swipeLayout.k();
        } else {
            swipeLayout.q();
        }

        ViewStyleHelper.applyTypeface(inflater.getContext(), holder.titleBottom, holder.author, holder.titleDesc, holder.indexView);

        view.setTag(holder);
        return view;
    }

    /**
     * Horizontal lists use the dialog variant of the book item layout; otherwise the default
     * layout is used.
     */
    public static View createItemView(LayoutInflater inflater, ViewGroup parent, boolean isHorizontal) {
        if (isHorizontal) {
            return inflateView(inflater, parent, R.layout.book_item_layout_dialog);
        } else {
            return inflateView(inflater, parent, R.layout.book_item_layout);
        }
    }

    /**
     * The returned view's tag is a new BookItemHolder created by inflateView, not this instance,
     * so bindings must go through the holder taken from the tag.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createDefaultView(inflater,parent);
    }

    @Override
    public void bind(int index, Object item, boolean zhonghang) {
        this.bindItem(index, item, zhonghang);
    }

    /**
     * A caller whose argument has the static type SShare reaches this overload and goes straight
     * to bindShare, skipping the type dispatch.
     */
    public void bindItem(int index, SShare share, boolean zhonghang) {
        bindShare(share, index, zhonghang);
    }

    /**
     * The done marker of an exam paper.
     */
    public void bindStatus(SShare share) {
        updateExamStatus(share);
    }

    public void loadImage(String url) {
        setImageUrl(url);
    }

    public void loadSnapshot(String url) {
        setImageUrl(url);
    }


    /**
     * Empty implementations required by the listener interface; only the start and close callbacks
     * act.
     */
    @Override
    public void onConsumerAttachedToWrapper(SmartSwipeWrapper wrapper, com.billy.android.swipe.SwipeConsumer swiped) {

    }

    @Override
    public void onSwipeStateChanged(SmartSwipeWrapper wrapper, com.billy.android.swipe.SwipeConsumer swiped, int consumed, int desired, float progress) {

    }

    @Override
    public void onSwipeProcess(SmartSwipeWrapper wrapper, com.billy.android.swipe.SwipeConsumer swiped, int consumed, boolean isClosing, float closeProgress) {

    }

    /**
     * Only swipe holders register as listeners, so actionLayout is always assigned when this runs.
     */
    @Override
    public void onSwipeStart(SmartSwipeWrapper wrapper, com.billy.android.swipe.SwipeConsumer swiped, int consumed) {
        actionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the drawer again after the row closes, so it stays hidden while the row is at rest.
     */
    @Override
    public void onSwipeClosed(SmartSwipeWrapper wrapper, com.billy.android.swipe.SwipeConsumer swiped, int consumed) {
        actionLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSwipeOpened(SmartSwipeWrapper wrapper, com.billy.android.swipe.SwipeConsumer swiped, int consumed) {

    }

    @Override
    public void onConsumerDetachedFromWrapper(SmartSwipeWrapper wrapper, com.billy.android.swipe.SwipeConsumer swiped) {

    }

    @Override
    public void onSwipeRelease(SmartSwipeWrapper wrapper, com.billy.android.swipe.SwipeConsumer swiped, int consumed, float progress, float velocityX, float velocityY) {

    }
}
