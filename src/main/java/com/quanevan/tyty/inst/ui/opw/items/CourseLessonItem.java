/*
 * Renders one lesson row of a course outline as a tree-list node. It shows the lesson index and
 * title, and either the attend and preparation buttons or a lock indicator, depending on the
 * lesson's lock and active flags. Tapping the row or the attend button loads the lesson through
 * the default LectureDataManager and opens the teaching flow. The preparation button loads through
 * the preparation instance and opens the prepare screen. For a locked lesson, both paths instead
 * query activation codes and either activate with the first code or open the goods detail page,
 * always using CourseOutlineActivity.getCurrentActivity() as the context.
 */
package com.quanevan.tyty.inst.ui.opw.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.helper.ViewStyleHelper;
import app.lecture2.ActiveCodeHelper;
import app.tree.recycler.TreeNode;
import callback.ValueCallback2;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.NgCodeResponse;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.treerecyclerview.base.ViewHolder;
import com.quanevan.tyty.common.activity.exchangeCode.SuperExchangeBase;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.ui.CourseOutlineActivity;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;
import com.quanevan.tyty.inst.ui.opw.ui.preparation.PrepareLessonActivity;
import com.zhy.autolayout.AutoLinearLayout;

import lecture.LessonData;
import resource.SkinUtils;
import logging.Logger2;
import tracking.ClickTracker;

/**
 * 课程单元item
 */

public class CourseLessonItem extends TreeNode<CourseBookListResponse.Units.CourseLesson> {

    /*
      是否是pad样式排版
     */
    int padLayoutFlag = -1;

    /**
     * Runs on every bind, so each visibility and listener is set again here, because a recycled
     * holder may still carry the state of another lesson.
     */
    @Override
    public void bindViewHolder(@NonNull ViewHolder holder) {

        StringBuilder lessonName = new StringBuilder();
        // The title becomes the formatted index prefix, a space, then the lesson title, which is
        // appended when the text is set below.
        lessonName.append(String.format(SkinUtils.getString(R.string.description_course_unit),data.getLessonIndex()));
        lessonName.append(" ");

        TextView tv_lesson_title = holder.findView(R.id.tv_lesson_title);
        View view = holder.findView(R.id.view);

        // The divider is scaled 24 units wide on a large screen and 56 otherwise, and always 1
        // pixel high.
        view.setLayoutParams(new AutoLinearLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(isPadLayout() ? 24 : 56), 1));

        ImageView iv_course_lock = holder.findView(R.id.iv_course_lock);
        TextView tv_course_lock = holder.findView(R.id.tv_course_lock);
        View btn_attend_class = holder.findView(R.id.btn_attend_class);
        View btn_lesson_preparation = holder.findView(R.id.btn_lesson_preparation);

        // 备课入口控制
        btn_lesson_preparation.setVisibility(data.getHasPrepare() ? View.VISIBLE : View.GONE);

        if (isLessonUnlocked()) {
            btn_attend_class.setVisibility(View.VISIBLE);
            iv_course_lock.setVisibility(View.GONE);
            tv_course_lock.setVisibility(View.GONE);

        } else {
            // A locked lesson hides the preparation button even when getHasPrepare() is true,
            // overriding the visibility set just above.
            btn_lesson_preparation.setVisibility(View.GONE);
            btn_attend_class.setVisibility(View.GONE);
            iv_course_lock.setVisibility(View.VISIBLE);
            tv_course_lock.setVisibility(View.VISIBLE);
        }

        tv_lesson_title.setText(lessonName.append(data.getTitle()).toString());

        btn_attend_class.setOnClickListener(v -> onAttendClassClick(v));

        btn_lesson_preparation.setOnClickListener(v -> onPrepareClick(v));
    }

    /**
     * 点击备课
     */
    private void onPrepareClick(View v) {
        ClickTracker.onClick(v);
        AppBootstrap.soundManager.playClickSound();
        openPreparation();
    }

    /**
     * 点击进入课堂
     */
    private void onAttendClassClick(View v) {
        ClickTracker.onClick(v);
        AppBootstrap.soundManager.playClickSound();
        openLesson();
    }

    private void openPreparation() {
        // 锁定状态无法进入课堂
        if (!isLessonUnlocked()) {
            purchaseLesson();
        } else {
            // Preparation loads use their own LectureDataManager instance, separate from the
            // default one used when attending class.
            LectureDataManager lectureDataManager = LectureDataManager.getInstance(LectureDataManager.eInstanceType.preparation);
            lectureDataManager.loadLesson(
                    CourseOutlineActivity.getCurrentActivity(),
                    data.getId(),
                    true,
                    true,
                    new ValueCallback2<LessonData>() {
                        @Override
                        public void onValue(LessonData o) {
                            // A null result from loading opens nothing, so a failed load leaves
                            // the user on the outline.
                            if (o != null) {
                                PrepareLessonActivity.Companion.start(
                                        CourseOutlineActivity.getCurrentActivity(),
                                        data.getId());
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemType() {
        return R.layout.item_course_outline_lesson_layout;
    }

    /*
      进入课堂并预加载数据
     */
    private void openLesson() {
        // 锁定状态无法进入课堂
        if (!isLessonUnlocked()) {
            purchaseLesson();
        } else {
             LectureDataManager.getDefault().loadLesson(CourseOutlineActivity.getCurrentActivity(),
                    data.getId(),
                    true,
                    true,
                    o -> openTeachFlow(o));
        }
    }

    /**
     * 购买课程
     */
    private void purchaseLesson() {
        // getSourceHelper() and getLesson() are dereferenced without checks, which holds only
        // because this runs when isLessonUnlocked() is false, and that requires both to be
        // non-null.
        String paidBookType = data.getSourceHelper().getLesson().paidBookType;
        eContentType eContentType = data.getSourceHelper().getContentType();
        String srcCode = data.getSourceHelper().getLesson().srcCode;
        String contentId = data.getSourceHelper().getContentId();

        requestActiveCode(
                contentId,
                eContentType,
                srcCode,
                paidBookType);
    }

    /**
     * 课程是否已解锁
     */
    private boolean isLessonUnlocked() {
        // A lesson counts as unlocked unless it is explicitly flagged isLock, and then isActive
        // decides. For example, no source helper gives true, and isLock true with isActive false
        // gives false.
        if (data.getSourceHelper() != null
                && data.getSourceHelper().getLesson() != null
                && data.getSourceHelper().getLesson().isLock) {
            return data.getSourceHelper().getLesson().isActive;
        }
        return true;
    }

    /**
     * 是否是 Pad 的样式排版
     */
    private boolean isPadLayout() {
        // Caches the screen check for this item: -1 means not yet computed, 1 means large screen,
        // 0 means otherwise.
        if (padLayoutFlag == -1) {
            padLayoutFlag = ViewStyleHelper.isLargeScreen(CourseOutlineActivity.getCurrentActivity()) ? 1 : 0;
        }

        return padLayoutFlag == 1;
    }

    /**
     * 获取激活码
     */
    private void requestActiveCode(String contentId, eContentType eContentType, String srcCode, String paidBookType) {

        ServiceRegistry.bookService.queryActiveCodes(contentId, eContentType, srcCode, (response, exception) -> handleActiveCodeResult(eContentType, contentId, paidBookType, srcCode, response, exception));
    }

    /**
     * 获取激活码回调
     */
    private static void handleActiveCodeResult(eContentType eContentType, String contentId, String paidBookType, String srcCode, NgCodeResponse response, Exception exception) {
        // A true result allows reading the response. Any other outcome falls through to the goods
        // detail page, the same as getting no code back.
        if (ErrorHandler.handleErrorWithMessage(CourseOutlineActivity.getCurrentActivity(), response, exception, "")) {

            String[] activeCodes = response.activeCodes;

            if(activeCodes != null && activeCodes.length > 0) {
                // Only the first returned code is logged and used for activation, and any further
                // codes are ignored.
                Logger2.log("Course Active Code", "code  = "+response.activeCodes[0]);
                ActiveCodeHelper.activate(CourseOutlineActivity.getCurrentActivity(), eContentType, contentId, response.activeCodes[0], paidBookType);
            } else{
                Logger2.log("Course Active Code", "没有获取到激活码");
                String key = SuperExchangeBase.getMarketOrderUrl(paidBookType, CourseOutlineActivity.getCurrentActivity());
                ActiveCodeHelper.openGoodsDetail(CourseOutlineActivity.getCurrentActivity(), contentId, eContentType, paidBookType, key, srcCode);
            }

        } else {
            String key = SuperExchangeBase.getMarketOrderUrl(paidBookType, CourseOutlineActivity.getCurrentActivity());
            ActiveCodeHelper.openGoodsDetail(CourseOutlineActivity.getCurrentActivity(), contentId, eContentType, paidBookType, key, srcCode);
        }
    }

    @Override
    public void onItemClick(ViewHolder viewHolder) {
        super.onItemClick(viewHolder);
        // Tapping the row behaves like the attend button, but without click tracking or the click
        // sound.
        openLesson();
    }

    private void openTeachFlow(LessonData lessonData) {
        // 进入课堂
        if (null == lessonData) {
            return;
        }
        TeachFlowActivity.startTeachFlow(
                CourseOutlineActivity.getCurrentActivity(),
                data.getId(),
                null,
                data.getCourseId(),
                false,
                false,
                false,
                false
        );
    }
}
