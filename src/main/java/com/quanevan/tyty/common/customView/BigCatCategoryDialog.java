/*
 * Offers a choice between two options plus a close button, using the layout from getLayoutResId
 * and wiring the views in initContent. Glide loads both option images from skin drawables. Each
 * click goes to ClickTracker first and is then reported to the inherited resultListener: the close
 * button calls onCancel, and each option area calls onResult with a fixed key. None of the
 * handlers dismisses the dialog, so closing it is left to the listener or the caller.
 */
package com.quanevan.tyty.common.customView;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.zhy.autolayout.AutoRelativeLayout;

import resource.SkinUtils;
import tracking.ClickTracker;

public class BigCatCategoryDialog extends LayoutTemplateDialog {

    public BigCatCategoryDialog(BaseActivity mActivity) {
        super(mActivity, R.style.transparent_dialog);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_big_cat_category_choose_v2;
    }


    @Override
    protected void initContent() {
        ColorFiltImageView closeBtn = (ColorFiltImageView) findViewById(R.id.img_big_cat_close);
        AutoRelativeLayout rlGrading = (AutoRelativeLayout) findViewById(R.id.rl_big_cat_grading);
        ColorFiltImageView imgGrading = (ColorFiltImageView) findViewById(R.id.big_cat_grading_img);
        AutoRelativeLayout rlSpelling = (AutoRelativeLayout) findViewById(R.id.rl_big_cat_spelling);
        ColorFiltImageView imgSpelling = (ColorFiltImageView) findViewById(R.id.big_cat_spelling_img);

        TextView selectTitleTv = (TextView) findView(R.id.select_title_tv);
        selectTitleTv.setText(SkinUtils.getString(R.string.title_xzxl));

        Glide.with(getActivity()).load(SkinUtils.getDrawable(R.drawable.ls_big_cat_grading_gif)).into(imgGrading);
        Glide.with(getActivity()).load(SkinUtils.getDrawable(R.drawable.ls_big_cat_spelling_gif)).into(imgSpelling);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // The click is still tracked when no listener is set; apart from that it is
                // ignored.
                if (resultListener != null){
                    resultListener.onCancel();
                }
            }
        });
        rlGrading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (resultListener != null){
                    // Listeners receive this exact string, so renaming it changes what callers
                    // match on.
                    resultListener.onResult("Big_Cat_Grading");
                }
            }
        });
        rlSpelling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (resultListener != null){
                    // Same pattern as the grading option, with its own key.
                    resultListener.onResult("Big_Cat_Spelling");
                }
            }
        });
    }

}
