/*
 * Binds share, media, paper and course records into a book-style list item. The static createView
 * inflates a layout, gathers its child views into a new BookCell and stores that cell as the
 * view's tag. The instance createView returns such a view, so the tag is a fresh holder, not the
 * instance it was called on. bind picks a bind method by the data's runtime type: papers are
 * turned into shares, and shares and media finish in updateFlag, which chooses between the lecture
 * count and a content badge. setEvaluateVisible and setShareEvaluateVisible set the evaluation
 * mark apart from bind.
 */
package app.ui.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.SwipeConsumer;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.model.bookview.BookViewHelper;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import app.device.SizeUtils;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import com.billy.android.swipe.listener.SwipeListener;
import resource.SkinUtils;

/**
 * Book-style cell for shares, media, papers and courses. Of the SwipeListener methods, only
 * onSwipeClosed and onSwipeStart act: onSwipeClosed hides swipeView and onSwipeStart shows it.
 */
public class BookCell extends ImageCell implements SwipeListener {
    public TextView title;
    public TextView desc;
    public TextView lectureCount;
    public TextView author;
    public View completeStatus;
    public ColorFiltImageView deleteBtn;
    public ColorFiltImageView collectBtn;
    public AutofitTextView ageRangeText;
    public IndexView indexView;
    public ImageView moreIcon;
    public View childLayout;
    public View exerciseView;
    public View swipeView;
    public View lockView;
    public TextView canTestView;//可测评标识

    public static View inflateCell(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent, R.layout.book_item_layout_port);
    }

    /**
     * Any id the layout lacks leaves its field null. The bind methods check author, desc and
     * lectureCount for null but use title, ageRangeText and booksFlag directly, so a layout passed
     * here needs those views. swipeView is not set here.
     */
    public static View createView(LayoutInflater inflater, ViewGroup parent, int layoutID) {
        View itemView = inflater.inflate(layoutID, parent, false);
        BookCell cell = new BookCell();
        cell.title = (TextView) itemView.findViewById(R.id.base_title_bottom);
        cell.author = (TextView) itemView.findViewById(R.id.base_author);
        cell.desc = (TextView) itemView.findViewById(R.id.base_title_desc);
        cell.lectureCount = (TextView) itemView.findViewById(R.id.tv_lecture_total);
        cell.imageView = (ImageView) itemView.findViewById(R.id.base_cover);
        cell.canTestView = (TextView) itemView.findViewById(R.id.can_test_view);
        cell.completeStatus = itemView.findViewById(R.id.cell_complete_status);
        cell.deleteBtn = (ColorFiltImageView) itemView.findViewById(R.id.delete_btn);
        cell.collectBtn = (ColorFiltImageView) itemView.findViewById(R.id.collect_btn);
        cell.indexView = (IndexView) itemView.findViewById(R.id.index);
        cell.ageRangeText = (AutofitTextView) itemView.findViewById(R.id.age_range_tv);
        cell.booksFlag = (ImageView) itemView.findViewById(R.id.books_content_flag);
        cell.exerciseView = itemView.findViewById(R.id.book_base_has_exercise);
        cell.childLayout = itemView.findViewById(R.id.child_layout);
        cell.lockView = itemView.findViewById(R.id.lock_view_container);
        cell.moreIcon = itemView.findViewById(R.id.more_icon);

        // Applies the shared typeface to the title, author, description and index views only.
        ViewStyleHelper.applyTypeface(inflater.getContext(), cell.title, cell.author, cell.desc, cell.indexView);

        // The holder rides on the view as its tag, which is how a caller gets from a row view back
        // to its BookCell.
        itemView.setTag(cell);

        return itemView;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflateCell(inflater, parent);
    }

    /**
     * Data of any other type leaves the views as the last bind set them; position and isSelected
     * do not change the result.
     */
    @Override
    public void bind(final int position, Object data, boolean isSelected) {
        if (data instanceof SShare) {
            bindShare((SShare) data, position);
        } else if (data instanceof SMedia) {
            bindMedia((SMedia) data);
        } else if (data instanceof Paper) {
            bindPaper((Paper) data, position);
        } else if (data instanceof CourseResponse.Course) {
            bindCourse((CourseResponse.Course) data);
        }
    }

    private void bindMedia(SMedia data) {
        setImageUrl(data.snapshotUrl);
        title.setText(data.title);
        // The description is shown only in the portrait app, and there it is hidden when empty, so
        // a recycled row does not keep an older description.
        if (desc != null && AppBootstrap.isPortraitApp()) {
            if (TextUtils.isEmpty(data.desc)) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setText(data.desc);
                desc.setVisibility(View.VISIBLE);
            }
        }
        // The count text is set here, but whether it shows is decided later by updateFlag from the
        // content type.
        if (lectureCount != null)
            lectureCount.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), data.lessonCount));
        // ageRangeText is hidden when there is no age description, so a row reused from an item
        // with an age range drops it.
        if (data.hasAgeDesc()) {
            ageRangeText.setVisibility(View.VISIBLE);
            ageRangeText.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), data.ageDesc));
        } else
            ageRangeText.setVisibility(View.GONE);
        updateFlag(data.contentType, data.bookType);
    }

    private void bindShare(SShare data, int position) {
        // Folders and courseware groups load their cover through the content observer's own folder
        // and group loaders; every other share goes through setImageUrl.
        if (data.isFolder()) {
            AppBootstrap.contentObserver.loadFolderImage(data.snapshotUrl, imageView);
        } else if (data.isCoursewareGroup()) {
            AppBootstrap.contentObserver.loadGroupImage(data.snapshotUrl, imageView);
        } else {
            setImageUrl(data.snapshotUrl);
        }
        title.setText(data.title);
        if (author != null) {
            if (data.shareUser != null) {
                // The author line is a prefix string resource followed by the sharer's display
                // name; without a shareUser the line is hidden.
                String name = SkinUtils.getString(R.string.description_bzr_stx) + NickNameDisplay.userDisplayName(data.shareUser);
                author.setText(name);
                author.setVisibility(View.VISIBLE);
            } else {
                author.setVisibility(View.GONE);
            }
        }
        if (lectureCount != null) {
            lectureCount.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), data.lessonCount));
            // A share with a folderType hides the count here, but updateFlag at the end sets the
            // visibility again from contentType, so that final call decides it.
            lectureCount.setVisibility(data.folderType != null ? View.GONE : View.VISIBLE);
        }
        if (data.hasAgeDesc()) {
            ageRangeText.setVisibility(View.VISIBLE);
            ageRangeText.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), data.ageDesc));
        } else
            ageRangeText.setVisibility(View.GONE);
        // Shares take their description from the description field, where media use desc.
        if (desc != null && AppBootstrap.isPortraitApp()) {
            if (TextUtils.isEmpty(data.description)) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setText(data.description);
                desc.setVisibility(View.VISIBLE);
            }
        }
        updateFlag(data.contentType, data.bookType);
    }

    /**
     * Courses set only the cover, title and lecture count. desc, author, the age range, the badge
     * and the count's visibility keep whatever the previous bind left on this row.
     */
    private void bindCourse(CourseResponse.Course data) {
        setImageUrl(data.getSnapshotUrl());
        title.setText(data.getCourseTitle());
        if (lectureCount != null) {
            lectureCount.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), data.getLessonNumber()));
        }
    }

    private void bindPaper(Paper data, int position) {
        // A paper is converted with toShare and then bound exactly like a share.
        bindShare(data.toShare(), position);
    }

    public void setEvaluateVisible(Paper data) {
        // The mark shows only when a user is logged in, that user's institution can evaluate, and
        // the paper's voiceAssess equals eVoiceAssessType.ok. The checks short-circuit, so
        // institution is read only after the login check passes.
        if (AppBootstrap.userSession.isLoggedIn() && AppBootstrap.userSession.institution.canEvaluate() && eVoiceAssessType.ok == data.voiceAssess) {
            canTestView.setVisibility(View.VISIBLE);
        } else {
            canTestView.setVisibility(View.GONE);
        }
    }

    public void setShareEvaluateVisible(SShare data) {
        // Same rule as setEvaluateVisible, read from a share's voiceAssess instead of a paper's.
        if (AppBootstrap.userSession.isLoggedIn() && AppBootstrap.userSession.institution.canEvaluate() && eVoiceAssessType.ok == data.voiceAssess) {
            canTestView.setVisibility(View.VISIBLE);
        } else {
            canTestView.setVisibility(View.GONE);
        }
    }

    public BookCell() {
        // Passes the portrait book placeholder drawable to ImageCell.
        super(R.drawable.ls_book_default_portrait);
    }

    public ImageView booksFlag;

    /**
     * EduBook content shows the lecture count, hides the badge and returns early. Any other type
     * hides the count and shows the icon from BookViewHelper, where 0 means no icon and hides the
     * badge. When lectureCount is null the early return is skipped, so EduBook content goes
     * through the badge lookup too.
     */
    private void updateFlag(eContentType contentType, eBookType bookType) {
        if (lectureCount != null) {
            if (contentType == eContentType.EduBook) {
                lectureCount.setVisibility(View.VISIBLE);
                booksFlag.setVisibility(View.GONE);
                return;
            }
            lectureCount.setVisibility(View.GONE);
        }
        int levelFlag = BookViewHelper.getContentTagIcon(contentType, bookType);
        if (levelFlag != 0) {
            // On special screens the badge gets a fixed size of scaleX(75) by scaleX(50). Its left
            // margin is scaleX(8) inside a SplitActivityBase and scaleX(5) elsewhere. Other
            // screens keep the layout's own params.
            if (SizeUtils.isSpecialScreen()) {
                AutoRelativeLayout.LayoutParams lp = new AutoRelativeLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(75),
                        AppBootstrap.appRuntime.dimenScaler.scaleX(50));
                if (booksFlag.getContext() instanceof SplitActivityBase) {
                    lp.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0, 0, 0);
                } else {
                    lp.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(5), 0, 0, 0);
                }
                booksFlag.setLayoutParams(lp);
            }
            booksFlag.setVisibility(View.VISIBLE);
            SkinUtils.setImageResource(booksFlag, levelFlag);
        } else {
            booksFlag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSwipeProcess(SmartSwipeWrapper wrapper, SwipeConsumer dragView, int status, boolean moveEdge, float swipeProgress) {

    }

    @Override
    public void onConsumerAttachedToWrapper(SmartSwipeWrapper wrapper, SwipeConsumer dragView) {

    }

    @Override
    public void onSwipeStateChanged(SmartSwipeWrapper wrapper, SwipeConsumer dragView, int status, int originalStatus, float progress) {

    }

    @Override
    public void onSwipeOpened(SmartSwipeWrapper wrapper, SwipeConsumer dragView, int status) {

    }

    @Override
    public void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer dragView, int status) {
        // swipeView is assigned outside createView, so it has to be set on the holder before this
        // listener gets swipe callbacks.
        swipeView.setVisibility(View.GONE);
    }

    @Override
    public void onSwipeStart(SmartSwipeWrapper wrapper, SwipeConsumer dragView, int status) {
        swipeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConsumerDetachedFromWrapper(SmartSwipeWrapper wrapper, SwipeConsumer dragView) {

    }

    @Override
    public void onSwipeRelease(SmartSwipeWrapper wrapper, SwipeConsumer dragView, int status, float swipeProgress, float swipeOffsetX, float swipeOffsetY) {

    }
}
