/*
 * Shows a bottom sheet that offers two publish targets and reports the choice through
 * PublishPlaceListener. onCreate sets the layout, applies the default dialog window style and only
 * then wires the clicks, because the views exist only after setContentView. Every click goes
 * through onClick, which maps the close button to onClose and each target's image or label to a
 * type code, then dismisses.
 */
package com.quanevan.tyty.qpinst.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

/**
 * desc: 选择发布场所，公开课 or 小组
 */
public class SelectPublishPlaceDialog extends BottomSheetDialog implements View.OnClickListener
{

    /**
     * Callbacks for the sheet. Each one fires before the dialog dismisses itself; a caller with
     * nothing to do on close (a lambda for onTypeSelected) keeps the empty onClose.
     */
    public interface PublishPlaceListener{
        void onTypeSelected(int selType);//0:公开课 1:小组(班级)

        default void onClose() {
        }
    }

    /**
     * Optional; with none set, taps still dismiss the sheet but report nothing.
     */
    private PublishPlaceListener listener;

    private String title;

    public SelectPublishPlaceDialog(@NonNull Context context) {
        super(context);
    }

    private void initView(){
        TextView tvTitle = findViewById(R.id.title);
        // The layout's own title text stays unless a non-empty title has been stored.
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }

        View viewBtnClose = findViewById(R.id.dialog_close_btn);
        viewBtnClose.setOnClickListener(this);

        View viewKC = findViewById(R.id.iv_public);
        viewKC.setOnClickListener(this);
        // tvTitle is reused for each label; the public label takes its text from the skin strings,
        // while the group label keeps the text from the layout.
        tvTitle = findViewById(R.id.tv_public);
        tvTitle.setText(SkinUtils.getString(R.string.button_homepage_public_course));
        tvTitle.setOnClickListener(this);

        View viewClass = findViewById(R.id.iv_group);
        viewClass.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_group);
        tvTitle.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);

        // Image and label share a branch, so either tap gives the same code; for example, tv_group
        // leads to onTypeSelected(1). Any other id does nothing and leaves the sheet open.
        int id = view.getId();
        if (id == R.id.dialog_close_btn) {//取消
            if(listener != null){listener.onClose();}
            dismiss();
        } else if (id == R.id.iv_public || id == R.id.tv_public) {//公开课
            if(listener != null){listener.onTypeSelected(0);}
            dismiss();
        } else if (id == R.id.iv_group || id == R.id.tv_group) {//班级课
            if(listener != null){listener.onTypeSelected(1);}
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.frag_select_publish_place_dialog);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initView();
    }

    public void setListener(PublishPlaceListener listener) {
        this.listener = listener;
    }
}
