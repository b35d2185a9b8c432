/*
 * Shows a paged list of works to score, lets the user step each score with minus and plus buttons,
 * and submits the edited scores for the task and class in one call. The list controller calls
 * loadPage to fetch pages of scores from the comment service. Each button tap writes the new value
 * into the cell text, the item and a pending map keyed by media id. submitScores turns that map
 * into a list, sends it, and on success closes the activity with an OK result.
 */
package app.booktask;

import android.view.View;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.EvaluationScoreResponse;
import com.quanevan.service.social.model.SEvaluationScore;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.cell.EvaluationScoreCell;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.subview.LayoutSubview;

import app.device.SizeUtils;

import ui.cell.CellActionListener;

import ui.paging.CellPagedListView;

import app.session.ListCallback;

import app.session.PagedLoader;

import app.session.ServiceResult;

public class EvaluationListFragment extends LayoutSubview implements PagedLoader<SEvaluationScore> {

    private CellPagedListView<SEvaluationScore, ListView, EvaluationScoreCell> listController;
    private PullToRefreshListView listView;
    private String taskId;
    /**
     * Latest edited score per media id; a later tap on the same work replaces the earlier entry,
     * so only edited works are sent, each at most once.
     */
    private Map<String, SEvaluationScore> pendingScores;
    private String classId;

    public EvaluationListFragment(BaseActivity activity, String taskId, String classId) {
        super(activity, R.layout.layout_check_workcell_list);
        this.taskId = taskId;
        this.classId = classId;
        this.pendingScores = new HashMap();
    }

    public void submitScores() {
        List<SEvaluationScore> scores = new ArrayList();
        // The map key is written back into each entry because the entries built by the buttons
        // carry only score and content type; with no edits an empty list is sent.
        for (String mediaId : this.pendingScores.keySet()) {
            SEvaluationScore item = this.pendingScores.get(mediaId);
            item.mediaId = mediaId;
            scores.add(item);
        }
        ServiceRegistry.commentService.checkShareWorkcellWithScores(this.taskId, scores, this.classId, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse resp, Exception e) {
                // Only a successful response passes this check; on failure the screen stays open
                // and the pending map is kept.
                if (ErrorHandler.handleResponse(EvaluationListFragment.this.activity, resp, e, SkinUtils.getString(R.string.message_alt_job_set_data_change), false, false)) {
                    EvaluationListFragment.this.showLongToast(SkinUtils.getString(R.string.message_tst_commit_success));
                    if (EvaluationListFragment.this.activity != null) {
                        // -1 is Activity.RESULT_OK, so the caller can tell the scores were
                        // committed.
                        EvaluationListFragment.this.activity.setResult(-1);
                        EvaluationListFragment.this.activity.finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onRootViewReady() {
        this.listView = (PullToRefreshListView) findView(R.id.check_workcell_listView);
        this.listView.setDividerHeight(SizeUtils.scaleWidth(getContext2().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
        // Pages hold 20 items, each fetched through loadPage below.
        this.listController = new CellPagedListView(this.activity, this, EvaluationScoreCell.getCreator(), this.listView, 20);
        this.listController.setCellListener(new CellActionListener<SEvaluationScore, EvaluationScoreCell>() {
            @Override
            public void onCellAction(int position, final SEvaluationScore item, final EvaluationScoreCell cell) {
                cell.minusButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // Reads the shown text rather than item.score; it must be a plain integer
                        // or parseInt throws. At 0 nothing changes, so scores never drop below 0.
                        int currentScore = Integer.parseInt(cell.scoreInput.getText().toString());
                        if (currentScore > 0) {
                            currentScore--;
                            cell.scoreInput.setText(String.valueOf(currentScore));
                            // Records the edit for submitScores and keeps item.score equal to the
                            // text in the cell.
                            EvaluationListFragment.this.pendingScores.put(item.mediaId, new SEvaluationScore(String.valueOf(currentScore), item.contentType));
                            item.score = String.valueOf(currentScore);
                        }
                    }
                });
                cell.addButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        int currentScore = Integer.parseInt(cell.scoreInput.getText().toString());
                        // Upper bound: from 99 a tap gives 100, from 100 nothing happens.
                        if (currentScore < 100) {
                            currentScore++;
                            cell.scoreInput.setText(String.valueOf(currentScore));
                            EvaluationListFragment.this.pendingScores.put(item.mediaId, new SEvaluationScore(String.valueOf(currentScore), item.contentType));
                            item.score = String.valueOf(currentScore);
                        }
                    }
                });
            }
        });
        // Requests the first page once the list view exists.
        this.listController.loadNextPage();
    }

    @Override
    public void release2() {
        super.release2();
    }


    @Override
    public void loadPage(int skip, int pageSize, final ListCallback<SEvaluationScore> callback) {
        ServiceRegistry.commentService.getShareEvaluationScores(this.taskId, this.classId, skip, pageSize, new ServiceCallback<EvaluationScoreResponse>() {
            @Override
            public void onResult(EvaluationScoreResponse resp, Exception e) {
                // On success the page's scores go to the list; on failure no data is passed, only
                // the response and exception wrapped as ServiceResult.
                if (ErrorHandler.handleErrorInActivity(resp, e, SkinUtils.getString(R.string.description_hqsj))) {
                    callback.onDataLoaded(resp.evaluationScores, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(resp, e));
                }
            }
        });
    }
}
