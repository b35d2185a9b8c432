package com.quanevan.tyty.qpinst.ui.newBookDetail.subview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import bottombar.BottomBar;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.step.StepContext;
import ui.subview.LayoutSubview;

/**
 * The phone book screen's lesson preview: the lesson's cover and title with a button for each form it can be opened
 * in (pictures, audio, video, courseware). After a lesson ends it offers to replay it and, when there is one, to
 * open the next lesson. What opening does is the listener's (BookViewPortActivity).
 */
public class PreviewSubview extends LayoutSubview {

    /** The form a lesson is opened in. */
    public enum eOpenType {
        picture,
        audio,
        video,
        office
    }

    public interface OnLessonOpenListener {
        /** The previewed lesson is opened; canPlay starts its playback at once. */
        void onOpen(BVStoryBook bVStoryBook, eOpenType openType, boolean canPlay);

        /** Another lesson (the next one) is chosen from the preview and played. */
        void onSelect(@NonNull BVStoryBook bVStoryBook, eOpenType openType);

        /** The lesson just finished is played again. */
        void onReopen(BVStoryBook bVStoryBook, eOpenType openType);
    }

    private final eBookType bookType;
    private LinearLayout content;
    private ImageView coverView;
    private TextView titleView;
    private LinearLayout buttonRow;
    private OnLessonOpenListener listener;
    private BVStoryBook book;
    private BVStoryBook finishedBook;

    public PreviewSubview(BaseActivity activity, eBookType bookType, BottomBar menuBar, StepContext host) {
        super(activity, 0);
        this.bookType = bookType;
    }

    @Override
    protected View bindParentView(ViewGroup parentView) {
        if (rootView == null) {
            buildViews();
        }
        this.parentView = parentView;
        if (parentView != null && rootView.getParent() == null) {
            parentView.addView(rootView);
        }
        return rootView;
    }

    private void buildViews() {
        content = new LinearLayout(getContext2());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        coverView = new ImageView(getContext2());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(coverView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        titleView = new TextView(getContext2());
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView);
        buttonRow = new LinearLayout(getContext2());
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER);
        content.addView(buttonRow);
        rootView = content;
    }

    public void setOnLessonOpenListener(OnLessonOpenListener listener) {
        this.listener = listener;
    }

    /** Previews a lesson: its cover, its title, and a button for each form it has. */
    public void setBook(BVStoryBook book) {
        this.book = book;
        this.finishedBook = null;
        refresh();
    }

    /** The lesson that just ended, offered for replay by showNext. */
    public void setFinishedBook(BVStoryBook finishedBook) {
        this.finishedBook = finishedBook;
    }

    /**
     * After a lesson ends: replay it, or open the next lesson when there is one.
     *
     * @param show false shows the plain preview again
     */
    public void showNext(boolean show, BVStoryBook nextBook) {
        if (!show) {
            finishedBook = null;
        }
        book = nextBook;
        refresh();
    }

    public void onShow(BaseActivity activity) {
        refresh();
    }

    public void pause() {
        // The preview plays nothing itself.
    }

    private void refresh() {
        if (rootView == null) {
            buildViews();
        }
        buttonRow.removeAllViews();
        BVStoryBook shown = finishedBook != null ? finishedBook : book;
        titleView.setText(shown != null ? shown.getTitle() : "");
        if (shown != null) {
            AppBootstrap.contentObserver.loadCoverDefault(shown.getCoverUrl(), coverView);
        }

        if (finishedBook != null) {
            final BVStoryBook replayed = finishedBook;
            addButton(SkinUtils.getString(R.string.button_replay), () -> listener.onReopen(replayed, defaultOpenType(replayed)));
            if (book != null) {
                final BVStoryBook next = book;
                addButton(SkinUtils.getString(R.string.button_k_qi) + ": " + next.getTitle(), () -> listener.onSelect(next, defaultOpenType(next)));
            }
            return;
        }
        if (book == null) {
            return;
        }
        final BVStoryBook previewed = book;
        for (eOpenType type : openTypesOf(previewed)) {
            addButton(labelOf(type), () -> listener.onOpen(previewed, type, true));
        }
    }

    private void addButton(String text, Runnable action) {
        Button button = new Button(getContext2());
        button.setText(text);
        button.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            if (listener != null) {
                action.run();
            }
        });
        buttonRow.addView(button);
    }

    /** The forms the lesson has, pictures first; a lesson with none of them still opens as pictures. */
    static List<eOpenType> openTypesOf(BVStoryBook lesson) {
        List<eOpenType> types = new ArrayList<>();
        if (lesson.hasPictures()) types.add(eOpenType.picture);
        if (lesson.hasAudio()) types.add(eOpenType.audio);
        if (lesson.hasVideo()) types.add(eOpenType.video);
        if (lesson.hasOffice()) types.add(eOpenType.office);
        if (types.isEmpty()) types.add(eOpenType.picture);
        return types;
    }

    private static eOpenType defaultOpenType(BVStoryBook lesson) {
        return openTypesOf(lesson).get(0);
    }

    private static String labelOf(eOpenType type) {
        switch (type) {
            case audio:
                return SkinUtils.getString(R.string.button_yin_pin);
            case video:
                return SkinUtils.getString(R.string.button_video);
            case office:
                return SkinUtils.getString(R.string.title_k_jian);
            case picture:
            default:
                return SkinUtils.getString(R.string.button_k_qi);
        }
    }
}
