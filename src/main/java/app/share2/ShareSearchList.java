/*
 * Shows paper search results as a four-column pull-to-refresh grid of shares. The fragment is both
 * the page loader and the cell renderer for a PagedListView. The pager calls loadPage with skip
 * and count, which queries the paper search service and turns each Paper into an SShare. The pager
 * then calls bindCell to fill BookItemHolder cells. Tapping a cell opens a screen chosen by the
 * share's content type.
 */
package app.share2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import ui.cell.ItemSelectListener;

import app.ui.cell.BookItemHolder;

import app.share4.ShareTypeChecker;

import java.util.ArrayList;
import java.util.List;

public class ShareSearchList extends RightBaseFragment2 implements PagedLoader<SShare>, CellRenderer<SShare> {

    /**
     * Sent with every page request. It defaults to book and is public, so callers can change it
     * before pages load.
     */
    public eSearchType searchType = eSearchType.book;
    PagedListView<SShare,GridView> pager;
    /**
     * keyword is only used as the header title, while scope is the value sent to the search call.
     */
    private String keyword;
    private String scope;

    public ShareSearchList(BaseActivity activity, String keyword, String scope) {
        super(activity);
        this.keyword=keyword;
        this.scope=scope;
    }

    @Override
    public void bindCell(int position, View view, SShare item) {
        // Casts the view tag to BookItemHolder, so every cell view must carry one as its tag.
        BookItemHolder vh = (BookItemHolder) view.getTag();
        vh.bind(position,item, false);
        vh.updateShareVoiceAssess(item);

        // INVISIBLE hides the delete button and the index but keeps their layout space.
        vh.deleteBtn.setVisibility(View.INVISIBLE);
        vh.indexView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        HeaderTitleFragment headerTitleFragment=new HeaderTitleFragment();
        addHeaderView(headerTitleFragment);

        headerTitleFragment.setTitle(keyword);

        PullToRefreshGridView pullToRefreshGridView=(PullToRefreshGridView) createContentView(eContentStyle.ePullToRefreshGrid);
        GridView gridView=pullToRefreshGridView.getRefreshableView();
        gridView.setNumColumns(4);

        // Pages hold 20 items, and this fragment is passed in as both the loader and the renderer.
        pager = new PagedListView<>(getContext2(), this, this, pullToRefreshGridView, 20);
        // The first page is requested right away, before the select listener is set.
        pager.loadNextPage();

        pager.setItemSelectListener(new ItemSelectListener<SShare>() {
            @Override
            public boolean onItemSelected(int position, SShare item) {
                // Homework shares and Solvent or AgcShow content open the homework review screen.
                // Dubbing opens the exam task screen. Any other type opens UserRecordActivity with
                // the share in a Bundle.
                if (ShareTypeChecker.isHomeworkShare(item)
                        || item.contentType == eContentType.Solvent
                        || item.contentType == eContentType.AgcShow) {
                    CustomeHomeworkReviewActivity.startShareWithSource(getContext2(), item, true, true, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                        }
                    });
                } else if (item.contentType == eContentType.Dubbing) {
                    ExamTaskActivity.startForShare(getContext2(), item, false,false, true, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, final Intent data) {

                        }
                    });
                } else {
                    // The extras carry the share under the key "SShare" together with three
                    // boolean flags.
                    Intent intent = new Intent(getContext2(), UserRecordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SShare", item);
                    bundle.putBoolean("CanAddFlower", false);
                    bundle.putBoolean("kFromRecordShow", true);
                    bundle.putBoolean("starKey", true);
                    intent.putExtras(bundle);
                    // As in the other two branches, the result callback does nothing with the
                    // returned code or data.
                    startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                        }
                    });
                }

                return false;
            }
        });
    }



    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public void release2() {
        super.release2();
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookItemHolder.createDefaultView(getLayoutInflater2(), parent);
    }

    /**
     * Left empty, so the pager's visibility requests have no effect on cells.
     */
    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }


    @Override
    public void loadPage(int skip, int count, ListCallback<SShare> callback) {

        // scope is the only query value sent. The third argument is an empty string, and skip and
        // count come straight from the pager.
        ServiceRegistry.PaperApi.searchPapers(this.searchType, this.scope, "", skip, count, new ResponseCallback<PapersResponse>() {
            @Override
            public void onResult(PapersResponse resp, Exception e) {
                // Success needs both a true result from handleErrorInActivity and a non-null
                // papers list. Otherwise the callback gets a null list and a ServiceResult, built
                // from the response when there is one and from the exception when there is not.
                if (ErrorHandler.handleErrorInActivity(resp,e,"") && resp.papers!=null) {
                    List<SShare> res=new ArrayList<>();
                    for (Paper paper:resp.papers) {
                        res.add(paper.toShare());
                    }

                    callback.onDataLoaded(res,null);
                } else {
                    if (resp!=null) {
                        callback.onDataLoaded(null,new ServiceResult(resp));
                    }else {
                        callback.onDataLoaded(null,new ServiceResult(e));
                    }
                }
            }
        });
    }
}
