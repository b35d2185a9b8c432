/*
 * Shows the signed-in user's exam results as a paged pull-to-refresh list under a row of column
 * headings. The fragment serves as both the page loader and the cell renderer handed to
 * PagedListView. The list calls loadPage to fetch each slice through the QA service, then
 * createCellView and bindCell for every row. Each row's action button reopens that result as an
 * exercise or as a task, chosen by the record's channel.
 */
package app.obvarex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.social.model.course.ExamResponse;
import com.quanevan.service.social.model.course.SExamResults;
import com.quanevan.service.social.model.eChannel;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.HeaderTitleFragment;
import tracking.ClickTracker;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import resource.SkinUtils;
import ui.paging.PagedListView;
import ui.paging.CellRenderer;

public class ExamResultsFragment2 extends RightBaseFragment2 implements PagedLoader<SExamResults>, CellRenderer<SExamResults> {

    private PagedListView<SExamResults, ListView> examList;

    public ExamResultsFragment2(BaseActivity context) {
        super(context);
    }


    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        addHeaderView(new HeaderTitleFragment(SkinUtils.getString(R.string.title_ztjl)));
        // The six column headings take their widths from ExamResultCell.getGridWeights() at
        // indices 0 to 5, so the header lines up with the row cells; the weights array must hold
        // at least six entries.
        createPaddedTextViewFromRes(R.string.description_m_cheng, ExamResultCell.getGridWeights()[0]);
        createPaddedTextViewFromRes(R.string.description_source, ExamResultCell.getGridWeights()[1]);
        createPaddedTextViewFromRes(R.string.description_accuracy, ExamResultCell.getGridWeights()[2]);
        createPaddedTextViewFromRes(R.string.description_score, ExamResultCell.getGridWeights()[3]);
        createPaddedTextViewFromRes(R.string.description_s_jian, ExamResultCell.getGridWeights()[4]);
        createPaddedTextViewFromRes(R.string.description_c_zuo_cao, ExamResultCell.getGridWeights()[5]);
        applyHeaderPadding();
        PullToRefreshListView examListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // The fragment is passed twice, once as the PagedLoader and once as the CellRenderer.
        examList = new PagedListView<>(getContext2(), this, this, examListView, -1);
        examList.loadNextPage();
        examList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_record_yet), "");
    }

    @Override
    public void loadPage(int skip, int take, final ListCallback<SExamResults> listCallback) {
        // skip and take go straight to searchExamResults, and the query is always for the current
        // session user's id.
        ServiceRegistry.qaService.searchExamResults(AppBootstrap.userSession.profile.userId, skip, take, "", null, new ResponseCallback<ExamResponse>() {
            @Override
            public void onResult(ExamResponse res, Exception e) {
                // On success the response's examResults feed the list; otherwise the exception is
                // wrapped in a ServiceResult, which can hold a null exception if the handler
                // rejected a response that came with none.
                if (ErrorHandler.handleErrorInActivity(res, e, "")) {
                    listCallback.onDataLoaded(res.examResults, null);
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(e));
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
        return new ExamResultCell().createView(getLayoutInflater2(), parent);
    }

    /**
     * Left empty because these rows keep no selected or visible state.
     */
    @Override
    public void setCellVisible(View view, boolean selected) {
    }

    @Override
    public void bindCell(int position, View cellView, final SExamResults record) {
        // The cast assumes the view's tag holds an ExamResultCell, so cell views must come from
        // createCellView.
        ExamResultCell cell = (ExamResultCell) cellView.getTag();
        cell.bind(position, record, false);
        // Exam papers show their own title and every other content type shows the lesson title;
        // contentType must not be null, since equals is called on it.
        if (record.contentType.equals(eContentType.ExaminationPaper)) {
            cell.titleView.setText(record.title);
        } else {
            cell.titleView.setText(record.lessonTitle);
        }
        // A new listener is set on each bind, replacing whatever record this view was bound to
        // before.
        cell.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                eChannel channel = record.channel;
                // The click is tracked before this check, so a record with no channel, or with a
                // channel other than exercises or task, is counted but opens nothing.
                if (channel == null) {
                    return;
                }
                if (channel == eChannel.exercises) {
                    ExerciseActivity.launch(getContext2().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.buildExamUrl(record.examUrl), record.contentType), null);
                } else if (channel == eChannel.task) {
                    // Task results open with a hidden-task URL built from the exam URL and taskId,
                    // the record wrapped as an SElement, and the current user.
                    ExamTaskActivity.start(getContext2(), ExamUrlUtils.buildHiddenTaskUrl(record.examUrl, record.taskId), new SElement(record, record.contentType), AppBootstrap.userSession.profile.toSUser(), null);
                }
            }
        });
    }
}
