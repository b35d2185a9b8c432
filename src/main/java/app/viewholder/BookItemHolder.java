/*
 * Binds one book-like list cell: it fills the cover, title, description, lecture count, age range
 * and content badge from whichever of four model types it is given, and shows or hides a swipe
 * action area. A holder comes either from fromViewHolder, which wraps an existing BaseViewHolder,
 * or from inflate/createView, which inflates a layout and stores the holder as the view's tag.
 * Each path looks up a different set of child views, so a view field may be null, and the bind
 * methods check most of them. bind dispatches on the item's runtime type to a private bind method,
 * and each one ends in updateBadge or hides the badge directly.
 */
package app.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.SwipeConsumer;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.model.bookview.BookViewHelper;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.ui.cell.ImageCell;
import app.version.VersionSwitch;
import com.billy.android.swipe.listener.SwipeListener;
import com.billy.android.swipe.consumer.SlidingConsumer;
import resource.SkinUtils;

/**
 * Acts both as an ImageCell, whose setImageUrl and imageView supply the cover, and as a swipe
 * listener that toggles actionLayout.
 */
public class BookItemHolder extends ImageCell implements SwipeListener {
    /**
     * Hidden until a swipe starts and hidden again when it closes; only fromViewHolder looks it
     * up, so it stays null for holders built by inflate.
     */
    public View actionLayout;
    public View contentLayout;
    public SlidingConsumer swipeHelper;
    public TextView bottomTitleView;
    public TextView descView;
    public TextView testView;
    public TextView lectureCountView;
    public IndexView indexView;
    public View voiceView;
    public View extraView;
    public AutofitTextView ageRangeView;
    public ImageView flagView;
    public View exerciseView;
    public View childLayout;
    public View lockView;
    public ImageView moreIconView;
    // The swipe menu's actions, set by the adapter that wraps the cell.
    public View collectButton;
    public View deleteButton;

    /**
     * Looks up every child view through the given holder, including actionLayout, contentLayout
     * and descView, which inflate skips; views absent from the layout stay null. The holder is
     * returned but not attached to any view, so the caller must keep it.
     */
    public static BookItemHolder fromViewHolder(BaseViewHolder viewHolder) {
        BookItemHolder holder = new BookItemHolder();
        holder.actionLayout = viewHolder.getView(R.id.action_layout);
        holder.contentLayout = viewHolder.getView(R.id.content_layout);
        holder.bottomTitleView = viewHolder.getView(R.id.base_title_bottom);
        holder.descView = viewHolder.getView(R.id.base_title_desc);
        holder.lectureCountView = viewHolder.getView(R.id.tv_lecture_total);
        holder.imageView = viewHolder.getView(R.id.base_cover);
        holder.testView = viewHolder.getView(R.id.can_test_view);
        holder.indexView = viewHolder.getView(R.id.index);
        holder.ageRangeView = viewHolder.getView(R.id.age_range_tv);

        holder.flagView = viewHolder.getView(R.id.books_content_flag);
        holder.exerciseView = viewHolder.getView(R.id.book_base_has_exercise);
        holder.childLayout = viewHolder.getView(R.id.child_layout);
        holder.lockView = viewHolder.getView(R.id.lock_view_container);
        holder.moreIconView = viewHolder.getView(R.id.more_icon);

        // actionLayout supplies the Context for the typefaces; when the layout lacks it, fonts are
        // left as they are.
        if (holder.actionLayout != null) {
            ViewStyleHelper.applyTypeface(holder.actionLayout.getContext(),
                    holder.bottomTitleView, holder.descView, holder.indexView);
        }

        return holder;
    }

    /**
     * Inflates layoutId without attaching it to parent and stores the new holder as the view's
     * tag, which is how callers get it back. descView, actionLayout and contentLayout are not
     * looked up here, so bindShare skips the description and actionLayout stays null.
     */
    public static View inflate(LayoutInflater inflater, ViewGroup parent, int layoutId) {
        View view = inflater.inflate(layoutId, parent, false);
        BookItemHolder holder = new BookItemHolder();
        holder.bottomTitleView = view.findViewById(R.id.base_title_bottom);
        holder.lectureCountView = view.findViewById(R.id.tv_lecture_total);
        holder.imageView = view.findViewById(R.id.base_cover);
        holder.testView = view.findViewById(R.id.can_test_view);
        holder.indexView = view.findViewById(R.id.index);
        holder.ageRangeView = view.findViewById(R.id.age_range_tv);

        holder.flagView = view.findViewById(R.id.books_content_flag);
        holder.exerciseView = view.findViewById(R.id.book_base_has_exercise);
        holder.childLayout = view.findViewById(R.id.child_layout);
        holder.lockView = view.findViewById(R.id.lock_view_container);
        holder.moreIconView = view.findViewById(R.id.more_icon);

        ViewStyleHelper.noopTextViews(holder.bottomTitleView);
        ViewStyleHelper.applyTypeface(inflater.getContext(), holder.bottomTitleView, holder.indexView);

        view.setTag(holder);
        return view;
    }


    /**
     * The two badge styles exclude each other. When the layout has a lecture-count view, that view
     * is shown only for EduBook content and the icon badge is left untouched. Otherwise the icon
     * comes from BookViewHelper, where an id of 0 means no badge and hides the view.
     */
    private void updateBadge(eContentType contentType, eBookType bookType) {
        if (lectureCountView != null) {
            lectureCountView.setVisibility(contentType == eContentType.EduBook ? View.VISIBLE : View.GONE);

            return;
        }

        if (flagView == null) {
            return;
        }


        int iconId = BookViewHelper.getContentTagIcon(contentType, bookType);
        if (iconId != 0) {
            // On screens SizeUtils marks as special, the badge is resized to 75 by 50 units scaled
            // through dimenScaler, with a left margin of 8 inside a SplitActivityBase and 5
            // elsewhere.
            if(SizeUtils.isSpecialScreen()){
                AutoRelativeLayout.LayoutParams lp = new AutoRelativeLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(75), AppBootstrap.appRuntime.dimenScaler.scaleX(50));
                if (flagView.getContext() instanceof SplitActivityBase) {
                    lp.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0, 0, 0);
                } else {
                    lp.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(5), 0, 0, 0);
                }

                flagView.setLayoutParams(lp);
            }
            flagView.setVisibility(View.VISIBLE);
            SkinUtils.setImageResource(flagView, iconId);
        } else {
            flagView.setVisibility(View.GONE);
        }
    }

    /**
     * Media items set the cover, lecture count and age text. The age view is used without a null
     * check, so layouts bound with SMedia need age_range_tv.
     */
    private void bindMedia(SMedia book) {
        setImageUrl(book.snapshotUrl);
        if (lectureCountView != null) {
            lectureCountView.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), book.lessonCount));
        }

        // The age text is built from a string template with ageDesc; without an age the view is
        // hidden, so no earlier item's age stays visible.
        if (book.hasAgeDesc()) {
            ageRangeView.setVisibility(View.VISIBLE);
            ageRangeView.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), book.ageDesc));
        } else {
            ageRangeView.setVisibility(View.GONE);
        }

        updateBadge(book.contentType, book.bookType);
    }

    private void bindShare(SShare shareBook) {

        // Folders and courseware groups load their cover through contentObserver's dedicated
        // loaders; every other share goes through the ImageCell image path.
        if(shareBook.isFolder()){
            AppBootstrap.contentObserver.loadFolderCover(shareBook.snapshotUrl, imageView);
        }else if(shareBook.isCoursewareGroup()){
            AppBootstrap.contentObserver.loadCoursewareGroupCover(shareBook.snapshotUrl, imageView);
        }else {
            setImageUrl(shareBook.snapshotUrl);
        }

        if (descView != null) {
            if (!TextUtils.isEmpty(shareBook.description)) {
                descView.setText(shareBook.description);
                descView.setVisibility(View.VISIBLE);
            } else {
                descView.setVisibility(View.GONE);
            }
        }

        if (lectureCountView != null) {
            lectureCountView.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), shareBook.lessonCount));
            // This shows the count only for shares without a folderType, but updateBadge at the
            // end sets this view's visibility again from the content type, and that later rule is
            // what remains.
            lectureCountView.setVisibility(shareBook.folderType == null ? View.VISIBLE : View.GONE);
        }
        bottomTitleView.setText(shareBook.title);

        if (ageRangeView != null) {
            if (shareBook.hasAgeDesc()) {
                ageRangeView.setVisibility(View.VISIBLE);
                ageRangeView.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), shareBook.ageDesc));
            } else {
                ageRangeView.setVisibility(View.GONE);
            }
        }


        updateBadge(shareBook.contentType, shareBook.bookType);
    }

    /**
     * Sets the cover, title and lecture count. The age and badge views are hidden.
     */
    private void bindCourse(CourseResponse.Course book) {
        setImageUrl(book.getSnapshotUrl());
        if (lectureCountView != null) {
            lectureCountView.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), book.getLessonNumber()));
        }
        bottomTitleView.setText(book.getCourseTitle());
        if (ageRangeView != null) {
            ageRangeView.setVisibility(View.GONE);
        }
        if (flagView != null) {
            flagView.setVisibility(View.GONE);
        }
    }

    /**
     * A paper is converted to an SShare and bound exactly as a share, badge included.
     */
    private void bindPaper(Paper book) {
        SShare share = book.toShare();
        bindShare(share);
    }

    @Override
    public void bind(int position, Object item, boolean isSelected) {
        if (item instanceof SShare) {
            bindShare((SShare) item);
        } else if (item instanceof SMedia) {
            bindMedia((SMedia) item);
        } else if (item instanceof Paper) {
            bindPaper((Paper) item);
        } else if (item instanceof CourseResponse.Course) {
            bindCourse((CourseResponse.Course) item);
        }
    }

    /**
     * Passes ImageCell one of two placeholder drawables, chosen by VersionSwitch from the app's
     * mode.
     */
    public BookItemHolder() {
        super(VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait));
    }

    /**
     * The evaluation marker shows only when a user is logged in, their institution can evaluate,
     * and the share's voiceAssess is ok; testView must have been found in the layout.
     */
    public void updateVoiceAssess(SShare share) {
        testView.setVisibility(AppBootstrap.userSession.isLoggedIn() && AppBootstrap.userSession.institution.canEvaluate() && eVoiceAssessType.ok == share.voiceAssess ? View.VISIBLE : View.GONE);
    }

    public static View inflateDefault(LayoutInflater inflater, ViewGroup root) {
        return inflate(inflater, root, R.layout.book_item_layout);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup root) {
        return inflateDefault(inflater, root);
    }

    @Override
    public void onSwipeProcess(SmartSwipeWrapper wrapper, SwipeConsumer dragView, int status, boolean settling, float originalProgress) {

    }

    @Override
    public void onConsumerAttachedToWrapper(SmartSwipeWrapper wrapper, SwipeConsumer dragView) {

    }

    @Override
    public void onSwipeStateChanged(SmartSwipeWrapper wrapper, SwipeConsumer dragView, int percent, int upOrLeft, float progress) {

    }

    @Override
    public void onSwipeOpened(SmartSwipeWrapper wrapper, SwipeConsumer dragView, int status) {

    }

    /**
     * Closing the swipe hides the action area again. This and onSwipeStart are the only callbacks
     * that act, and both need actionLayout, which only fromViewHolder sets.
     */
    @Override
    public void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer dragView, int status) {
        actionLayout.setVisibility(View.GONE);
    }

    /**
     * Makes the action area visible as soon as a drag begins, before the swipe opens.
     */
    @Override
    public void onSwipeStart(SmartSwipeWrapper wrapper, SwipeConsumer dragView, int status) {
        actionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConsumerDetachedFromWrapper(SmartSwipeWrapper wrapper, SwipeConsumer dragView) {

    }

    @Override
    public void onSwipeRelease(SmartSwipeWrapper wrapper, SwipeConsumer dragView, int status, float progress, float xProgress, float yProgress) {

    }




}
