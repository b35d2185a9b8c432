/*
 * Adapts exam-paper shares: it fills SharedMediaCell views, opens a tapped paper in the exercise
 * screen, and starts the add-exercise web page for the group. The add-exercise URL comes from a
 * cached entrance when one is present. Otherwise it comes from a comment-service request, whose
 * reply also refreshes every cached entrance before the page opens. A reply arriving after release
 * has cleared the activity is ignored.
 */
package app.classcontent;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eInComeEnum;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.UrlEnterH5Reponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eWorkcellEnterType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.books.ExamPapersSelectH5Activity;
import com.quanevan.tyty.inst.ui.books.ExamPapersSelectH5PortActivity;

import app.ui.cell.SharedMediaCell;
import app.util.EntranceConfig;
import app.version.VersionSwitch;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import ui.paging.Refreshable;

public class ExerciseShareCell implements ShareCell {
    Refreshable<SShare> callback;
    protected BaseActivity activity;
    private String subjectId;
    private String groupId;

    public ExerciseShareCell(BaseActivity baseActivity,String groupId,String subjectId) {
        this.activity = baseActivity;
        this.groupId = groupId;
        this.subjectId = subjectId;
    }

    private void openExercisePaper(String url) {
        // Picks one of the two selection activities by version. The groupId is appended with "&",
        // so the URL must already carry a query, e.g. "…/add?x=1" becomes "…/add?x=1&groupId=g7".
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(ExamPapersSelectH5Activity.class, ExamPapersSelectH5PortActivity.class))
                .putExtra("enterUrl", url+ "&groupId=" + groupId)
                        .putExtra("entrance", eWorkcellEnterType.webAddExerciseEnter);
        activity.startActivity(intent);
    }

    /**
     * 处理接口里回来的数据
     */
    private void handleEnterResult(UrlEnterH5Reponse reponse, Exception e) {
        // The reply may arrive after release has cleared the activity; nothing is opened then.
        if (activity == null) {
            return;
        }
        // When the error handler returns false for an error or failed reply, the flow stops here.
        if (!ErrorHandler.handleErrorAndShow(activity, reponse, e, "entrance", false)) {
            return;
        }
        String url = reponse.urlMap.webAddExerciseEnter;
        // Only a non-empty add-exercise URL is used. All five entrance URLs are then cached, so
        // the next enterExercises call opens the page without a request.
        if(!TextUtils.isEmpty(url)){
            EntranceConfig.saveEntrances(activity,reponse.urlMap.webClassroomPracticeEnter,reponse.urlMap.webPunchPracticeEnter,
                    reponse.urlMap.webAllExercisesEnter,reponse.urlMap.webAmendPracticeEnter,reponse.urlMap.webAddExerciseEnter);
            openExercisePaper(url);
        }
    }

    /**
     * 入口访问点
     */
    public void enterExercises() {
        // A cached non-empty entrance skips the network call entirely.
        String entrance = EntranceConfig.getEntrance(activity, "webAddExerciseEnter");
        //如果有缓存,直接开启这次测试,如果没有缓存,请求数据调用接口
        if (!TextUtils.isEmpty(entrance)) {
            openExercisePaper(entrance);

        }  else {
           ServiceRegistry.commentService.getH5Url((reponse, e) ->
           //处理请求结果
           handleEnterResult(reponse,e));

        }
    }


    @Override
    public void bindShare(SShare share) {
        ExerciseActivity.Parameter parameter;
        // Exam mode builds the real exam URL, and other modes build a preview URL. Both get the
        // class-exercise origin query appended and pass the share's content type.
        if (AppBootstrap.userSession.isExamMode()) {
            parameter = new ExerciseActivity.Parameter(ExamUrlUtils.buildExamUrl(share.examUrl) + ExamUrlUtils.exerciseOriginQuery(eInComeEnum.CLASS_EXERCISE),share.contentType);
        } else {
            parameter = new ExerciseActivity.Parameter(ExamUrlUtils.buildPreviewUrl(share.examUrl, true) + ExamUrlUtils.exerciseOriginQuery(eInComeEnum.CLASS_EXERCISE),share.contentType);
        }
        // Launched from the host activity; the result handler does nothing.
        ExerciseActivity.launch(activity.getHostActivity2(), parameter, ExerciseShareCell::onExerciseResult);
    }

    private static void onExerciseResult(int resultCode, Intent data) {
        // 不需要操作
    }

    @Override
    public void updateCell(int position, View cell, SShare share) {
        // Expects the view from createView to hold its SharedMediaCell as the tag; the cell then
        // binds the share, evaluation flag and exam status in turn.
        SharedMediaCell mediaCell = (SharedMediaCell) cell.getTag();
        mediaCell.bindShare(share);
        mediaCell.bindEvaluateFlag(share);
        mediaCell.bindExamStatus(share);
    }


    /**
     * Stores the list to refresh; no method here reads it.
     */
    public void setRefreshCallback(Refreshable<SShare> callback) {
        this.callback = callback;
    }


    @Override
    public Class<?> getCellClass() {
        return SharedMediaCell.class;
    }

    @Override
    public eQueryMeidaType getMediaType() {
        return eQueryMeidaType.examinationPaper;
    }

    @Override
    public View createView(ViewGroup parent) {
        return SharedMediaCell.inflateView(activity.getLayoutInflater(), parent);
    }

    @Override
    public String getTitle() {
        return SkinUtils.getString(R.string.title_exampaper);
    }

    /**
     * The listener is never called; this only starts the add-exercise entrance flow.
     */
    @Override
    public void setCallback(BooleanFinishListener listener) {
        //这里进入选择测试的入口方法
        enterExercises();
    }
    @Override
    public void release() {
        // Pending service replies check for null, so they quietly do nothing after this.
        this.activity = null;
    }
}
