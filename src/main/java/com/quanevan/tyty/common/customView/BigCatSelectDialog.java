/*
 * Fills a selection dialog's content with a skinned title and two option images, which Glide loads
 * from skin drawables, and wires its click handlers to the inherited resultListener. The close
 * image reports onCancel. The grading row reports onResult("HaiMaKnight") and the spelling row
 * reports onResult("HaiMaKnight_G1"). Each handler records the click with ClickTracker first, then
 * skips the callback when no resultListener is set, so a tap without a listener does nothing
 * beyond tracking.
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

public class BigCatSelectDialog extends BigCatCategoryDialog {
    public BigCatSelectDialog(BaseActivity context) {
        super(context);
    }

    /**
     * Called by the parent dialog to bind its views. Every lookup below assumes these ids exist in
     * the inflated layout, since each result is cast and used without a null check.
     */
    @Override
    protected void initContent() {
        ColorFiltImageView btnCloseDialog = (ColorFiltImageView) findViewById(R.id.img_big_cat_close);
        AutoRelativeLayout rlGrading = (AutoRelativeLayout) findViewById(R.id.rl_big_cat_grading);
        ColorFiltImageView ctGradingImg = (ColorFiltImageView) findViewById(R.id.big_cat_grading_img);
        AutoRelativeLayout rlSpelling = (AutoRelativeLayout) findViewById(R.id.rl_big_cat_spelling);
        ColorFiltImageView btSpellingImg = (ColorFiltImageView) findViewById(R.id.big_cat_spelling_img);
        TextView title = (TextView) findView(R.id.select_title_tv);
        title.setText(SkinUtils.getString(R.string.title_xzxl));
        // Glide loads the Drawable returned by SkinUtils into each image, so the current skin
        // decides what both option images show.
        Glide.with(getActivity())
                .load(SkinUtils.getDrawable(R.drawable.ls_haima_knight_gk))
                .into(ctGradingImg);

        Glide.with(getActivity())
                .load(SkinUtils.getDrawable(R.drawable.ls_haima_knight_g1))
                .into(btSpellingImg);
        btnCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The listener may be unset, so each of the three handlers checks it before
                // calling.
                if (resultListener != null) {
                    resultListener.onCancel();
                }
            }
        });
        rlGrading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (resultListener != null) {
                    // The caller tells the two options apart only by these fixed result strings.
                    resultListener.onResult("HaiMaKnight");
                }
            }
        });
        rlSpelling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (resultListener != null) {
                    resultListener.onResult("HaiMaKnight_G1");
                }
            }
        });
    }
}
