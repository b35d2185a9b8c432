/*
 * Binds a home screen list in which each row is a titled section holding its own nested
 * RecyclerView of Paper items. The row's item type picks a vertical list, a horizontal strip, a
 * grid or a single column. Each nested adapter gets an empty view; for paid users its text carries
 * a clickable link that starts an add-course flow for the row's subtitle category. That flow
 * either opens Add2AllQPActivity or a course picker whose OK result triggers a paper search, and a
 * successful search replaces the row's papers and rebinds the row. reloadItem runs the same search
 * for a row on request, and search results are dropped once the host activity is no longer alive.
 */
package com.quanevan.tyty.qpinst.activity.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.SizeUtils;
import app.user.item.MultiItem;
import app.util.ToastUtils;
import app.util2.ScreenUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;
import com.quanevan.tyty.qpinst.ui.books.add.Add2AllQPActivity;
import resource.SkinUtils;
import tracking.ClickTracker;

import java.util.List;

public class MainCourseItemAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {
    /**
     * Host used as the context for nested layouts, loading dialogs, toasts and started activities,
     * and checked for liveness before search results are applied.
     */
    private BaseActivity activity;

    public MainCourseItemAdapter(BaseActivity activity, List<MultiItem> data) {
        super(data);
        this.activity = activity;
        // Item types: -1 empty, 0 list, 1 horizontal, 2 grid, 3 single column
        addItemType(-1, R.layout.empty_home);
        addItemType(0, R.layout.main_book_list_layout_port);
        addItemType(1, R.layout.main_book_list_layout_port);
        addItemType(2, R.layout.main_book_grid_layout_port);
        addItemType(3, R.layout.main_book_list_layout_port);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItem item) {
        // Type -1 has no case here, so the empty layout is inflated but nothing is bound into it.
        switch (item.getItemType()) {
            case 0:
                convertListItem(helper, item);
                break;
            case 1:
                convertHorizontalItem(helper, item);
                break;
            case 2:
                convertGridItem(helper, item);
                break;
            case 3:
                convertSingleColumnItem(helper, item);
                break;
        }
    }


    private void convertListItem(BaseViewHolder helper, MultiItem item) {
        RecyclerView list = (RecyclerView) helper.getView(R.id.list);
        helper.o(R.id.tv_more);
        helper.D(R.id.category_title, item.title);

        // A new nested adapter is built on every bind, so a recycled row shows this item's papers.
        // It is passed 0 here and 3 in convertSingleColumnItem.
        BaseQuickAdapter<Paper, BaseViewHolder> bookListAdapter = new CourseItemAdapter(activity, 0, item.papers.papers);

        list.setLayoutManager(new LinearLayoutManager(activity));
        bookListAdapter.bindToRecyclerView(list);
        bookListAdapter.setEmptyView(R.layout.empty_home_book_item_0);
        // Must follow setEmptyView, because setupEmptyView reads the view that getEmptyView()
        // returns.
        setupEmptyView(helper, item, bookListAdapter.getEmptyView());
    }

    private void convertHorizontalItem(BaseViewHolder helper, MultiItem item) {
        RecyclerView list = (RecyclerView) helper.getView(R.id.list);
        helper.o(R.id.tv_more);
        helper.D(R.id.category_title, item.title);

        BaseQuickAdapter<Paper, BaseViewHolder> qpBookListAdapter = new CourseItemHorizontalAdapter(activity, item.papers.papers);

        // A horizontal, non-reversed layout gives this row a sideways scrolling strip.
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        qpBookListAdapter.bindToRecyclerView(list);
        qpBookListAdapter.setEmptyView(R.layout.empty_home_book_item_0);
        setupEmptyView(helper, item, qpBookListAdapter.getEmptyView());
    }

    private void convertGridItem(BaseViewHolder helper, MultiItem item) {
        RecyclerView list = (RecyclerView) helper.getView(R.id.list);
        helper.o(R.id.tv_more);
        helper.D(R.id.category_title, item.title);

        BaseQuickAdapter<Paper, BaseViewHolder> gridAdapter = new CourseItemGridAdapter(activity, item.papers.papers);

        // Phones get 2 columns and other screens get 4.
        list.setLayoutManager(new GridLayoutManager(activity, ScreenUtils.isPhone(activity) ? 2 : 4));
        // Rows are recycled and convert runs again, so without this check each rebind would stack
        // another divider on the same list.
        if (list.getItemDecorationCount() == 0)
            list.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(20), SizeUtils.scaleWidth(20)));
        gridAdapter.bindToRecyclerView(list);
        gridAdapter.setEmptyView(R.layout.empty_home_book_item_0);
        setupEmptyView(helper, item, gridAdapter.getEmptyView());
    }

    private void convertSingleColumnItem(BaseViewHolder helper, MultiItem item) {
        RecyclerView list = (RecyclerView) helper.getView(R.id.list);
        helper.o(R.id.tv_more);
        helper.D(R.id.category_title, item.title);

        BaseQuickAdapter<Paper, BaseViewHolder> bookListAdapter = new CourseItemAdapter(activity, 3, item.papers.papers);
        list.setLayoutManager(new LinearLayoutManager(activity));
        bookListAdapter.bindToRecyclerView(list);
        // This uses a different empty layout from the other row types. Both layouts must contain
        // R.id.title_empty for setupEmptyView.
        bookListAdapter.setEmptyView(R.layout.empty_home_book_item_1);
        setupEmptyView(helper, item, bookListAdapter.getEmptyView());
    }

    private void setupEmptyView(BaseViewHolder helper, MultiItem item, View emptyView) {
        // findViewById returns null if the empty layout lacks this id, and the setText calls below
        // would then fail.
        TextView title = emptyView.findViewById(R.id.title_empty);
        // Only paid users get the clickable add-course link; everyone else sees a fixed no-content
        // message.
        if (OfficialVersionGuard.isUserPaidB()) {
            SpannableStringBuilder spannableStringBuilder = createLinkText("您还未添加课程，去发布课程>>", SkinUtils.getColor(R.color.ls_color_theme), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The position is read when the link is clicked, not when the row is bound, so
                    // it matches the row's position at click time.
                    addCategory(item, helper.getAdapterPosition());
                }
            }, "去发布课程>>");

            title.setText(spannableStringBuilder);
            // LinkMovementMethod is what routes touches to the ClickableSpan; without it the link
            // text would show but not react to taps.
            title.post(() -> enableLinkMovement(title));
        } else
            title.setText(SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
    }

    private void addCategory(MultiItem item, int adapterPosition) {
        // The subtitle serves as the category for both adding and searching. An empty value stops
        // the flow here with a toast.
        String category = item.subtitle;
        if (TextUtils.isEmpty(category)) {
            ToastUtils.showToast(activity,
                    SkinUtils.getString(R.string.message_add_category_tip));
            return;
        }

        // Without a material library config, the add screen is opened directly; otherwise the
        // course picker is used and its result is handled.
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
            Add2AllQPActivity.startWithCategoryAndTag(activity, category, "FromHome");
            // The list is refreshed right away rather than when the started screen returns.
            notifyDataSetChanged();
        } else {
            SelectMusicCoursePresenter.Parameter parameter = new SelectMusicCoursePresenter.Parameter(true, "eFromArea", false, false);
            parameter.setCategoryId(category);
            // The category, item and position are captured now and handed to onAddResult when the
            // picker returns.
            SelectMusicCourseActivity_H.start(activity.getHostActivity2(), true, SelectAgcMusicCourse.newListenFromCreator(false, true, "eFromArea"), parameter, (resultCode, data) -> onAddResult(category, item, adapterPosition, resultCode, data));
        }
    }

    private void onAddResult(String category, MultiItem item, int adapterPosition, int resultCode, Intent data) {
        // A cancelled picker or a missing result Intent leaves the row unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return;

        activity.showLoadingOnUi();
        // addCategory has already rejected an empty category, so searchBooks sends the request and
        // this callback can dismiss the loading indicator.
        searchBooks(category, (response, exception) -> {
            if (activity == null || !activity.isActivityAlive()) return;
            activity.dismissLoading();
            Boolean isSuccess = ErrorHandler.handleErrorInActivity(response, exception, "");
            if (isSuccess) {
                // The row's papers are replaced and that row is rebound, which builds a fresh
                // nested adapter with the new list.
                item.papers = response;
                notifyItemChanged(adapterPosition);
            }
        });
    }

    /**
     * Re-runs the paper search for the row at this data index and rebinds it on success.
     */
    public void reloadItem(int position) {
        MultiItem item = getData().get(position);
        // Returns before showing loading, because searchBooks skips empty categories and the
        // loading indicator would then never be dismissed.
        if (TextUtils.isEmpty(item.subtitle)) return;
        activity.showLoadingOnUi();
        searchBooks(item.subtitle, (response, exception) -> onPapersLoaded(item, position, response, exception));
    }

    private void onPapersLoaded(MultiItem item, int position, PapersResponse response, Exception lastException) {
        if (activity != null && activity.isActivityAlive()) {
            activity.dismissLoading();

            Boolean isSuccess = ErrorHandler.handleErrorInActivity(response, lastException, "");

            if (isSuccess) {
                item.papers = response;
                // The notified row is position + 1, so data index 2 rebinds adapter row 3.
                notifyItemChanged(position + 1);
            }
        }
    }

    private void searchBooks(String category, ResponseCallback<PapersResponse> resultCallback) {
        // For an empty category no request is sent and resultCallback is never called.
        if (!TextUtils.isEmpty(category)) {
            ServiceRegistry.PaperApi.searchPapers(eSearchType.book, category, "", 0, 19, resultCallback);
        }
    }

    /**
     * Colours and makes clickable each occurrence of the given words in source, with every span
     * calling the same listener. A word that is absent adds no span.
     */
    public SpannableStringBuilder createLinkText(String source, int color, final View.OnClickListener listener, String... words) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(source);
        if (words != null) {
            for (String word : words) {
                // start runs from -1 up to the word's last index, and each pass sets a span at the
                // match indexOf finds. In the link text the word starts at 8 and is 7 chars long,
                // so each of the 10 passes spans 8..15.
                for (int start = -1; start <= source.lastIndexOf(word); start++) {
                    int index = source.indexOf(word, start);
                    // A word that is not found gives an invalid range; that span is skipped.
                    try {
                        spannableString.setSpan(new ClickableSpan() {

                            @Override
                            public void onClick(View widget) {
                                listener.onClick(widget);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(color);
                            }
                        }, index, index + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return spannableString;
    }

    private static void enableLinkMovement(TextView tv) {
        // Static because it touches only the given TextView; it is run through post from
        // setupEmptyView.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
