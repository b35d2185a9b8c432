/*
 * Binds a list of SectionItem rows of two kinds: type 1 is a plain title row, and type 2 is a book
 * row. A book row has two cards in one layout. When the item is selected, the code shows the
 * expanded card with read, record, video and exercise buttons. When it is not selected, it shows
 * the compact card instead. Button visibility comes from the item's story flags together with the
 * role and subject settings on AppBootstrap. Every click is passed to the BookActionListener given
 * through setListener. The value passed to setShowType decides whether read or record is
 * highlighted when a selected row is bound.
 */
package com.quanevan.tyty.inst.ui.homework.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.book.SectionItem;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MusicPlayer.MarqueeTextView;
import com.zhy.autolayout.AutoCardView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

/**
 * The type returned by SectionItem.getItemType picks the layout registered in the constructor.
 */
public class PhotoShowBookSwitchAdapter extends BaseMultiItemQuickAdapter<SectionItem, BaseViewHolder> {

    /**
     * This may be null; every click handler checks it before calling.
     */
    private BookActionListener listener;

    /**
     * Holds the adapter position of the selected row bound most recently; if several items are
     * selected, the last one bound wins.
     */
    private int selectedPosition;

    /**
     * Stays null until setShowType is called; a null value is not equal to Play, so it selects
     * mode 1 and highlights record.
     */
    private eBVShowType showType;

    private eBookType bookType;

    /**
     * Type 1 maps to the title layout and type 2 to the details layout.
     */
    public PhotoShowBookSwitchAdapter(Activity activity, List<SectionItem> data) {
        super(data);
        addItemType(1, R.layout.cell_photo_show_books_item_title);
        addItemType(2, R.layout.cell_photo_show_books_item_details);
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionItem item) {
        // Item types other than 1 and 2 get no binding.
        switch (item.getItemType()) {
            case 2:
                final ImageView ivSelected = helper.getView(R.id.tv_selected_icon);
                final AutoCardView layoutSelected = helper.getView(R.id.layout_item_bg);
                final AutoCardView layoutUnSelected = helper.getView(R.id.layout_item_bg2);
                // Both cards are set in each branch because holders are reused, and a recycled row
                // could otherwise keep the previous item's card.
                if (item.isSelected()) {
                    ivSelected.setVisibility(View.VISIBLE);
                    layoutSelected.setVisibility(View.VISIBLE);
                    layoutUnSelected.setVisibility(View.GONE);
                    // The position is captured at bind time, so listeners receive the position the
                    // row had when it was last bound.
                    bindSelectedItem(helper, item, helper.getAdapterPosition());
                    selectedPosition = helper.getAdapterPosition();
                } else {
                    ivSelected.setVisibility(View.GONE);
                    layoutSelected.setVisibility(View.GONE);
                    layoutUnSelected.setVisibility(View.VISIBLE);
                    bindUnselectedItem(helper, item, helper.getAdapterPosition());
                }
                break;
            case 1:
                TextView textView = helper.getView(R.id.tv_title);
                textView.setText(item.title);
                break;

        }
    }

    /**
     * Mode 0 highlights the first layout and clears the second, mode 1 does the reverse, and any
     * other value leaves both unchanged.
     */
    public void switchMode(int mode, final AutoLinearLayout alayout1, final AutoLinearLayout alayout2) {
        if (mode == 0) {
            SkinUtils.setViewBackgroundDrawable(alayout1,R.drawable.ls_photo_show_mode_selectedl_radius);
            alayout2.setBackground(null);
        }
        if (mode == 1) {
            SkinUtils.setViewBackgroundDrawable(alayout2,R.drawable.ls_photo_show_mode_selectedl_radius);
            alayout1.setBackground(null);
        }
    }

    public void bindUnselectedItem(BaseViewHolder helper, final SectionItem item, final int position) {
        TextView tv_title = helper.getView(R.id.tv_title2);
        AutoCardView layoutEvaluation2 = helper.getView(R.id.layout_evaluation2);
        tv_title.setText(item.getTitle());
        AutoCardView layoutPractice2 = helper.getView(R.id.layout_layout_practice2);
        // The evaluation badge appears only when voice assessment is ok, and the practice badge
        // only when the story has an examine.
        layoutEvaluation2.setVisibility(item.getStory().getVoiceAssess() == eVoiceAssessType.ok ? View.VISIBLE : View.GONE);
        layoutPractice2.setVisibility(item.getStory().hasExamine()?View.VISIBLE:View.GONE);
        // 绘本选择点击
        helper.getView(R.id.layout_item_bg2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The compact card's click passes the item to the listener without changing any
                // selection state here.
                if (listener != null)listener.onUnselectedClick(item, position);
            }
        });

    }

    public void bindSelectedItem(BaseViewHolder helper, final SectionItem item, final int position) {
        MarqueeTextView tv_title = helper.getView(R.id.tv_title);
        tv_title.setFocused(true);
        final TextView tv_record = helper.getView(R.id.tv_record);
        final AutoLinearLayout layout_read = helper.getView(R.id.layout_read);
        final AutoLinearLayout layout_record = helper.getView(R.id.layout_record);
        final AutoLinearLayout layout_video = helper.getView(R.id.layout_video);
        final AutoLinearLayout layout_exercises = helper.getView(R.id.layout_exercises);
        final ImageView iv_read_done = helper.getView(R.id.iv_read_done);
        final ImageView iv_record_done = helper.getView(R.id.iv_record_done);
        final ImageView iv_exercises_done = helper.getView(R.id.iv_exercises_done);
        final ImageView iv_video_done = helper.getView(R.id.iv_video_done);
        // INVISIBLE rather than GONE keeps each done marker's space, so the buttons stay aligned
        // whether or not a step is finished.
        iv_read_done.setVisibility(item.getStory().isReaded() ? View.VISIBLE : View.INVISIBLE);
        iv_record_done.setVisibility(item.getStory().isRecorded() ? View.VISIBLE : View.INVISIBLE);
        iv_exercises_done.setVisibility(item.getStory().isExercised() ? View.VISIBLE : View.INVISIBLE);
        iv_video_done.setVisibility(item.getStory().isVideoed() ? View.VISIBLE : View.INVISIBLE);
        // Play maps to 0, which highlights read; any other show type, including null, maps to 1,
        // which highlights record.
        switchMode(showType == eBVShowType.Play ? 0 : 1, layout_read, layout_record);

        //阅读点击
        layout_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The highlight moves to read before the listener is told, so the button state
                // updates even when no listener is set.
                switchMode(0, layout_read, layout_record);
                if (listener != null)listener.onReadClick(item, position);
            }
        });

        //录音点击
        layout_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                switchMode(1, layout_read, layout_record);
                if (listener != null){
                    // The highlight moves to record for every user, but only teachers reach
                    // onRecordClick; all other users get onRecordDisabledClick.
                    if (AppBootstrap.userSession.isTeacher()) {
                        listener.onRecordClick(item, position);
                    } else {
                        listener.onRecordDisabledClick(item, position);
                    }
                }
            }
        });

        // 视频点击
        layout_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null)listener.onVideoClick(item, position);
            }
        });

        // 习题测评点击
        layout_exercises.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.onExerciseClick(item, position);
                }
            }
        });

        // 如果有插图展示阅读
        if (item.getStory().hasPictures()) {
            // Visibility is set in both branches, so a reused holder never keeps a button from an
            // earlier item.
            layout_read.setVisibility(View.VISIBLE);
        } else {
            layout_read.setVisibility(View.GONE);
        }

        // 可录音且满足角色条件或是语音课类型时展示录音
        if (item.getStory().canUserRecord() &
               (AppBootstrap.userSession.isTeacher() || AppBootstrap.subjectModelConfig.isSpeechClass() ||
                (AppBootstrap.userSession.isStudent() && AppBootstrap.subjectModelConfig.hasRecordingWork))) {
            // Record needs canUserRecord plus one of three conditions: a teacher, a speech class,
            // or a student when hasRecordingWork is set. For example, a student in a non-speech
            // class without recording work does not see it. Teachers get the explain label and
            // everyone else gets the record label.
            layout_record.setVisibility(View.VISIBLE);
            if(AppBootstrap.userSession.isTeacher()){
                SkinUtils.setText(tv_record, R.string.button_jiang_jie);
            } else {
                SkinUtils.setText(tv_record, R.string.button_ly);
            }
        } else {
            layout_record.setVisibility(View.GONE);
        }

        // 如果有视频展示视频
        if (item.getStory().hasVideo()) {
            layout_video.setVisibility(View.VISIBLE);
        } else {
            layout_video.setVisibility(View.GONE);
        }

        // 如果有习题or评测展示习题
        if (item.getStory().hasExamine()) {
            layout_exercises.setVisibility(View.VISIBLE);
        } else {
            layout_exercises.setVisibility(View.GONE);
        }

        // First the paint's size is set to the view's current text size, then the title text is
        // set, and last the size is replaced with the scaled font_text_t6 dimension in pixels.
        tv_title.getPaint().setTextSize(tv_title.getTextSize());
        tv_title.setText(item.getTitle());
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(tv_title.getContext(), com.quanevan.tyty.common.R.dimen.font_text_t6));

    }


    /**
     * Each callback receives the item and the adapter position captured when its row was bound.
     */
    public interface BookActionListener {
        void onReadClick(SectionItem item, int position);

        void onRecordClick(SectionItem item, int position);

        void onVideoClick(SectionItem item, int position);

        void onExerciseClick(SectionItem item, int position);

        void onUnselectedClick(SectionItem item, int position);

        void onRecordDisabledClick(SectionItem item, int position);
    }

    public void setListener(BookActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only selected rows bound after this call use the new value.
     */
    public void setShowType(eBVShowType showType) {
        this.showType = showType;
    }

    public void setBookType(eBookType bookType) {
        this.bookType = bookType;
    }
}
