/*
 * Shows shares in a four-column pull-to-refresh grid that pages through a supplied loader. The
 * Builder creates the fragment and sets teacher view, media type, loader, cell renderer and item
 * listener. onRootViewReady reads these once to build the PagedListView and to pick the
 * empty-state text, so they must be set before the root view is ready. Taps are forwarded to the
 * item listener. release2 drops the grid, so grid operations only work between onRootViewReady and
 * release2.
 */
package app.share4;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.session.PagedLoader;
import app.ui.fragment.RightBaseFragment2;
import resource.SkinUtils;
import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class ShareGridFragment extends RightBaseFragment2 {


    private PagedListView<SShare, GridView> shareGrid;
    private CellRenderer<SShare> dataListener;
    private ItemSelectListener<SShare> itemListener;

    private PagedLoader<SShare> source;
    private boolean teacherView;
    private eQueryMeidaType mediaType;
    /**
     * Cleared whenever onLayoutReady runs; it can be set from outside, directly or through
     * setShouldReload.
     */
    public boolean shouldReload;

    public ShareGridFragment(BaseActivity context) {
        super(context);
    }

    /**
     * Each Builder wraps the single fragment made in its constructor, and its setters write
     * straight into it, so calling build twice returns the same instance.
     */
    public static final class Builder {

        private ShareGridFragment fragment;

        public Builder(BaseActivity context) {
            fragment = new ShareGridFragment(context);
        }

        public ShareGridFragment build() {
            return fragment;
        }

        public Builder setTeacherView(boolean show) {

            fragment.setTeacherView(show);
            return this;
        }

        public Builder setMediaType(eQueryMeidaType mediaType) {
            fragment.setMediaType(mediaType);
            return this;
        }

        public Builder setListeners(PagedLoader<SShare> source, CellRenderer<SShare> dataListener, ItemSelectListener<SShare> itemListener) {
            fragment.setListeners(source, dataListener, itemListener);

            return this;
        }
    }

    boolean isShouldReload() {
        return  shouldReload;
    }
    void setShouldReload(boolean shouldReload) {
         this.shouldReload = shouldReload;
    }


    @Override
    public void onLayoutReady() {
        this.shouldReload = false;
    }

    public void setTeacherView(boolean show) {
        this.teacherView = show;
    }

    public void setMediaType(eQueryMeidaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Unlike refreshGrid, this has no null check, so it must only be called while the grid exists,
     * that is, between onRootViewReady and release2.
     */
    public void reload() {
        this.shareGrid.onRefresh();
    }

    /**
     * teacherView is checked first, then mediaType. For example, teacherView true with dubbing
     * gives the teacher dubbing message, while teacherView false gives the generic no-work message
     * whatever the media type.
     */
    private String getEmptyMessage() {
        String message = "";

        if(this.teacherView) {

            if(this.mediaType == eQueryMeidaType.show) {
                message = SkinUtils.getString(R.string.nodata_message_header_no_teacher_sharing_explanation_work_to_show_in_your_school_yet);
            } else if(this.mediaType == eQueryMeidaType.dubbing) {
                message = SkinUtils.getString(R.string.nodata_message_header_no_teacher_sharing_dubbing_work_to_show_in_your_school_yet);
            } else if(this.mediaType == eQueryMeidaType.solvent) {
                message = SkinUtils.getString(R.string.nodata_message_header_no_solve_product);
            } else {
                message = SkinUtils.getString(R.string.nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet);
            }
        } else {

            message = SkinUtils.getString(R.string.nodata_message_header_no_work_yet);
        }

        return message;
    }

    public void refreshGrid() {

        // Does nothing before the grid is built or after it is released.
        if (this.shareGrid != null) {
            this.shareGrid.refreshKeepPosition();
        }
    }

    public void setListeners(PagedLoader<SShare> source, CellRenderer<SShare> dataListener, ItemSelectListener<SShare> itemListener) {
        this.source = source;
        this.dataListener = dataListener;
        this.itemListener = itemListener;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();


        // The content view is requested in the pull-to-refresh grid style, which is why the cast
        // to PullToRefreshGridView is made.
        PullToRefreshGridView shareGridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        shareGridView.getRefreshableView().setNumColumns(4);

        // source and dataListener are captured here once; setListeners called after this point
        // does not reach the grid.
        shareGrid = new PagedListView<>(getHostActivity(), source, dataListener, shareGridView, 20);
        // Requests the first page as soon as the grid is built.
        shareGrid.loadNextPage();
        shareGrid.setItemSelectListener(new ItemSelectListener<SShare>() {
            @Override
            public boolean onItemSelected(int pos, SShare item) {
                // When no item listener is set, taps are ignored. The method returns false
                // whatever the listener returns.
                if (itemListener != null) {
                    itemListener.onItemSelected(pos, item);
                }

                return false;
            }
        });

        // Without a media type no empty-state description is installed.
        if(this.mediaType != null) {
            shareGrid.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, getEmptyMessage(), "");
        }
    }


    @Override
    public void release2() {
        super.release2();

        if (this.shareGrid != null) {
            // The grid gets its onReady call before the reference is dropped, and refreshGrid
            // becomes a no-op afterwards.
            this.shareGrid.onReady();
            this.shareGrid = null;
        }
    }
}
