/*
 * Shows shares as a paged, pull-to-refresh list under two header texts. A tap opens the share or,
 * while editMode is set, asks to delete it. ListSharePageBuilder sets the media type and data
 * source right after construction. onRootViewReady then builds the PagedListView from the data
 * source, starts the first load and picks the empty-state text from the media type. Rows are
 * rendered in this class through TeachingListItemHolder, so getCellClass, createCellView and
 * bindCell have to agree on that holder type.
 */
package app.share4;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import app.session.PagedLoader;
import app.ui.cell.TeachingListItemHolder;
import app.ui.fragment.RightBaseFragment2;

import ui.cell.Cell;
import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import resource.SkinUtils;

/**
 * 列表展示sharelist的界面
 */
public class ListSharePage extends RightBaseFragment2 implements CellRenderer<SShare> {
    /**
     * Created in initList; onLayoutReady checks it for null before refreshing.
     */
    private PagedListView<SShare, ListView> listView;
    /**
     * editMode chooses between deleting and opening on tap; onLayoutReady resets it to false.
     */
    private boolean multiSelect, editMode = false;
    private eQueryMeidaType mediaType;
    private boolean pendingRefresh = false;
    /**
     * Passed to PagedListView in initList, so it must be set through the builder before the root
     * view is ready.
     */
    private PagedLoader<SShare> dataSource;


    /**
     * Setters write into the page made in the builder's constructor, so build returns that same
     * instance. setMediaType can call the page's private setter because a nested class may reach
     * private members of its enclosing class.
     */
    public static final class ListSharePageBuilder {
        ListSharePage target;

        public ListSharePageBuilder(BaseActivity activity) {
            target = new ListSharePage(activity);
        }

        public ListSharePage build() {
            return target;
        }

        public ListSharePageBuilder setMultiSelect() {
            target.setMultiSelect(true);
            return this;
        }

        public ListSharePageBuilder setMediaType(eQueryMeidaType mediaType) {
            target.setMediaType(mediaType);
            return this;
        }

        public ListSharePageBuilder setDataSource(PagedLoader<SShare> dataSource) {
            target.setDataSource(dataSource);
            return this;
        }
    }

    /**
     * Asks for confirmation with the share's title in the message. On confirm it shows loading,
     * deletes by shareId and hides loading when the reply comes. When handleErrorAndShow returns
     * true, it resets the list and loads it again from the first page.
     */
    private void showDeleteDialog(final SShare share) {
        MessageDialog dig = new MessageDialog(getContext2());
        dig.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dig.setMessageText((String.format(SkinUtils.getString(R.string.message_dig_delete_enq_s), share.title)));

        dig.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dig.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View contentView) {
                showLoading2();
                ServiceRegistry.shareService.deleteShare(share.shareId, new ServiceCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse t, Exception e) {
                        dismissLoading2();
                        if (ErrorHandler.handleErrorAndShow(getContext2(), t, e, SkinUtils.getString(R.string.message_tst_delete_product), true)) {
                            listView.resetAndLoad();
                        }
                    }
                });
            }
        });
        if (!dig.isShowing())
            dig.show();
    }


    private void initList() {
        // The cast depends on createContentView returning a PullToRefreshListView for the list
        // style.
        PullToRefreshListView pullToRefreshGridView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView = new PagedListView<>(getContext2(), dataSource, this, pullToRefreshGridView, 20);
        // Sets a default empty state with an empty description. Further down it is replaced for
        // the show, product and dubbing media types, so a page built with all, null or any other
        // type keeps this one.
        listView.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_work_yet), "");

        // The branch is decided by editMode at the moment of the tap.
        ItemSelectListener<SShare> selectListener = new ItemSelectListener<SShare>() {
            @Override
            public boolean onItemSelected(int index, SShare share) {
                if (editMode) {
                    showDeleteDialog(share);

                } else {
                    openWork(share);
                }
                return false;
            }
        };

        listView.setItemSelectListener(selectListener);

        listView.loadNextPage();

        // For example, a page built with setMediaType(eQueryMeidaType.dubbing) skips the first two
        // branches and gets the dubbing empty-state header.
        if (mediaType != null && mediaType == eQueryMeidaType.show) {
            listView.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_teacher_has_not_uploaded_explain_work_yet), "");
        } else if (mediaType != null && mediaType == eQueryMeidaType.product) {
            listView.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_teacher_has_not_uploaded_creation_work_yet), "");
        } else if (mediaType != null && mediaType == eQueryMeidaType.dubbing) {
            listView.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_teacher_has_not_uploaded_dubbing_work_yet), "");
        }
    }

    /**
     * Adds two header texts, passed 2.0 and 1.0 as their float argument; onRootViewReady always
     * adds them.
     */
    private void addDescriptionHeaders() {
        createHeaderText(SkinUtils.getString(R.string.description_z_pin), 2.0F);
        createHeaderText(SkinUtils.getString(R.string.description_scsj), 1.0F);
    }

    /**
     * Ignores a null share or one with no user. Homework shares open the review screen through
     * startShareNoSource, and Dubbing opens ExamTaskActivity. All other content, AgcShow and
     * Solvent included, opens UserRecordActivity. The homework check runs first, so it wins over a
     * Dubbing contentType. The result callbacks are empty, so nothing is refreshed when those
     * screens close.
     */
    private void openWork(final SShare share) {


        if (share != null && share.user != null) {
            if (ShareTypeChecker.isHomeworkShare(share))
                CustomeHomeworkReviewActivity.startShareNoSource(activity, share, true, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {

                    }
                });
            else if (share.contentType == eContentType.Dubbing) {
                ExamTaskActivity.startWithShare(getContext2(), share, false, false, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {

                    }
                });
            } else
                UserRecordActivity.startWithShare(activity, share, null, true, false, null);
        }
    }

    public ListSharePage(BaseActivity activity) {
        super(activity);
    }

    /**
     * Builds the list, which reads dataSource and mediaType, so the builder setters have to run
     * before this; the two headers follow.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        initList();

        addDescriptionHeaders();
    }

    /**
     * Turns edit mode off and, if the list has been built, refreshes it.
     */
    @Override
    public void onLayoutReady() {
        editMode = false;
        if (listView != null) {
            listView.onRefresh();
        }
    }
    /**
     * Only views whose tag is a Cell are changed; isVisible becomes that cell's selectable flag,
     * and any other view is left as it is.
     */
    @Override
    public void setCellVisible(View view, boolean isVisible) {
        if (view.getTag() instanceof Cell) {
            ((Cell) view.getTag()).setSelectable(isVisible);
        }
    }

    /**
     * Expects the view's tag to be a TeachingListItemHolder, the class getCellClass reports. It
     * binds with false as the third argument, then sets the divider background again on every
     * bind.
     */
    @Override
    public void bindCell(int index, View cellView, SShare data) {
        TeachingListItemHolder holder = (TeachingListItemHolder) cellView.getTag();
        holder.bind(index, data, false);

        SkinUtils.setBackground(holder.dividerLine, R.drawable.bg_btn_press);
    }

    @Override
    public Class<?> getCellClass() {
        return TeachingListItemHolder.class;
    }

    /**
     * Inflates a row with the context's layout inflater; bindCell later reads the holder from the
     * view's tag.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        return TeachingListItemHolder.inflateView(getContext2().getLayoutInflater(), parent);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Private, yet reachable from ListSharePageBuilder, so other classes can set the media type
     * only through the builder.
     */
    private void setMediaType(eQueryMeidaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setDataSource(PagedLoader<SShare> dataSource) {
        this.dataSource = dataSource;
    }
}
