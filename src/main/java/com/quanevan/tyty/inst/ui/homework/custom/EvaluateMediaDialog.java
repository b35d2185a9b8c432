/*
 * Shows a dialog offering up to four kinds of evaluation content and reports the user's choice as
 * an integer code to one listener. The fourth option, mount, appears only when the subject config
 * allows it. Each option click is tracked and then asks PermissionHelper for permission. Only when
 * that permission callback reports success does the matching handler pass a fixed code through
 * notifyClick to the listener given to setListener. No choice handler dismisses the dialog. It
 * closes through the close button, an outside touch, or a touch released on the root layout.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.helper.ViewStyleHelper;
import app.util.PermissionHelper;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.inst.R;
import tracking.ClickTracker;

/**
 * 选择评价内容弹窗
 */
public class EvaluateMediaDialog extends BaseMvpDialog {

    public EvaluateMediaDialog(@NonNull BaseActivity context) {
        super(context, R.style.common_dialog_style);
    }

    /**
     * Receives the chosen content code. It may stay null, and notifyClick then drops every choice.
     */
    private OnItemSelectListener callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setupContentView();

    }


    private void setupContentView() {
        setContentView(R.layout.dialog_select_evaluate_media);
        setCanceledOnTouchOutside(true);

        ViewStyleHelper.setupDialogWindowDefault(this);
        findView(R.id.common_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                //关闭对话框
                dismiss();
            }
        });

        findView(R.id.ll_pic).setOnClickListener(this::onPicClick);
        findView(R.id.ll_video).setOnClickListener(this::onVideoClick);
        findView(R.id.ll_drawing_board).setOnClickListener(this::onDrawingBoardClick);
        // Touches that reach the root layout close the dialog when the finger lifts.
        findView(R.id.cl_select_evaluate_media).setOnTouchListener(this::onMediaTouch);

        // When the config forbids the mount option it is hidden and never gets a click listener,
        // so code 3 cannot be sent.
        if (!AppBootstrap.subjectModelConfig.isAllowShowMount4Preview()) {
            findView(R.id.ll_mount).setVisibility(View.GONE);
        }else{
            findView(R.id.ll_mount).setOnClickListener(this::onMountClick);
        }
    }

    private void onPicClick(View view) {
        ClickTracker.onClick(view);
        // handlePic runs only as the permission callback, and the boolean it receives decides
        // whether the choice is passed on.
        PermissionHelper.instance.requestPermission(getActivity(), this::handlePic);
    }

    private void onVideoClick(View view) {
        ClickTracker.onClick(view);
        PermissionHelper.instance.requestPermission(getActivity(), this::handleVideo);
    }

    private void onDrawingBoardClick(View view) {
        ClickTracker.onClick(view);
        PermissionHelper.instance.requestPermission(getActivity(), this::handleDrawingBoard);
    }


    private boolean onMediaTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN returns true so this view keeps the gesture and later sees ACTION_UP. UP
        // falls out of the switch after dismissing, and every other action, such as MOVE, also
        // returns false.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                dismiss();
        }
        return false;
    }

    private void onMountClick(View view){
        ClickTracker.onClick(view);
        PermissionHelper.instance.requestPermission(getActivity(), this::handleMount);
    }


    /**
     * The codes sent are picture 0, video 1, drawing board 2 and mount 3, matching the listener's
     * documented values. A denied permission sends nothing.
     */
    private void handlePic(boolean isOk) {
        if (isOk) {
            notifyClick(0);
        }
    }

    private void handleVideo(boolean isOk) {
        if (isOk) {
            notifyClick(1);
        }
    }

    private void handleDrawingBoard(boolean isOk) {
        if (isOk) {
            notifyClick(2);
        }
    }

    private void handleMount(boolean isOk){
        if (isOk) {
            notifyClick(3);
        }
    }

    /**
     * A choice made with no listener set is ignored rather than throwing.
     */
    private void notifyClick(int tag) {
        if (callback == null) {
            return;
        }
        callback.onClick(tag);
    }


    /**
     * Returns this so the listener can be chained right after construction.
     */
    public EvaluateMediaDialog setListener(OnItemSelectListener callback) {
        this.callback = callback;
        return this;
    }


    public interface OnItemSelectListener {

        /**
         *
         * @param type  0: picture, 1: video, 2: drawing board, 3: mount
         */
        void onClick(int type);
    }


}
