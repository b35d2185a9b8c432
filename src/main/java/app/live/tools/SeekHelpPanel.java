/*
 * Shows a help panel where the user picks one item from a three-column paged grid and may type a
 * description, then reports both to a SeekHelpController.ReportListener. The class is its own
 * PagedLoader and CellRenderer: setProblemSource stores the listener and requests the first page,
 * loadPage pulls the whole item list from the listener, and bindCell wires each cell's tap to
 * toggleSelection. Selection lives in the items' selected flags. The confirm button is enabled
 * only while one item is selected, except when showPanel is called for the non-comment case. A
 * separate quick list of strings fills the input text.
 */
package app.live.tools;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.CirclePointView;
import com.quanevan.tyty.inst.ui.live.model.ProblemViewHolder;
import com.quanevan.tyty.inst.ui.live.ui.common.DragLayout;

import app.cydanex.QuickProblemAdapter;
import app.cydanex.SeekHelpUserCell;
import app.helper.SoundEffects;
import app.util.DefaultIconRes;
import app.session.ListCallback;
import app.session.PagedLoader;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import resource.SkinViewHelper;

import tracking.ClickTracker;

import java.util.List;

public class SeekHelpPanel implements
        PagedLoader<SeekHelpController.SeekHelpItem>,
        CellRenderer<SeekHelpController.SeekHelpItem>
{
    private DragLayout dragLayout;
    private EditText problemInput;
    private TextView confirmButton;
    private View subTitle;
    private TextView subUser;
    private View subUserContainer;
    private View problemListContainer;

    private final BaseActivity activity;
    private PagedListView<SeekHelpController.SeekHelpItem, GridView> problemGrid;
    private List<SeekHelpController.SeekHelpItem> problems;
    private SeekHelpController.ReportListener problemSource;

    public SeekHelpPanel(BaseActivity activity) {
        this.activity = activity;

        initViews();
    }

    private void initViews()
    {
        dragLayout = findView(R.id.live_seek_help_container);
        problemInput = findView(R.id.et_input_problem_desp);
        confirmButton = findView(R.id.btn_confirm);

        subTitle = findView(R.id.sub_title);
        subUser = findView(R.id.sub_user);
        subUserContainer = findView(R.id.sub_user_container);
        problemListContainer = findView(R.id.problem_list_container);

        CirclePointView pointView = findView(R.id.circle_point_view);
        pointView.setCircleColor(SkinViewHelper.getColor(R.color.live_seek_help_text_tag));

        problemInput.setHintTextColor(SkinViewHelper.getColor(R.color.live_seek_help_edit_hint_text));

        RecyclerView problemListView = findView(R.id.rv_problem_list);
        // The quick-problem list is bound with one QuickProblemAdapter passed as both arguments of
        // setup, and is filled once here.
        RecyclerViewBinder problemBinder = new RecyclerViewBinder<String, ProblemViewHolder>(activity, problemListView, null, 0, 1);
        QuickProblemAdapter adapter = new QuickProblemAdapter();
        problemBinder.setup(adapter, adapter, -1);
        problemBinder.refresh();
        problemBinder.setOnItemClickListener((RecyclerAdapterBase.OnItemClickListener<String, ProblemViewHolder>) this::onProblemChosen);

        PullToRefreshGridView gridView = findView(R.id.pull_to_refresh_grid_view);
        gridView.setShowIndicator(false);
        gridView.getRefreshableView().setNumColumns(3);
        // Grid item clicks are not used; taps reach toggleSelection through each cell's click
        // listener and through the PagedListView select listener.
        gridView.setOnItemClickListener(null);


        // Passing this twice makes the panel both the loader and the renderer of the grid.
        problemGrid = new PagedListView(activity, this, this, gridView, -1);

        problemGrid.showEmptyStateWithIcon(DefaultIconRes.getDefaultIconRes(101), R.string.message_live_tool_zwzxxy);
        problemGrid.setItemSelectListener(this::onProblemSelected);

        findView(R.id.tv_close_self).setOnClickListener(this::onCloseClicked);
        findView(R.id.tv_quick_problem).setOnClickListener(this::onQuickClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onCloseClicked(View view) {
        ClickTracker.onClick(view);
        hidePanel();
    }

    private void onQuickClicked(View view) {
        ClickTracker.onClick(view);
        toggleProblemList();
    }

    private void onConfirmClicked(View view) {
        ClickTracker.onClick(view);
        SoundEffects soundManager = AppBootstrap.soundManager;
        if(soundManager != null) {
            soundManager.playClick();
        }
        submitProblem();
    }

    private void onProblemClicked(SeekHelpController.SeekHelpItem seekHelpItem, View view) {
        ClickTracker.onClick(view);
        toggleSelection(seekHelpItem);
    }

    // single selection: selecting an item clears every other one
    private void toggleSelection(SeekHelpController.SeekHelpItem seekHelpItem) {
        // Every item with the tapped userId is flipped, and targetS keeps the new state. Example:
        // B is selected and A is tapped, so A becomes true, B is cleared and confirm is enabled;
        // tapping A again makes A false, changes nothing else and disables confirm.
        boolean targetS = false;
        for(SeekHelpController.SeekHelpItem helpItem : this.problems) {
            if(TextUtils.equals(helpItem.userId, seekHelpItem.userId)) {
                helpItem.selected = !helpItem.selected;
                targetS = helpItem.selected;
            }

        }
        if(targetS){
            for(SeekHelpController.SeekHelpItem helpItem : this.problems) {
                if(!TextUtils.equals(helpItem.userId, seekHelpItem.userId)) {
                    helpItem.selected = false;
                }
            }
        }

        setConfirmEnabled(targetS);
        // Redraws the grid so the cells reflect the changed flags.
        problemGrid.onRefresh();
    }

    private void fillProblem(String problem) {
        problemInput.setText(problem);
        // Picking a quick problem also collapses the list it came from.
        toggleProblemList();
    }

    private void setConfirmEnabled(boolean enable) {
        confirmButton.setEnabled(enable);
        confirmButton.setBackground(SkinViewHelper.getDrawable(enable ? R.drawable.shape_live_enable_btn_bg : R.drawable.shape_live_disable_btn_bg));
    }

    private void toggleProblemList() {
        boolean visible = problemListContainer.getVisibility() == View.VISIBLE;
        problemListContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void submitProblem() {
        // Without a listener the click does nothing, and the panel stays open.
        if (problemSource == null) return;

        // The text is read before hidePanel runs. The reported item is null when nothing is
        // selected, which can happen after showPanel enabled confirm for the non-comment case.
        String userDesp = problemInput.getText().toString();
        hidePanel();

        problemSource.onReport(getSelectedProblem(), userDesp);
    }

    private SeekHelpController.SeekHelpItem getSelectedProblem() {
        SeekHelpController.SeekHelpItem selected = null;
        for(SeekHelpController.SeekHelpItem helpItem : this.problems) {
            if(helpItem.selected) {
                selected = helpItem;
                break;
            }
        }
        return selected;
    }

    public void hidePanel() {
        if (dragLayout == null) return;
        dragLayout.setVisibility(View.GONE);
    }

    public void setProblemSource(SeekHelpController.ReportListener problemSource) {
        this.problemSource = problemSource;
        // Setting the listener immediately requests a page, which loadPage serves from this
        // listener.
        problemGrid.loadNextPage();
    }

    public void showPanel(boolean isComment) {
        if (dragLayout == null) {
            return;
        }

        // The comment case shows the subtitle and user rows and keeps confirm disabled until an
        // item is selected; otherwise confirm is usable at once.
        subTitle.setVisibility(isComment ? View.VISIBLE : View.GONE);
        subUser.setVisibility(isComment ? View.VISIBLE : View.GONE);
        subUserContainer.setVisibility(isComment ? View.VISIBLE : View.GONE);

        setConfirmEnabled(!isComment);
        problemListContainer.setVisibility(View.GONE);
        // The grid is refreshed keeping its scroll position, and the input is cleared, before the
        // panel is made visible.
        problemGrid.refreshKeepPosition();
        problemInput.setText("");
        dragLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadPage(int nextPage, int pageSize, ListCallback<SeekHelpController.SeekHelpItem> callback) {
        // nextPage and pageSize are ignored. Every call returns the full list from the listener;
        // with no listener, the last loaded list is passed on, which is null before any load.
        if (problemSource != null) {
            problems = problemSource.getHelpItems();
        }

        callback.onDataLoaded(problems, null);
    }

    @Override
    public void bindCell(int position, View cellView, SeekHelpController.SeekHelpItem seekHelpItem)
    {
        // Only cells tagged with a SeekHelpUserCell are bound, and the click lambda captures the
        // item of this binding.
        if(cellView.getTag() instanceof SeekHelpUserCell)
        {
            SeekHelpUserCell holder = (SeekHelpUserCell)cellView.getTag();

            holder.bind(position, seekHelpItem, false);
            holder.setClickListener((view) -> onProblemClicked(seekHelpItem, view));
        }
    }

    @Override
    public void setCellVisible(View view, boolean isBackState) {

    }

    private void onProblemChosen(ProblemViewHolder holder, int position, String content) {
        // Only the chosen string is used; the holder and the position are ignored.
        fillProblem(content);
    }

    private boolean onProblemSelected(int position, SeekHelpController.SeekHelpItem problem) {
        // Routes grid selection through the same toggle that cell taps use.
        toggleSelection(problem);
        return false;
    }

    @Override
    public Class<?> getCellClass() {
        return SeekHelpUserCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new SeekHelpUserCell().createView(activity.getLayoutInflater(), parent);
    }

    public <T extends View> T findView(@IdRes int viewId) {
        return activity.findView2(viewId);
    }
}
