/*
 * Lets the user browse and search the simple lessons of one product in a paged grid, and play a
 * lesson from it. The fragment serves as both loader and renderer of its PagedListView. loadPage
 * queries the exercise service with the current keyword, while the search button and the input
 * dialog change that keyword and reset the list. Tapping a cell plays the lesson. A header text
 * button opens a dialog whose listener refreshes the lesson tracker, and bindCell uses that
 * tracker for each cell's red dot.
 */
package app.obvarex;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.bookopen.BookOpener;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import tracking.ClickTracker;
import ui.cell.Cell;
import ui.cell.ItemSelectListener;
import app.ui.cell.MediaGridCell;
import app.ui.fragment.HeaderBar;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.SearchListFragment;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class LessonSearchList extends SearchListFragment implements PagedLoader<SSimpleLesson>, CellRenderer<SSimpleLesson> {

    private PagedListView<SSimpleLesson, GridView> lessonLoader;
    /**
     * Passed into LessonCover, together with the lesson, when a lesson is played.
     */
    private String storyPath;
    /**
     * Required for loading; while it is null, loadPage makes no request.
     */
    private String productId;
    /**
     * Search text sent with every page request; openSearch sets it, and the cancel branch of the
     * search button puts it back to an empty string, each followed by a reload.
     */
    private String keyword = "";

    public LessonSearchList(BaseActivity activity, String storyPath, String productId) {
        super(activity);
        this.storyPath = storyPath;
        this.productId = productId;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        HeaderBar header = new HeaderTitleFragment(SkinUtils.getString(R.string.title_xzbz));
        addHeaderView(header);
        // The header's text button opens the confirmation dialog built in confirmAction.
        header.addTextButtonWithSize(SkinUtils.getString(R.string.button_swyd), R.dimen.spinner_5_length_w).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                confirmAction();
            }
        });

        PullToRefreshGridView gridView = (PullToRefreshGridView) createContentView2(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // The fragment is both loader and renderer here; the first page is requested before the
        // select listener is attached.
        this.lessonLoader = new PagedListView<SSimpleLesson, GridView>(getContext2(), this, this, gridView, 20);
        this.lessonLoader.loadNextPage();
        this.lessonLoader.setItemSelectListener(new ItemSelectListener<SSimpleLesson>() {
            @Override
            public boolean onItemSelected(int position, SSimpleLesson data) {
                playLesson(data);
                return false;
            }
        });
        setSearchIcon(searchButton, R.drawable.ls_new_style_search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The button toggles. While a search is active, a tap restores the normal icon,
                // clears the keyword and reloads; otherwise it opens the input dialog.
                if (searchButton.isSearched) {
                    searchButton.setCancelSearch(R.drawable.ls_new_style_search_btn);
                    keyword = "";
                    lessonLoader.resetAndLoad();
                } else {
                    openSearch();
                }
            }
        });
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // If building the cell throws, the stack trace is printed and null is returned instead of
        // a view.
        try {
            return MediaGridCell.createDefaultCell(getLayoutInflater2(), parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        // Only tags that are Cell instances are touched, and the visible flag maps straight to
        // selectable.
        if (cellView.getTag() instanceof Cell) {
            Cell cell = (Cell) cellView.getTag();
            cell.setSelectable(visible);
        }
    }

    @Override
    public void loadPage(final int start, int pageSize, final ListCallback<SSimpleLesson> callback) {
        // Without a product there is nothing to query: the user sees a toast, the callback gets
        // null data and a null result, and no request is sent.
        if (productId == null) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_get_create_product), Toast.LENGTH_SHORT).show();
            callback.onDataLoaded(null, null);
            return;
        }
        // The keyword is read when the request is built, so a reset that follows a keyword change
        // fetches with the new text.
        ServiceRegistry.exerciseService.getChapterSimpleLessons(productId, keyword, start, pageSize, new ResponseCallback<SimpleLessonResponse>() {
            @Override
            public void onResult(SimpleLessonResponse response, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.message_tst_get_content))) {
                    callback.onDataLoaded(response.simpleLessons, null);
                } else {
                    // Unlike the success path, the failure result carries both the response and
                    // the exception.
                    callback.onDataLoaded(null, new ServiceResult(response, exception));
                }
            }
        });
    }

    @Override
    public void bindCell(int position, View cellView, SSimpleLesson data) {
        // Tags of any other type are left unbound.
        if (cellView.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) cellView.getTag();
            cell.setImageUrl(data.snapshotUrl);
            cell.titleBottom.setText(data.title);
            // The red dot is keyed by lessonId, the same key markRead uses after playback.
            AppBootstrap.appRuntime.trackerHelper.lessonTracker.attach(cell.redDotOnly, data.lessonId, true);
        }
    }


    /**
     * Opens the lesson in play mode with no recording and no voice assessment. Only a successful
     * finish marks it reviewed.
     */
    private void playLesson(SSimpleLesson data) {
        // The lesson is wrapped, with storyPath, in a cover and then a book before BookOpener
        // opens it.
        LessonCover cover = new LessonCover(data, storyPath);
        BVStoryBook bvBook = new BVStoryBook(cover, false);
        BookOpener.openShowDetailsForPractice(getContext2(),
                bvBook, eLoadStoryType.noRecord,
                eBVShowType.Play, null, eVoiceAssessType.none, null,
                new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            AppBootstrap.appRuntime.trackerHelper.lessonTracker.markRead(data.lessonId);
                        }
                    }
                });
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    private void openSearch() {
        final InputDialog dlg = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_srkbmc), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String inputText) {
                // Empty input only shows a toast; the current keyword, search state and list stay
                // as they are.
                if (TextUtils.isEmpty(inputText)) {
                    ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_keyword_not_empty), Toast.LENGTH_SHORT).show();
                } else {
                    // The search state and keyword are set before resetAndLoad, so the reload's
                    // loadPage sends the new text.
                    searchButton.setIsSearched(R.drawable.ls_new_style_search_btn);
                    keyword = inputText;
                    lessonLoader.resetAndLoad();
                }
            }
        });
        dlg.show();
    }

    /**
     * The dialog listener shows the lessons' red dots again from the stored state.
     */
    private void confirmAction() {
        // The dialog gets a message, two button labels and a single listener.
        MessageDialog.showSingleListener(getContext2(), null, SkinUtils.getString(R.string.description_jcysybzqbb), SkinUtils.getString(R.string.button_q_xiao), SkinUtils.getString(R.string.button_q_ding),
                new MessageDialog.ClickListener() {

                    @Override
                    public void onClick(View anyView) {
                        AppBootstrap.appRuntime.trackerHelper.lessonTracker.refresh();
                    }
                });
    }
}
