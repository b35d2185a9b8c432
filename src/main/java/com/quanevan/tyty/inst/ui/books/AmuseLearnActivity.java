/*
 * Shows a CategoryBookGridPage of papers, fed from one of two JSON payloads placed in the
 * launching intent. A categories response adds a horizontal strip of category titles with scroll
 * arrows, and the grid shows one category at a time. A papers response shows one fixed list under
 * an optional title. initView reads both payloads and gives the categories one priority. With
 * neither usable, the activity finishes.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.AmuseLearnCategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

public class AmuseLearnActivity extends ViewBaseActivity {
    /**
     * Filled once from the categories payload; its order is the strip order and the index space
     * for selectedIndex.
     */
    private final List<LSCategory> categories = new ArrayList<>();
    private CategoryBookGridPage gridPage;
    /**
     * Defaults to 0, matching the grid page's first category, categories.get(0).
     */
    private int selectedIndex;

    /**
     * Sends no title extra; the title text view is hidden when categories are shown.
     */
    public static void startWithCategories(BaseActivity context, AmuseLearnCategoriesResponse categoriesResponse) {
        Intent intent = new Intent(context, AmuseLearnActivity.class);
        IntentUtils.putJsonExtra(intent, categoriesResponse);
        context.startActivity(intent);
    }

    public static void startWithPapers(BaseActivity context, PapersResponse papersResponse, String title) {
        Intent intent = new Intent(context, AmuseLearnActivity.class);
        // Read only when the papers branch is taken; an empty title hides the title view.
        intent.putExtra("key_title", title);

        IntentUtils.putJsonExtra(intent, papersResponse);
        context.startActivity(intent);
    }

    private void initView() {
        setParentBackgroundResource(R.drawable.ls_amuse_learn_bg);
        setHeaderLayout(R.layout.header_dounixue);

        View back = findViewById(R.id.back_btn);
        back.setOnClickListener(this::onBackClicked);
        TextView title = (TextView) findView2(R.id.tv_title);
        RecyclerView titleList = (RecyclerView) findView2(R.id.rv_title);
        View titleLayout = findView2(R.id.title_layout);
        ColorFiltImageView btnPrevious = (ColorFiltImageView) findView2(R.id.btn_previous);
        ColorFiltImageView btnNext = (ColorFiltImageView) findView2(R.id.btn_next);

        Intent intent = getIntent();
        String titleStr = intent.getStringExtra("key_title");
        // Both payloads are read, and if both are present the non-empty categories branch wins.
        AmuseLearnCategoriesResponse categoriesResponse = IntentUtils.getJsonExtraByClass(intent, AmuseLearnCategoriesResponse.class);
        PapersResponse papersResponse = IntentUtils.getJsonExtraByClass(intent, PapersResponse.class);

        if (null != categoriesResponse && null != categoriesResponse.categories && !categoriesResponse.categories.isEmpty()) {
            categories.addAll(categoriesResponse.categories);
            titleLayout.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            TitleAdapter adapter = new TitleAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            titleList.setAdapter(adapter);
            titleList.setLayoutManager(layoutManager);
            // Arrows appear only above 3 categories; INVISIBLE rather than GONE keeps their space
            // in the layout.
            btnPrevious.setVisibility(categories.size() > 3 ? View.VISIBLE : View.INVISIBLE);
            btnNext.setVisibility(categories.size() > 3 ? View.VISIBLE : View.INVISIBLE);
            btnPrevious.setOnClickListener(v -> onScrollBackClicked(titleList, v));
            btnNext.setOnClickListener(v -> onScrollForwardClicked(titleList, v));

            // Below 3 categories the title layout gets a 100-high box, centred, with scaled
            // margins of 72 at the sides and 8 at top and bottom. For example, 2 titles sit
            // centred with no arrows; exactly 3 keeps the XML layout with hidden arrows.
            if (categories.size() < 3) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppBootstrap.appRuntime.dimenScaler.scaleX(100));
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.topMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(8);
                layoutParams.leftMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(72);
                layoutParams.rightMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(72);
                layoutParams.bottomMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(8);
                titleLayout.setLayoutParams(layoutParams);
            }

            gridPage = new CategoryBookGridPage(getHostActivity(), categories.get(0));
        } else if (null != papersResponse && null != papersResponse.papers) {
            titleLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(titleStr)) {
                title.setText(titleStr);
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
            gridPage = new CategoryBookGridPage(getHostActivity(), papersResponse.papers);
        }

        // gridPage is assigned only in the two branches above; without either payload there is
        // nothing to show, so the activity closes.
        if (null == gridPage) {
            finish();
            return;
        }
        gridPage.createViewIn(createFrameContainer());
    }

    private void onBackClicked(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    private void onScrollBackClicked(RecyclerView recyclerView, View view) {
        ClickTracker.onClick(view);
        scrollTitles(recyclerView, false);
    }

    private void onScrollForwardClicked(RecyclerView recyclerView, View view) {
        ClickTracker.onClick(view);
        scrollTitles(recyclerView, true);
    }

    private void scrollTitles(RecyclerView recyclerView, boolean isForward) {
        // Each arrow tap smooth-scrolls by 540 scaled pixels, negated for the back arrow; the
        // fixed width does not depend on item widths.
        int scrollUnit = AppBootstrap.appRuntime.dimenScaler.scaleX(540);
        recyclerView.smoothScrollBy(isForward ? scrollUnit : -scrollUnit, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    class TitleAdapter extends RecyclerView.Adapter<TitleViewHolder> {
        @NonNull
        @Override
        public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dnx_title, null);
            return new TitleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TitleViewHolder titleViewHolder, final int i) {
            LSCategory category = categories.get(i);
            titleViewHolder.titleView.setText(category.title);
            titleViewHolder.titleView.setTextColor(SkinUtils.getColor(i == selectedIndex ? R.color.ls_color_black : R.color.ls_color_white));
            titleViewHolder.titleView.setBackground(i == selectedIndex ? SkinUtils.getDrawable(R.drawable.shape_switch_selected) : null);
            // Captures the bound position i, so a tap reports the index current at bind time.
            titleViewHolder.titleView.setOnClickListener(v -> onTitleClicked(i, v));
        }

        private void onTitleClicked(final int i, View view) {
            ClickTracker.onClick(view);
            selectedIndex = i;
            // Rebinding every row clears the old highlight and applies the new one. gridPage is
            // non-null here, because this adapter is only created in the categories branch, which
            // also builds the grid page.
            notifyDataSetChanged();
            gridPage.setCategory(categories.get(i));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
