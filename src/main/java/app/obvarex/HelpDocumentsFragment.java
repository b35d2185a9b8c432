/*
 * Shows help documents as a pull-to-refresh grid and opens the chosen one as a lesson list.
 * onRootViewReady adds a title bar with a mark-all-read button, builds the grid pager and loads
 * the first page. loadPage picks a document type from the user's role and fetches the matching
 * media list. Unread state lives in the help-docs tracker: each cell hands its red dot to it, and
 * the confirm dialog clears it all.
 */
package app.obvarex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.MediasResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eMediaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import app.session.ServiceResult;
import app.session.ListCallback;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.HeaderBar;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.cell.MediaGridCell;
import ui.cell.Cell;
import app.version.VersionSwitch;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.mine.HelpLessonsActivity;
import com.quanevan.tyty.inst.ui.mine.LessonListActivity;
import com.quanevan.tyty.qpinst.ui.mine.HelpLessonsPortActivity;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.paging.PagedListView;
import ui.paging.CellModel;

/**
 * 帮助文档
 *
 */
public class HelpDocumentsFragment extends RightBaseFragment2 implements CellModel<SMedia> {
    /**
     * Pager that uses this fragment as its cell model; it is set up in onRootViewReady.
     */
    private PagedListView<SMedia, GridView> helpDocsPager;

    // 顶部栏
    private void initTitleBar() {
        HeaderBar header = new HeaderTitleFragment(SkinUtils.getString(R.string.title_sybz));
        addHeaderView(header);
        // The text button opens a confirmation dialog before any unread marks are cleared.
        View textView = header.addTextButton(SkinUtils.getString(R.string.button_swyd));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onMarkAllReadClicked(); // 全部已读
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Builds the default media grid cell for the current mode with the host's inflater.
        return MediaGridCell.createDefaultCellForMode(this.getContext2().getLayoutInflater(), parent);
    }

    @Override
    public void bindCell(int position, View cellView, SMedia model) {
        MediaGridCell mediaGridCell = (MediaGridCell) cellView.getTag();
        mediaGridCell.setImageUrl(model.snapshotUrl);
        mediaGridCell.titleBottom.setText(model.title);
        mediaGridCell.grayView.setVisibility(View.GONE);
        // Hands the cell's red dot and this media id to the help-docs tracker, which clearAll
        // later resets.
        AppBootstrap.appRuntime.trackerHelper.helpDocs.attach(mediaGridCell.redDotBig, model.mediaId, false);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        this.initTitleBar(); // 顶部栏
        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        this.helpDocsPager = new PagedListView<SMedia, GridView>(getContext2(), this, pullToRefreshGridView, -1);
        this.helpDocsPager.loadNextPage();
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        // Only tags that are Cell instances receive the visibility, as selectability; other tags
        // are ignored.
        if(cellView.getTag() instanceof Cell){
            ((Cell) cellView.getTag()).setSelectable(visible);
        }
    }

    @Override
    public void loadPage(int startPos, int endPos, final ListCallback<SMedia> callback) {
        // Student help is the default, used for group members and for any role not listed below.
        eMediaType helpDocumentType = eMediaType.help_student;
        switch (AppBootstrap.userSession.profile.role) {
            case groupMember: // 组员
                helpDocumentType = eMediaType.help_student;
                break;
            case groupAdmin: // 管理员
                helpDocumentType = eMediaType.help_admin;
                break;
            case groupEducator: // 教育者
                helpDocumentType = eMediaType.help_groupEducator;
                break;
            case groupHeadTeacher: // 班主任
                helpDocumentType = eMediaType.help_headTeacher;
                break;
            case groupTeacher: // 教师
                helpDocumentType = eMediaType.help_teacher;
                break;
        }
        ServiceRegistry.questionService.getLessonIds(helpDocumentType, new ResponseCallback<MediasResponse>() {
            @Override
            public void onResult(MediasResponse result, Exception ex) {
                // The request carries no start or end position, so the same list is asked for
                // whatever page the pager wants. On failure the pager gets null data and a
                // ServiceResult built from the reply and the exception.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), result, ex, SkinUtils.getString(R.string.message_tst_get_help_document))) {
                    callback.onDataLoaded(result.medias, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(result, ex));
                }
            }
        });
    }

    public HelpDocumentsFragment(BaseActivity context) {
        super(context);
    }

    /**
     *  标记全部已读
     */
    private void onMarkAllReadClicked() {
        confirmMarkAllRead();
    }

    /**
     * 提示框
     */
    private void confirmMarkAllRead() {
        // Dialog with cancel and confirm labels and one listener, which clears every mark in the
        // help-docs tracker.
        MessageDialog.showSingleListener(getContext2(), null,  SkinUtils.getString(R.string.message_alt_make_all_readed), SkinUtils.getString(R.string.button_q_xiao), SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                /// 全部已读
                AppBootstrap.appRuntime.trackerHelper.helpDocs.clearAll();
            }
        });
    }

    @Override
    public boolean onItemSelected(int position,SMedia model) {
        // Chooses between HelpLessonsActivity and HelpLessonsPortActivity through the version
        // switch, then starts the lesson list for the chosen media id.
        Class<?> clazz = VersionSwitch.pickClassByVersion(HelpLessonsActivity.class,
                HelpLessonsPortActivity.class);
        LessonListActivity.start(getContext2(), clazz, model.mediaId);
        return false;
    }
}
