/*
 * Supplies a paged list of papers that the user can mark for sending. loadPage fetches either one
 * folder's papers (when parentId is non-empty) or the user's own papers, using the search text
 * stored by setHint. onItemSelected either passes folders to folderListener or toggles a paper in
 * selectedPapers, and bindCell draws the send icon from that map. The interface names do not match
 * what the methods do: setKeyword posts the selection on the event bus and finishes the activity,
 * while getKeyword returns the title.
 */
package com.quanevan.tyty.qpinst.ui.books.add;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.iSelectCreatorListener;

import app.ui.cell.BookCell;
import app.bookselect.PaperSelectListener;
import app.bookselect.SelectListener;
import app.data.NamedList;
import app.session.ListCallback;
import app.session.ServiceResult;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import review.EventCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 答案页添加绘本
 */
public class SelectAddToQPBooks implements SelectListener<Paper> {
    /**
     * Receives folder items; when it is null, folders are toggled in and out of the selection like
     * papers.
     */
    private  PaperSelectListener folderListener;
    private BaseActivity activity;
    private eBookType bookType = eBookType.all;
    private String title, keyword, parentId;
    /**
     * Keyed by contentId, so each paper appears at most once, and the LinkedHashMap keeps the
     * order in which papers were selected for the posted list.
     */
    private LinkedHashMap<String, Paper> selectedPapers = new LinkedHashMap<>();
    /**
     * Told onFinish(true) after every page load, whether the load succeeded or failed.
     */
    private BooleanFinishListener selectListener;
    /**
     * The folder query passes this as is, but the own-papers query substitutes eSearchType.book
     * when it is null.
     */
    private eSearchType searchType;
    private String categoryId,fromTag;


    /**
     * A non-empty parentId makes loadPage query that folder instead of the user's own papers.
     */
    public SelectAddToQPBooks(String title, BaseActivity activity, String parentId, String fromTag,String categoryId) {
        this.title = title;
        this.activity = activity;
        this.parentId = parentId;
        this.fromTag=fromTag;
        this.categoryId=categoryId;
    }

    /**
     * 发送已选择的内容并关闭页面
     */
    @Override
    public void setKeyword(String keyword) {
        // With nothing selected, no event is posted, but the activity is still finished.
        if (!selectedPapers.isEmpty()) {
            // 发送全局通知
            List<Paper> papers = new ArrayList<>(selectedPapers.values());
            List sharePapers = new ArrayList<>();
            for (Paper paper : papers) {
                sharePapers.add(paper.toShare());
            }
            // The event carries categoryId, the toShare() forms in selection order, and the
            // keyword argument.
            AppBootstrap.appRuntime.eventBus.post(EventCodes.PAPERS_SELECTED, new NamedList<>(categoryId,sharePapers, keyword));
        }
        //finish
        activity.finish();
    }

    @Override
    public boolean onItemSelected(int position, Paper data) {
        // A folder goes to folderListener only when one is set; otherwise it falls through to the
        // toggle below.
        if (data.isFolder() && folderListener!=null){
            folderListener.onPaperSelected(data);
        }else {
            // The item is toggled by contentId: selecting A gives {A}, and selecting A again gives
            // {}.
            if (selectedPapers.containsKey(data.contentId)) {
                selectedPapers.remove(data.contentId);
            } else {
                selectedPapers.put(data.contentId, data);
            }
        }
        // Always returns false, whichever branch ran.
        return false;
    }

    @Override
    public void clear() {
        // Only the search text is reset; selectedPapers is kept, so the selection survives a new
        // search.
        this.keyword = "";
    }

    @Override
    public void bindCell(int position, View cellView, Paper data) {
        // The cast assumes the view's tag holds a BookCell; a view with any other tag throws
        // ClassCastException.
        BookCell cell = (BookCell) cellView.getTag();
        cell.bind(position, data, false);
        // Folder rows get no send button.
        cell.collectBtn.setVisibility(data.isFolder()?View.GONE:View.VISIBLE);
        // The icon reflects the map at bind time, so a toggle shows only once the row is bound
        // again.
        SkinUtils.setImageResource(cell.collectBtn, selectedPapers.containsKey(data.contentId) ? R.drawable.ls_icon_send_portrait : R.drawable.ls_icon_send_n);

    }

    @Override
    public void loadPage(int offset, int count, final ListCallback<Paper> callback) {
        // Both branches report a failure as a null list plus a ServiceResult wrapping the
        // exception.
        if (!TextUtils.isEmpty(parentId)){
            ServiceRegistry.questionService.getFolderPapers(parentId, offset, count, this.keyword, searchType, new ServiceCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse papers, Exception e) {
                    // When handleResponse returns true, the response's papers become the page.
                    if (ErrorHandler.handleResponse(activity, papers, e, SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_get_book), false, true)) {
                        callback.onDataLoaded(papers.papers, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(e));
                    }
                    // The finish listener runs after the list callback, so the page data is
                    // delivered first.
                    if (selectListener!=null){
                        selectListener.onFinish(true);
                    }
                }
            });
        }else {
            // bookType is never changed from eBookType.all in this class.
            ServiceRegistry.questionService.getMinePapers(this.bookType, offset, count, this.keyword, searchType!=null?searchType:eSearchType.book, new ServiceCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse papers, Exception e) {
                    if (ErrorHandler.handleResponse(activity, papers, e, SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_get_book), false, true)) {
                        callback.onDataLoaded(papers.papers, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(e));
                    }
                    if (selectListener!=null){
                        selectListener.onFinish(true);
                    }
                }
            });
        }

    }

    @Override
    public String getKeyword() {
        // Returns the title, not the search text stored in keyword.
        return title;
    }

    public void setSelectListener(BooleanFinishListener selectListener){
        this.selectListener=selectListener;
    }

    @Override
    public Class<?> getCellClass() {
        return BookCell.class;
    }

    public void setFolderListener(PaperSelectListener listener){
        this.folderListener=listener;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookCell.inflateCell(activity.getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View v, boolean isVisible) {
    }

    @Override
    public void setHint(String hint) {
        // The hint becomes the search text that the next loadPage sends.
        this.keyword = hint;
    }


    /**
     * Creates a new SelectAddToQPBooks on each creator call, with a title and category but no
     * parentId.
     */
    public static class SelectBookBundle implements iSelectCreatorListener<Paper> {
        private String title,mCategoryid;
        public SelectBookBundle(String title,String categoryid) {
            this.title = title;
            this.mCategoryid=categoryid;
        }

        @Override
        public SelectListener<Paper> creator(BaseActivity activity) {
            return new SelectAddToQPBooks(activity, title,mCategoryid);
        }
    }

    /**
     * This constructor leaves parentId and fromTag null, so loadPage always uses the own-papers
     * query.
     */
    public SelectAddToQPBooks(  BaseActivity activity, String title, String categoryid) {
        this.activity = activity;
        this.title = title;
        this.categoryId=categoryid;
    }
}
