/*
 * Loads recommended remarks for one comment type a page at a time, shows them as expandable
 * groups, tracks the user's picks and returns them as the activity result. Refresh and load-more
 * gestures both go through loadRemarks. It keeps an offset and an inclusive end index that move
 * forward one page after each passing response and reset on refresh. Tapping a remark row flips
 * its selected flag and updates the selection list. confirmSelection reports the picked ids, packs
 * the picks into the result intent as JSON and finishes the activity.
 */
package com.quanevan.tyty.inst.ui.course.remark.recommend;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.quanevan.common.UI.ListEmptyView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.TextBookAreaModel;
import com.quanevan.service.social.model.remark.RecommendRemarkDet;
import com.quanevan.service.social.model.remark.RecommendRemarkListResponse;
import com.quanevan.service.social.model.remark.SRecommendRemark;
import com.quanevan.service.social.model.remark.SelectedRemarksBean;
import com.quanevan.service.social.model.remark.eCommentType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

public class RecommendRemarkSubView extends LayoutSubview implements OnLoadMoreListener, OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds at most one entry per remarkId; applySelection keeps it in step with the rows'
     * selected flags.
     */
    private ArrayList<RecommendRemarkDet> selectedRemarks = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecommendRemarkAdapter adapter;
    private ListEmptyView emptyView;
    private eCommentType commentType;
    private int offset = 0;
    private int pageSize = 20;
    /**
     * This is the inclusive last index of the next request. With a page size of 20, the first
     * request covers 0 to 19 and the next covers 20 to 39.
     */
    private int endIndex = pageSize - 1;

    public RecommendRemarkSubView(BaseActivity activity, eCommentType commentType) {
        super(activity, R.layout.subview_recommed_remark);
        this.commentType = commentType;
    }

    private void loadRemarks(final boolean isRefresh) {

        // A refresh restarts from the first page, however far earlier loads got.
        if (isRefresh) {
            offset = 0;
            endIndex = pageSize - 1;
        }
        showLoadingView();

        ServiceRegistry.remarkService.getRecommendRemarks(offset, endIndex, commentType, false, "", new ResponseCallback<RecommendRemarkListResponse>() {
            @Override
            public void onResult(RecommendRemarkListResponse data, Exception e) {
                hideLoadingView();
                if (ResponseChecker.handleErrorWithMessage(getContext2(), data, e, SkinUtils.getString(R.string.description_get_remarks))) {
                    // The window moves only after a passing check, so a failed page is requested
                    // again at the same offset on the next load-more.
                    offset += pageSize;
                    endIndex += pageSize;
                    List<MultiItemEntity> final_list = new ArrayList<>();
                    List<SRecommendRemark> datas = data.remarkCategorys;
                    if (datas != null) {
                        for (SRecommendRemark d : datas) {
                            // Each category becomes a header row holding its remarks as sub items,
                            // and is followed by its own separator row.
                            d.setItemType(TextBookAreaModel.TYPE_GROUP);
                            ArrayList<RecommendRemarkDet> remarks = d.remarkList;
                            if (remarks != null) {
                                for (RecommendRemarkDet remark : remarks) {
                                    d.addSubItem(remark);
                                }
                            }
                            final_list.add(d);
                            final_list.add(new SRecommendRemark(TextBookAreaModel.TYPE_Lint));
                        }

                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            // Refresh replaces everything shown, while load-more below appends to
                            // it.
                            adapter.setNewData(final_list);
                        } else {
                            adapter.addData(final_list);

                            // An empty converted page ends the gesture through the no-more-data
                            // call; a non-empty one reports a successful load-more.
                            if (final_list.size() == 0) {
                                refreshLayout.finishRefreshWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore(true);
                            }
                        }
                    } else {
                        // A response with no category list ends the gesture with no more data.
                        if (isRefresh) {
                            refreshLayout.finishRefreshWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();

                        }
                    }

                } else {
                    // On a failed check, the window stays where it was and the gesture is only
                    // ended.
                    if (isRefresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                }

                // The empty view is attached once, after the first response, and kept from then
                // on.
                if (adapter.getEmptyView() == null) {
                    adapter.setEmptyView(emptyView);
                }
            }
        });
    }


    /**
     * Sends the ids of all picked remarks in pick order. A failure is only logged, with the
     * selection as JSON, and does not stop the caller.
     */
    private void reportRemarkUsage() {
        List<String> remarkIdList = new ArrayList<>();
        for (int i = 0; i < selectedRemarks.size(); i++) {
            remarkIdList.add(selectedRemarks.get(i).remarkId);
        }
        ServiceRegistry.remarkService.recordRemarkUsage(remarkIdList, commentType, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse data, Exception e) {
                if (!ResponseChecker.handleError(getContext2(), data, e)) {
                    LSLogUtils.d("记录使用次数失败 ：\n" + e + "\n" + new Gson().toJson(selectedRemarks));
                }
            }
        });
    }

    private void applySelection(RecommendRemarkDet det) {
        // Walks backwards so that removals don't shift indices still to be checked. Every entry
        // with the same remarkId is removed, then the remark is re-added only if it is now
        // selected. Example: picking A, then B, then A again leaves only B.
        for (int i = selectedRemarks.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(selectedRemarks.get(i).remarkId, det.remarkId)) {
                selectedRemarks.remove(i);
            }
        }
        if (det.isSelected) {
            selectedRemarks.add(det);
        }
    }

    public void confirmSelection() {
        // With no picks, the user gets a toast and the screen stays open without a result.
        if (selectedRemarks.size() == 0) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_qxzpy));
            return;
        }

        reportRemarkUsage();
        Intent intent = new Intent();
        SelectedRemarksBean bean = new SelectedRemarksBean(selectedRemarks);
        AppUtils.putJsonExtra(intent, bean);
        // The caller's result callback receives this code together with the JSON-packed selection.
        activity.setResult(43969, intent);
        activity.finish();
    }

    @Override
    protected void onRootViewReady() {
        refreshLayout = (SmartRefreshLayout) findView3(R.id.swipe_refresh_layout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView = (RecyclerView) findView3(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));
        // The adapter starts with no data; rows arrive only through loadRemarks.
        adapter = new RecommendRemarkAdapter(null);
        adapter.setListener(new RecommendRemarkAdapter.RemarkSelectListener() {
            @Override
            public void onRemarkSelected(RecommendRemarkDet det) {
                // The flag is flipped before applySelection, which reads it to decide whether the
                // remark stays in the list. The full redraw then updates every check mark.
                det.isSelected = !det.isSelected;
                applySelection(det);
                adapter.notifyDataSetChanged();
            }
        });
        emptyView = new ListEmptyView(getContext2());
        emptyView.setImage(R.drawable.ls_word_default_teaching_material_icon);
        emptyView.setHeader(R.string.nodata_message_header_no_data_yet);
        recyclerView.setAdapter(adapter);
        // Starting a refresh here triggers onRefresh, which performs the first load.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onStop() {
        // Besides the lifecycle call, the host activity also calls this after the group-setting
        // screen succeeds; both paths reload from the first page.
        super.onStop();
        loadRemarks(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshEvent) {
        loadRemarks(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshEvent) {
        loadRemarks(false);
    }
}
