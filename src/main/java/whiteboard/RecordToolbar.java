/*
 * Binds a recording toolbar's buttons from an already inflated root view and exposes them for the
 * host to wire. The paint button is handled here: it lazily builds a drop-down of three size
 * images, and a pick stores the index in this object and in the shared
 * AppBootstrap.appRuntime.paintSizeIndex, then reports the matching pixel width from PAINT_SIZES.
 * Edit mode shows or hides the delete, paint, confirm and repeal buttons and swaps the edit/cancel
 * icon. Each click setter runs ClickTracker before the host's listener.
 */
package whiteboard;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.WhiteBoardFunctionSpinner;

import java.util.ArrayList;
import java.util.List;

import app.device.SizeUtils;

import resource.SkinUtils;

import tracking.ClickTracker;

/**
 * 录制工具栏：管理编辑/取消、画笔大小选择、确认、删除和撤销等按钮
 */
public class RecordToolbar {
    /**
     * Ordered like the spinner images (big, normal, small), so a spinner position indexes a width
     * directly; the widths 6, 4 and 2 are scaled once when the class loads.
     */
    public static int[] PAINT_SIZES = new int[]{SizeUtils.scaleWidth(6), SizeUtils.scaleWidth(4), SizeUtils.scaleWidth(2)};

    private BaseActivity activity;
    /**
     * Passed to the spinner when it is built; stays true in this class.
     */
    private boolean showTitle = true;
    public View rootView;
    public View container;
    public ColorFiltImageView deleteButton;
    public ColorFiltImageView sureButton;
    public ColorFiltImageView repealButton;
    public ColorFiltImageView paintButton;
    public ColorFiltImageView editCancelButton;

    /**
     * Mirrors the last setEditMode call.
     */
    public boolean editMode;
    public boolean labelVisible;

    /**
     * Starts from the app-wide index so a new toolbar opens with the last chosen size; it must
     * stay within 0..2 to match the spinner's three entries.
     */
    private int selectedPaintSize = AppBootstrap.appRuntime.paintSizeIndex;
    /**
     * Built on the first paint-button click and reused afterwards.
     */
    private WhiteBoardFunctionSpinner spinner = null;
    
    private PaintSizeListener paintSizeListener;

    public RecordToolbar(BaseActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        // initViews reads rootView, so it runs after that field is set.
        initViews();
    }
    
    /**
     * The generic return lets each field take its own View subtype without a cast; an id whose
     * view has another type fails with ClassCastException at the assignment.
     */
    private <Type extends View> Type findView(int resId) {
        return rootView.findViewById(resId);
    }
    
    private void initViews() {
        container = findView(R.id.user_record_label_container);
        deleteButton = findView(R.id.user_record_delete);
        sureButton = findView(R.id.user_record_sure);
        repealButton = findView(R.id.user_record_repeal);
        paintButton = findView(R.id.user_record_set_paint);
        editCancelButton = findView(R.id.user_record_edit_and_cancel);
        
        // 设置涂色按钮点击监听
        paintButton.setOnClickListener(this::onPaintSizeClick);
    }
    
    /**
     * position is both the stored index and the width lookup; e.g. position 1 stores 1 and reports
     * PAINT_SIZES[1], the scaled 4.
     */
    private void onSpinnerItemSelected(WhiteBoardFunctionSpinner.ViewHolder holder, int position, Integer item) {
        setPaintSize(position);
        if (paintSizeListener != null) {
            paintSizeListener.onPaintSizeChanged(PAINT_SIZES[position]);
        }
    }
    
    private void onPaintSizeClick(View v) {
        ClickTracker.onClick(v);
        // Setup happens once with the current index and listeners; later clicks only toggle
        // visibility.
        if (spinner == null) {
            List<Integer> images = new ArrayList<>();
            images.add(R.drawable.bg_paint_size_big);
            images.add(R.drawable.bg_paint_size_normal);
            images.add(R.drawable.bg_paint_size_small);
            spinner = new WhiteBoardFunctionSpinner(activity, images, showTitle);
            spinner.setSelectedIndex(selectedPaintSize);
            spinner.setItemClickListener(this::onSpinnerItemSelected);
            spinner.setOnDismissListener(RecordToolbar::onSpinnerDismiss);
        }

        // A second click closes an open spinner instead of showing it again.
        if (spinner.isShowing()) {
            spinner.dismiss();
        } else {
            spinner.showAsDropDown2(v);
        }
    }
    
    private static void onSpinnerDismiss() {
    }
    
    /**
     * The paint button is left out; the other four buttons follow kidsSetting.click_voice.
     */
    public void enableClickVoice() {
        sureButton.setHasAudio(AppBootstrap.kidsSetting.click_voice);
        repealButton.setHasAudio(AppBootstrap.kidsSetting.click_voice);
        deleteButton.setHasAudio(AppBootstrap.kidsSetting.click_voice);
        editCancelButton.setHasAudio(AppBootstrap.kidsSetting.click_voice);
    }

    public void disableClickVoice() {
        sureButton.setHasAudio(false);
        repealButton.setHasAudio(false);
        deleteButton.setHasAudio(false);
        editCancelButton.setHasAudio(false);
    }
    
    /**
     * draw模式切换
     */
    public void setEditMode(boolean editMode) {
        // Only views change here; no listener is notified of the new mode.
        this.editMode = editMode;
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        paintButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        sureButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        repealButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Outside edit mode the rewrite icon is shown, in edit mode the close icon.
        SkinUtils.setImageResource(editCancelButton, !editMode ? R.drawable.icon_tagging_rewrite : R.drawable.icon_tagging_close);
    }

    public void setPaintSize(int paintSize) {
        // The shared index lets later toolbars start with this size; callers keep paintSize within
        // 0..2.
        AppBootstrap.appRuntime.paintSizeIndex = paintSize;
        selectedPaintSize = paintSize;
        // Before the first paint-button click there is no spinner; it picks up selectedPaintSize
        // when built.
        if (spinner != null) {
            spinner.setSelectedIndex(paintSize);
        }
    }
    
    /**
     * 显示或隐藏整个工具栏及编辑/取消按钮
     */
    public void setLabelVisible(boolean visible) {
        this.labelVisible = visible;
        // Every bound button was found under rootView, so hiding it hides them all;
        // editCancelButton is also set so it matches when the root is shown again.
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        editCancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Receives a pixel width from PAINT_SIZES, not the index.
     */
    public interface PaintSizeListener {
        void onPaintSizeChanged(int paintSize);
    }
    
    /**
     * Each click setter wraps the host listener so the click is tracked first; a null listener
     * still leaves a tracking-only handler.
     */
    public void setDeleteClickListener(final View.OnClickListener listener) {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) listener.onClick(v);
            }
        });
    }

    public void setSureClickListener(final View.OnClickListener listener) {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) listener.onClick(v);
            }
        });
    }

    public void setRepealClickListener(final View.OnClickListener listener) {
        repealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) listener.onClick(v);
            }
        });
    }

    public void setEditCancelClickListener(final View.OnClickListener listener) {
        editCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) listener.onClick(v);
            }
        });
    }
    
    /**
     * May be null; the spinner handler checks before reporting.
     */
    public void setPaintSizeListener(PaintSizeListener listener) {
        this.paintSizeListener = listener;
    }
}
