/*
 * Shows the signed-in user's exam results as a paged pull-to-refresh list, acting as both page
 * loader and cell renderer for PagedListView. onRootViewReady builds a header row whose labels use
 * ExamResultCell's weights, creates the adapter and asks for the first page. loadPage queries the
 * exam result service and passes either the results or an error back to the adapter. Each bound
 * row gets an action button that opens the exercise or task screen matching the result's channel.
 */
package app.obvarex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eInComeEnum;
import com.quanevan.service.social.model.course.ExamResponse;
import com.quanevan.service.social.model.course.SExamResults;
import com.quanevan.service.social.model.eChannel;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class ExamResultListFragment extends RightBaseFragment2 implements PagedLoader<SExamResults>, CellRenderer<SExamResults> {

    /**
     * Created in onRootViewReady; null before that.
     */
    private PagedListView<SExamResults, ListView> listAdapter;

    /**
     * Rows are recycled, so the click listener is replaced on every bind to capture the result
     * this row now shows.
     */
    @Override
    public void bindCell(int position, View cellView, final SExamResults examResult) {
        ExamResultCell cell = (ExamResultCell) cellView.getTag();
        cell.bind(position, examResult, false);

        cell.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);

                eChannel channel = examResult.channel;

                // Results with no channel, or with a channel other than exercises or task, do
                // nothing on click.
                if (null == channel) {
                    return;
                }

                if (channel == eChannel.exercises) {
                    // Exercises open with the built exam URL followed by the exercise-bank origin
                    // query, as exam content.
                    ExerciseActivity.launch(getContext2().getHostActivity2(),
                            new ExerciseActivity.Parameter(ExamUrlUtils.buildExamUrl(examResult.examUrl)+ExamUrlUtils.exerciseOriginQuery(eInComeEnum.EXERCISE_BANK), eContentType.Exam), null);
                }
                else if(channel == eChannel.task){
                    // Task results open a hidden-task URL built from the exam URL and task id,
                    // with the result wrapped as an exam element and the current user as a SUser.
                    ExamTaskActivity.launch(getContext2(), ExamUrlUtils.buildHiddenTaskUrl(examResult.examUrl,examResult.taskId),new SElement(examResult,eContentType.Exam), AppBootstrap.userSession.profile.toSUser(), null);
                }
            }
        });
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        if (showTitle) {
            addHeaderView(new HeaderTitleFragment(SkinUtils.getString(R.string.title_to_my_exercises)));
        }
        // Each label uses the same weight index as the matching row column in
        // ExamResultCell.createView, so it sits over that column.
        createPaddedTextViewFromRes(R.string.description_k_wen, ExamResultCell.getGridWeights()[0]);
        createPaddedTextViewFromRes(R.string.description_source, ExamResultCell.getGridWeights()[1]);
        createPaddedTextViewFromRes(R.string.description_accuracy, ExamResultCell.getGridWeights()[2]);
        createPaddedTextViewFromRes(R.string.description_score, ExamResultCell.getGridWeights()[3]);
        createPaddedTextViewFromRes(R.string.description_s_jian, ExamResultCell.getGridWeights()[4]);
        createPaddedTextViewFromRes(R.string.description_c_zuo_cao, ExamResultCell.getGridWeights()[5]);

        applyHeaderPadding();

        PullToRefreshListView contentList = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // The fragment is passed as both the page loader and the cell renderer.
        listAdapter = new PagedListView<>(getContext2(), this, this, contentList, -1);
        listAdapter.showEmptyStateWithDesc(R.drawable.ls_default_bookmark_icon,SkinUtils.getString(R.string.nodata_message_header_no_exercises_yet),"");
        // Requests the first page right after setup; every page is fetched through loadPage.
        listAdapter.loadNextPage();
    }

    /**
     * Read in onRootViewReady; the two-argument constructor can turn the title header off.
     */
    private boolean showTitle = true;

    public ExamResultListFragment(BaseActivity activity) {
        super(activity);
    }

    public ExamResultListFragment(BaseActivity activity, boolean showTitle) {
        super(activity);
        this.showTitle = showTitle;
    }

    @Override
    public Class<?> getCellClass() {
        return ExamResultCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Each call builds a new cell, and its createView tags the returned view with that cell
        // for bindCell.
        ExamResultCell cell = new ExamResultCell();
        return cell.createView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void loadPage(final int skip, final int limit, final ListCallback<SExamResults> callback) {
        ServiceRegistry.qaService.queryExamResults(AppBootstrap.userSession.profile.userId, "0",skip, limit, "", new ResponseCallback<ExamResponse>() {
            @Override
            public void onResult(ExamResponse response, Exception e) {
                // A true return from the error handler counts as success, and the page items are
                // handed on. Otherwise the adapter gets a ServiceResult wrapping the exception.
                if (ErrorHandler.handleErrorInActivity(response, e, "")) {
                    callback.onPageLoaded(response.examResults, null);
                } else {
                    callback.onPageLoaded(null, new ServiceResult(e));
                }
            }
        });
    }
}
