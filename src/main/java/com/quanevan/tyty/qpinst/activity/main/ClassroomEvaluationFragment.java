/*
 * Shows a paged list of past lectures as evaluation cards. RecyclerViewBinder drives the list and
 * calls back into this fragment, which acts as its page loader (loadPage) and its holder factory
 * and binder (createHolder, bindHolder). Each page is fetched from the evaluate service, and the
 * result is passed both to the binder's callback and to ListLoader, which ties
 * SmartRefreshLayout's load-more gesture to binder.loadMore; pull-to-refresh is turned off. The
 * first page loads in onResume when the fragment is shown with an empty list, or through
 * refreshList. Tapping a card hands the lecture's details to the host, which must implement
 * MainItemActionHandler.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.RemarkListResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.RecyclerViewItemSpacingDivider;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.home.contract.FullMainView;

import tracking.ClickTracker;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.helper.NickNameDisplay;

import ui.paging.ViewHolderBinder;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.widget.ListLoader;

import app.attainment.books.MainItemActionHandler;

import resource.SkinUtils;

public class ClassroomEvaluationFragment extends Fragment   implements PagedLoader<SLecture>, ViewHolderBinder<SLecture, ViewHolderBase> {


    /**
     * Supplied through setHost; it is cast to MainItemActionHandler on each card tap, so it must
     * be set and must implement that interface before any tap.
     */
    private FullMainView host;
    private ListLoader loadMoreHelper;
    private RecyclerViewBinder<SLecture, ViewHolderBase> binder;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the tapped lecture's assistant display name, or "-" when the lecture has no assistant;
     * it is overwritten on every tap.
     */
    private String assistantName;




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manager_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycleView);
        refreshLayout = view.findViewById(R.id.smart_refresh);


        // Cards are spaced by 20 units passed through the app's dimension scaler.
        recyclerView.addItemDecoration(new RecyclerViewItemSpacingDivider(AppBootstrap.appRuntime.dimenScaler.scaleX(20)));
        binder = new RecyclerViewBinder<>(getActivity(), recyclerView, null, 0, 1);
        // loadMoreHelper must exist before any page result comes in, because onLecturesLoaded
        // reports every outcome to it.
        initLoadMore();
        // This fragment serves as both page loader and holder binder, and pages are requested 20
        // lectures at a time.
        binder.setup(this, this, 20);
        binder.setEmptyText(SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
        binder.setOnItemClickListener(new RecyclerAdapterBase.ItemClickListener<SLecture, ViewHolderBase>() {
            @Override
            public void onItemClick(ViewHolderBase viewHolderBase, int i, SLecture scheduleLecture) {
                String lecturerId=String.valueOf(scheduleLecture.id);
                SUser assistants=scheduleLecture.assistant;
                if (assistants!=null){
                    assistantName=NickNameDisplay.userDisplayName(assistants);
                }else {
                    assistantName="-";
                }
                //进入课件评价页面
                ((MainItemActionHandler)getHostView()).openClassReview(scheduleLecture.lectureType+"", lecturerId, scheduleLecture.courseTitle,assistantName,scheduleLecture.groupName,scheduleLecture.sourceCourseId);
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ClickTracker.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ClickTracker.onFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        ClickTracker.onFragmentResume(this);
        super.onResume();
        // Reloads only when the fragment is visible and no cards are on screen, so returning to a
        // filled list keeps its rows and scroll state.
        if (!isHidden()) {
            if (recyclerView.getChildCount() == 0) {
                binder.refresh();
            }
        }

    }

    @Override
    public void onPause() {
        ClickTracker.onFragmentPause(this);
        super.onPause();
    }
    private void initLoadMore() {
        if (loadMoreHelper == null) {
            // onRefresh does nothing because pull-to-refresh is disabled right after; only
            // load-more reaches the binder.
            loadMoreHelper = new ListLoader<>(refreshLayout, new ListLoader.LoadListener() {
                @Override
                public void onRefresh(RefreshLayout event) {

                }

                @Override
                public void onLoadMore(RefreshLayout event) {
                    binder.loadMore();
                }
            });
            refreshLayout.setEnableRefresh(false);
        }
    }

    @Override
    public void loadPage(int page, int pageSize, ListCallback<SLecture> callback) {
        // Every filter is sent as an empty string or null, so only page and pageSize change
        // between calls.
        ServiceRegistry.evaluateService.getPreviousCourseLessons("", null, null, null, null, null, page, pageSize, (result, ex) -> onLecturesLoaded(callback, pageSize, page, result, ex));

    }
    private void onLecturesLoaded(ListCallback<SLecture> callback, int pageSize, int page, RemarkListResponse result, Exception ex) {
        // Taken as success when the handler returns true; the string given is the message it uses
        // for a failed fetch.
        if (ErrorHandler.handleErrorWithMessage(getActivity(), result, ex, SkinUtils.getString(R.string.description_hqsj))) {
            callback.onDataLoaded(result.lectures, null);
            // A null or empty page marks the end of the list, so load-more stops after the last
            // non-empty page.
            loadMoreHelper.onLoadResult(true, result.lectures == null || result.lectures.size() == 0, pageSize);
        } else {
            ServiceResult sr = new ServiceResult(ex);
            callback.onDataLoaded(null, sr);
            // If the first page fails, load-more is switched off entirely; a failure on a later
            // page is reported to the loader as an end-of-list failure instead.
            if (page == 0) {
                refreshLayout.setEnableLoadMore(false);
            } else {
                loadMoreHelper.onLoadResult(false, true, pageSize);
            }
        }
    }

    @Override
    public void bindHolder(ViewHolderBase baseHolder, int i, SLecture scheduleLecture) {
        if (baseHolder instanceof ClassroomEvaluationViewHolder) {
            ClassroomEvaluationViewHolder holder = (ClassroomEvaluationViewHolder) baseHolder;
            boolean isLive=false;
            // The two live types and public_course use the orange "live" badge; every other type,
            // including a null type, gets the blue offline badge.
            if (scheduleLecture.lectureType!=null && (
                    (scheduleLecture.lectureType== eLectureType.one_to_one_live)||
                    (scheduleLecture.lectureType == eLectureType.one_to_many_live)||
                    (scheduleLecture.lectureType == eLectureType.public_course)
            )){
                isLive=true;
            }
            // The date reads as year-month-day followed by the weekday name in full-width
            // parentheses.
            String date=DateUtils.formatter.formatDate(scheduleLecture.startTime,"yyyy-MM-dd")+"（"+DateUtils.getWeekName(scheduleLecture.startTime)+"）";
            holder.tvDate.setText(date);
            holder.tvType.setText(AppUtils.getLectureTypeName(scheduleLecture.lectureType));
            SkinUtils.setViewBackgroundDrawable(holder.tvType,isLive? R.drawable.ls_bg_today_live_schedule:R.drawable.ls_bg_today_offline_schedule);
            SkinUtils.setTextColor(holder.tvType,isLive? R.color.ls_orange_color_ff9c00:R.color.ls_color_theme_blue);
            holder.tvTitle.setText(scheduleLecture.title);
            holder.tvTime.setText(LectureCardHelper.formatTimeRange(scheduleLecture.startTime, scheduleLecture.endTime));
            AppBootstrap.contentObserver.displayWithDefault(scheduleLecture.snapshotUrl,holder.ivIcon, AppBootstrap.isQiPei()?
                    R.drawable.ls_course_default_bg_portrait:R.drawable.ls_course_default_bg);
            String group="重点"+(i+1)+"班";
            holder.tvClassName.setText(SkinUtils.getString(R.string.description_class_sub)+group);
            String curTeacher=SkinUtils.getString(R.string.description_j_shi_2)+(i+1)+"号老师";
            holder.tvTeacherName.setText(curTeacher);
            String curAssistant=SkinUtils.getString(R.string.description_ass_speake)+(i+1)+"号助教";
            holder.tvAssistantName.setText(curAssistant);
            // The class line ends up as the class label plus the lecture's groupName.
            holder.tvClassName.setText(SkinUtils.getString(R.string.description_class_sub)+scheduleLecture.groupName);
            // The lecture's teacher is shown by default, but a foreign_teacher_offline lecture
            // that has a foreignTeacher shows that teacher instead.
            SUser target=scheduleLecture.teacher;
            if (scheduleLecture.lectureType==eLectureType.foreign_teacher_offline && scheduleLecture.foreignTeacher!=null){
                target=scheduleLecture.foreignTeacher;
            }
            String name= NickNameDisplay.userDisplayName(target);
            //助教名称
            String assistant="";
            SUser assistantUser=scheduleLecture.assistant;
            if (assistantUser!=null){
                assistant=NickNameDisplay.userDisplayName(assistantUser);
            }
            // The assistant line and its separator view are shown together, only when the
            // assistant's display name is non-empty; otherwise both are GONE and take no space.
            if (!TextUtils.isEmpty(NickNameDisplay.userDisplayName(scheduleLecture.assistant))){
                holder.tvAssistantName.setVisibility(View.VISIBLE);
                holder.viewSpan.setVisibility(View.VISIBLE);
                curAssistant=SkinUtils.getString(R.string.description_ass_speake)+assistant;
                holder.tvAssistantName.setText(curAssistant);
            }else {
                holder.tvAssistantName.setVisibility(View.GONE);
                holder.viewSpan.setVisibility(View.GONE);
            }
            String localTeacher=SkinUtils.getString(R.string.description_j_shi_2);
            localTeacher+=name;
            holder.tvTeacherName.setText(localTeacher);
            // Shows finished over total students and drives the bar with the same pair, e.g. 12 of
            // 30 gives "12/30" and a bar at 12 out of a max of 30.
            String progressStr=scheduleLecture.finishStudentNum+"/"+scheduleLecture.sdutentNumber;
            holder.tvProgress.setText(progressStr);
            holder.levelProgress.setMax(scheduleLecture.sdutentNumber);
            holder.levelProgress.setProgress(scheduleLecture.finishStudentNum);
        }
    }

    @Override
    public ViewHolderBase createHolder(ViewGroup parent, int holderType) {
        // Every holder type uses the same card layout; holderType is only passed through.
        return new ClassroomEvaluationViewHolder(parent, holderType);
    }



    public FullMainView getHostView() {
        return host;
    }

    public void setHost(FullMainView host) {
        this.host = host;
    }

    /**
     * Does nothing before the view is created, since binder is set up in onViewCreated, or while
     * the fragment is hidden.
     */
    public void refreshList() {
        if (binder != null && !isHidden()) {
            binder.refresh();
        }
    }

    /**
     * Card holder for item_classroom_evaluat; it looks up all of its views once, when it is
     * created.
     */
    public class ClassroomEvaluationViewHolder extends ViewHolderBase {

        public TextView tvDate, tvType, tvTime;
        public RoundImageView ivIcon;
        public TextView tvTitle;
        public TextView tvClassName, tvTeacherName;
        public ColorFilterTextView tvSktx, tvKtdm;
        public ProgressBar levelProgress;
        public TextView tvProgress;
        public TextView tvAssistantName;
        public View viewSpan;

        public ClassroomEvaluationViewHolder(ViewGroup parent, int holderType) {
            super(R.layout.item_classroom_evaluat, parent, holderType);
            tvDate = findView4(R.id.tv_date);
            tvType = findView4(R.id.tv_type);
            tvTime = findView4(R.id.tv_time);
            ivIcon = findView4(R.id.iv_icon);
            tvTitle = findView4(R.id.tv_title);
            tvClassName = findView4(R.id.tv_class_name);
            tvTeacherName = findView4(R.id.tv_teacher_name);
            tvSktx = findView4(R.id.tv_sktx);
            tvKtdm = findView4(R.id.tv_ktdm);
            levelProgress = findView4(R.id.level_progress);
            tvProgress = findView4(R.id.tv_progress);
            tvAssistantName = findView4(R.id.tv_assistant_name);
            viewSpan = findView4(R.id.view_span);
        }
    }

}
