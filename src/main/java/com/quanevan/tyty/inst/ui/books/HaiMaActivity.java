/*
 * Shows a styled book-download grid for one paper. The launcher's paper id and continue-lesson id
 * are written into the shared data manager before the view is built. The header is given custom
 * drawables, white title text and a sale button whose label and size depend on session, subject
 * and language settings. Tapping the button logs the click and opens the mall on the grid page,
 * and dismissing the tab bar finishes the activity.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.helper.ViewStyleHelper;

import ui.header.HeaderBarTitle;
import ui.header.TabbarCallback;

import tracking.ClickTracker;

import resource.SkinUtils;

public class HaiMaActivity extends ViewBaseActivity {

    private BookDownloadGridPage haimaView;

    public static void start(BaseActivity activity, String paperId, String lessonId) {
        Intent intent = new Intent(activity, HaiMaActivity.class);
        intent.putExtra("KEY_CURRENT_PAPER_ID", paperId);
        intent.putExtra("KEY_CONTINUE_LESSON_ID", lessonId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both ids are stored globally before initView, so the grid page created there can read
        // them. Missing extras store null.
        AppBootstrap.dataManager.setPaperId(getIntent().getStringExtra("KEY_CURRENT_PAPER_ID"));
        //设置继续学习的lessonId
        AppBootstrap.dataManager.setContinueLessonId(getIntent().getStringExtra("KEY_CONTINUE_LESSON_ID"));

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        View parentView = findViewById(R.id.base_view_parentview);
        applyBackground(parentView, R.drawable.ls_haima_bg);

        HeaderBarTitle headerBarTitle = new HeaderBarTitle(R.string.title_haima_class);
        setHeaderWithBinder(headerBarTitle);
        if (headerBarTitle.getActiveTitleView() != null) {
            headerBarTitle.getActiveTitleView().setTextColor(Color.WHITE);
        }

        View rightBtn = headerBarTitle.inflateRightView(R.layout.layout_sale_button);
        TextView saleText = rightBtn.findViewById(R.id.tv_book_list_sale);

        // Example: with a shopping mall and no AI Chinese, hasShoppingMall is true. The label is
        // button_sale only if sale is also enabled in the session; otherwise it is
        // description_buy.
        boolean hasShoppingMall = AppBootstrap.subjectModelConfig.hasShoppingMall() && !AppBootstrap.subjectModelConfig.hasAiChinese();
        saleText.setText(SkinUtils.getString(AppBootstrap.userSession.isSaleEnabled() && hasShoppingMall ? R.string.button_sale : R.string.description_buy));
        // Chinese uses font_text_t4 and every other language uses font_text_t6, scaled and applied
        // in pixels.
        saleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.kidsSetting.language == eLan.ch ? ViewStyleHelper.getScaledDimen(saleText.getContext(), R.dimen.font_text_t4) : ViewStyleHelper.getScaledDimen(saleText.getContext(), R.dimen.font_text_t6));
        rightBtn.setVisibility(View.VISIBLE);

        // The listener reads haimaView when clicked, which works because it is assigned at the end
        // of initView.
        rightBtn.setOnClickListener(v -> onSaleClicked(hasShoppingMall, v));

        headerBarTitle.setBackIcon(R.drawable.ls_haima_back);
        headerBarTitle.setBarBackground(R.drawable.ls_haima_bar);
        headerBarTitle.setCustomStyle(true);
        headerBarTitle.setTabbarCallback(new TabbarCallback() {
            @Override
            public void onDismiss2() {
                HaiMaActivity.this.finish();
            }
        });

        haimaView = new BookDownloadGridPage(getHostActivity());
        haimaView.attachTo(createFrameContainer());
    }

    private void onSaleClicked(boolean hasShoppingMall, View v) {
        // The click is logged before the mall opens, and the same hasShoppingMall flag that chose
        // the label is passed on.
        ClickTracker.onClick(v);
        haimaView.openMall(hasShoppingMall);
    }
}
