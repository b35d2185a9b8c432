/*
 * A paged list of the current user's exam results for the content type given at construction.
 * onRootViewReady builds the column headers and the pull-to-refresh list, then starts the first
 * page. The pager calls loadPage, which asks the QA service for that range and passes the reply to
 * fetchExamResults. Each row's action button opens an exercise screen or a task screen, depending
 * on the result's channel.
 */
package app.obvarex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eInComeEnum;
import com.quanevan.service.social.model.course.ExamResponse;
import com.quanevan.service.social.model.course.SExamResults;
import com.quanevan.service.social.model.eChannel;
import com.quanevan.tyty.common.app.AppBootstrap;
import app.session.ServiceResult;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.fragment.RightBaseFragment2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.paging.PagedListView;
import ui.paging.CellRenderer;

/**
 * 成绩单
 *
 */
public class ExamResultsFragment extends RightBaseFragment2 implements PagedLoader<SExamResults> ,CellRenderer<SExamResults>{
    /**
     * Created in onRootViewReady. This fragment serves as both its page loader and its cell
     * renderer.
     */
    private PagedListView<SExamResults, ListView> pager;

    public ExamResultsFragment(BaseActivity context,eContentType contentType) {
        super(context);
        this.contentType = contentType;
    }

    /**
     * Turns the service reply into the pager callback. On success it passes the results; when the
     * error handler reports failure, it passes null data and a ServiceResult wrapping the
     * exception.
     */
    private static void fetchExamResults(final ListCallback callback,
                                        ExamResponse result, Exception ex) {
        if(ErrorHandler.handleErrorInActivity(result,ex,"")) {
            callback.onDataLoaded(result.examResults, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

     /**
      * Chooses the first header label, the empty-state text and the service filter, and is passed
      * to the screens opened from a row.
      */
     private eContentType contentType;

    @Override
    public void bindCell(int position, View cellView, SExamResults model) {
        ExamResultCell cell = (ExamResultCell) cellView.getTag();
        cell.bind(position, model, false);
        cell.titleView.setText(model.title);
        // The model is copied into a final local so the click handler, which runs later, sees this
        // row's result.
        final SExamResults examResults = model;
        cell.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Results with no channel do nothing. Channels other than exercises and task also
                // fall through with no action.
                if (examResults.channel == null) {
                    return;
                }
                if (examResults.channel == eChannel.exercises) {
                    // The exercise URL is the complete exam URL with the materials-exercise origin
                    // query appended.
                    ExerciseActivity.launch(getContext2().getHostActivity2(),
                            new ExerciseActivity.Parameter(ExamUrlUtils.buildCompleteExamUrl(examResults.examUrl, true) + ExamUrlUtils.exerciseOriginQuery(eInComeEnum.MATERIALS_EXERCISE), contentType),
                            null
                    );
                } else if (examResults.channel == eChannel.task) {
                    // Task results open the hidden task URL for the result's task id, with the
                    // signed-in user's profile passed along.
                    ExamTaskActivity.start(getContext2(),
                            ExamUrlUtils.buildHiddenTaskUrl(examResults.examUrl, examResults.taskId),
                            new SElement(examResults, contentType),
                            AppBootstrap.userSession.profile.toSUser(),
                            null
                    );
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return ExamResultCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new ExamResultCell().createView(getInflater(), parent);
    }

    @Override

    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // The six header columns use the cell's grid weights in the same order, so the headers
        // line up with the row columns. The first label names a wordbook for word practice and a
        // paper otherwise.
        this.createPaddedTextViewFromRes(contentType==eContentType.WordPractice?R.string.description_wordbook:R.string.button_paper_name, ExamResultCell.getGridWeights()[0]);
        this.createPaddedTextViewFromRes(R.string.description_source, ExamResultCell.getGridWeights()[1]);
        this.createPaddedTextViewFromRes(R.string.description_accuracy, ExamResultCell.getGridWeights()[2]);
        this.createPaddedTextViewFromRes(R.string.description_score, ExamResultCell.getGridWeights()[3]);
        this.createPaddedTextViewFromRes(R.string.description_s_jian, ExamResultCell.getGridWeights()[4]);
        this.createPaddedTextViewFromRes(R.string.description_c_zuo_cao, ExamResultCell.getGridWeights()[5]);
        this.applyHeaderPadding();
        PullToRefreshListView view = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        this.pager = new PagedListView<SExamResults, ListView>(getContext2(), this, this, view, -1);
        // Only examination papers get the no-exercises message; every other content type gets the
        // no-words message.
        this.pager.showEmptyStateWithDesc(R.drawable.ls_default_bookmark_icon, SkinUtils.getString(contentType==eContentType.ExaminationPaper?R.string.nodata_message_header_no_exercises_yet:R.string.nodata_message_header_no_word_yet), "");
        this.pager.loadNextPage();
    }

    @Override
    public void loadPage(int startPos, int endPos, final ListCallback<SExamResults> callback) {
        // Requests results for the signed-in user in the startPos to endPos range, filtered by
        // contentType.
        ServiceRegistry.qaService.getExamResultsByType(AppBootstrap.userSession.profile.userId, startPos, endPos, "", null, contentType, (result, ex) -> fetchExamResults(callback, result, ex));
    }
}
