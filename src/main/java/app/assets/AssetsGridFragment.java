/*
 * Shows the attachment list given at construction as a six-column pull-to-refresh grid under a
 * title bar, and opens the tapped attachment's lesson. onRootViewReady adds the header and builds
 * the grid pager, which uses this fragment both as its page loader and as its cell renderer. The
 * pager's first page request is answered with the whole list at once. A tap fetches the lesson
 * version by the attachment's contentId, and the photo count of the first lesson picks which
 * screen opens.
 */
package app.assets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.custom.assets.AssetsDownLoadDetailActivity;
import com.quanevan.tyty.inst.ui.homework.custom.assets.AssetsVpActivity;

import app.ui.cell.MediaGridCell;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.session.ListCallback;
import app.session.PagedLoader;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.List;

public class AssetsGridFragment extends RightBaseFragment2 implements PagedLoader<SAgcAttach>, CellRenderer<SAgcAttach> {

    private List<SAgcAttach> attachments;
    public PagedListView<SAgcAttach, GridView> gridPager;
    private HeaderTitleFragment titleBar;

    public AssetsGridFragment(BaseActivity context, List<SAgcAttach> attachments) {
        super(context);
        this.attachments = attachments;
    }

    private void initGridView() {
        PullToRefreshGridView gridPage = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Page size is 20, but loadPage ignores it and hands over the whole list in one call.
        gridPager = new PagedListView<>(getContext2(), this, this, gridPage, 20);
        gridPage.getRefreshableView().setNumColumns(6);
        // Starts the first page request, which calls back into loadPage below.
        gridPager.loadNextPage();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        titleBar = new HeaderTitleFragment(SkinUtils.getString(R.string.description_xzzy), true);
        addHeaderView(titleBar);

        titleBar.setBackClickListener(this::onCloseClicked);

        // Runs after the header is added, so the grid content view is created below the title bar.
        initGridView();
    }

    private void onCloseClicked(View view) {
        ClickTracker.onClick(view);
        // The back button closes the hosting activity, not just this fragment.
        getContext2().finish();
    }

    @Override
    public View createCellView(ViewGroup parent) {
        try {
            // If creating the cell fails, the trace is printed and null is returned to the pager;
            // compactMode comes from the base fragment.
            return MediaGridCell.createSelectCell(getLayoutInflater2(), parent, compactMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setCellVisible(View itemView, boolean visible) {
        // Views whose tag is not a MediaGridCell are left untouched.
        if (itemView.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) itemView.getTag();
            cell.setSelectable(visible);
        }
    }

    @Override
    public void bindCell(int index, View cellView, final SAgcAttach attach) {
        if (!(cellView.getTag() instanceof MediaGridCell)) {
            return;
        }
        MediaGridCell cell = (MediaGridCell) cellView.getTag();
        // The listener is set again on every bind, so a tap always opens the attachment bound most
        // recently to this view.
        cellView.findViewById(R.id.grid_cell_media_layout).setOnClickListener(v -> {
            AssetsGridFragment.this.onAttachClicked(attach, v);
        });

        cell.setImageUrl(attach.thumbnailUrl);
        cell.titleBottom.setText(attach.title);
        cell.moreIcon.setVisibility(View.INVISIBLE);
    }

    private void onAttachClicked(SAgcAttach attach, View view) {
        ClickTracker.onClick(view);
        openAttach(attach);
    }

    private void openAttach(SAgcAttach attach) {
        // The answer comes back asynchronously and goes to onLessonLoaded.
        ServiceRegistry.lessonApi.getLessonVersion(attach.contentId, 0, null, (response, exception) -> {
            onLessonLoaded(response, exception);
        });
    }

    private void onLessonLoaded(LessonResponse response, Exception exception) {

        // When the handler reports failure, nothing is opened.
        if(!ErrorHandler.handleResponseInActivity(response, exception, "", false, false)) {
            return;
        }

        // Only the first lesson is used, so an empty lesson list or missing photo list ends here.
        if (response.lessons == null || response.lessons.isEmpty()
                || response.lessons.get(0).photoUrls == null) {
            return;
        }
        // A single photo opens the pager preview with that list; any other count, including zero,
        // opens the detail screen with the full response.
        if (response.lessons.get(0).photoUrls.size() == 1) {
            //跳单页预览
            AssetsVpActivity.start(getContext2(), response.lessons.get(0).photoUrls);
        } else {
            //多页时跳查看多页界面
            AssetsDownLoadDetailActivity.start(getContext2(), response);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }


    @Override
    public void loadPage(int index, int length, ListCallback<SAgcAttach> callback) {
        hideLoadingView();
        // The data is sent only while the pager holds no items, and the index and length are
        // ignored. With 30 attachments the first call delivers all 30; later calls find items
        // present and return without invoking the callback.
        if (gridPager.getItems() == null
                || gridPager.getItems().size() == 0) {
            callback.onDataLoaded(attachments, null);
        }
    }
}
