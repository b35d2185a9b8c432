/*
 * Backs a paper picker. loadPage fetches papers from the media service, bindCell marks the picked
 * ones, and onItemSelected toggles picks in an insertion-ordered map keyed by contentId.
 * setKeyword acts as the confirm step: it turns the picks into media, dispatches an
 * ADD_TO_CATEGORY event under categoryId, and then finishes the activity. keyword, set through
 * setHint and clear, is the search text sent with each page request, while getKeyword returns the
 * title. When a select listener is set, a folder item is forwarded to it instead of being picked.
 */
package com.quanevan.tyty.inst.ui.books.add;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.bookselect.PaperSelectListener;
import app.bookselect.SelectListener;
import app.data.NamedList;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.ui.cell.BookItemHolder;
import resource.SkinUtils;
import review.EventCodes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.select.iSelectCreatorListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SelectAddToBooks implements SelectListener<Paper> {
    /**
     * "0" stays unless setCategoryId is called, which the bundle does only for a non-empty id.
     */
    private String categoryId = "0";
    private eBookType bookType = eBookType.all;
    private String title;
    private String keyword;
    private BaseActivity activity;
    private PaperSelectListener selectListener;
    /**
     * Insertion order keeps the dispatched media in the order the papers were picked, and a paper
     * removed and picked again moves to the end.
     */
    private LinkedHashMap<String, Paper> selectedPapers = new LinkedHashMap<>();
    private eSearchType searchType;
    private String sourceId;
    private String  contentFilter;

    public SelectAddToBooks(String title, BaseActivity activity, String contentFilter, String sourceId) {
        this.title = title;
        this.activity = activity;
        this.contentFilter = contentFilter;
        this.sourceId = sourceId;
    }

    @Override
    public String getKeyword() {
        return title;
    }



    @Override
    public void setKeyword(String text) {
        // With no picks no event is sent, but the activity still finishes below.
        if (!selectedPapers.isEmpty()) {
            List<Paper> papers = new ArrayList<>();
            papers.addAll(selectedPapers.values());

            List mediaList = new ArrayList<>();
            for (Paper paper : papers) {
                mediaList.add(paper.toMedia());
            }

            // 通知到相同的categoryId的页面
            AppBootstrap.appRuntime.eventBus.dispatch(EventCodes.ADD_TO_CATEGORY, new NamedList<>(categoryId, mediaList, text));
        }
        activity.finish();
    }

    @Override
    public boolean onItemSelected(int index, Paper paper) {
        // A folder is forwarded only when a listener exists; without one it falls through and is
        // toggled like any paper.
        if(paper.isFolder()&& selectListener!=null){
            selectListener.onPaperSelected(paper);
            return false;
        }
        // Toggle: picking paper A twice leaves it unpicked. Because the key is contentId, two
        // papers sharing it count as one pick.
        if (selectedPapers.containsKey(paper.contentId)) {
            selectedPapers.remove(paper.contentId);
        } else {
            selectedPapers.put(paper.contentId, paper);
        }

        // Returns false in every branch.
        return false;
    }

    @Override
    public void clear() {
        // Resets the search text that loadPage sends to the empty string.
        keyword = "";
    }

    @Override
    public void setHint(String s) {

        keyword = s;
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return BookItemHolder.createDefaultView(inflater, parent);
    }

    @Override
    public void bindCell(int index, View view, Paper paper) {
        BookItemHolder viewHolder = (BookItemHolder) view.getTag();
        viewHolder.bind(index, paper, false);
        // 是否被选中显示对勾
        if (selectedPapers.containsKey(paper.contentId)) {
            viewHolder.collectBtn.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so a cell has the same
            // layout whether it is picked or not.
            viewHolder.collectBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setCellVisible(View view, boolean visable) {

    }

    @Override
    public void loadPage(final int startItemIndex, int pageSize, final ListCallback<Paper> callback) {

        // A non-empty contentFilter is listed as a folder; otherwise the user's own papers of
        // bookType are listed.
        if (!TextUtils.isEmpty(contentFilter)) {
            // searchType is passed as it is here, while the other branch substitutes book when it
            // is null.
            ServiceRegistry.media.getFolderPapers(contentFilter, startItemIndex, pageSize, keyword,searchType, new ServiceCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse result, Exception ex) {
                    // On success the response's papers go to the loader; otherwise the loader gets
                    // a null list and a ServiceResult wrapping ex.
                    if(ErrorHandler.handleResponse(activity,result,ex, SkinUtils.getString(R.string.message_tst_get_book),false,true)){
                        callback.onDataLoaded(result.papers,null);
                        return;
                    }
                    callback.onDataLoaded(null,new ServiceResult(ex));
                }
            });
        }else {
            ServiceRegistry.media.getMinePapers(bookType, startItemIndex, pageSize,
                    keyword, searchType==null?eSearchType.book:searchType, new ServiceCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse result, Exception ex) {
                    if(ErrorHandler.handleResponse(activity,result,ex, SkinUtils.getString(R.string.message_tst_get_book),false,true)){
                        callback.onDataLoaded(result.papers,null);
                        return;
                    }
                    callback.onDataLoaded(null,new ServiceResult(ex));
                }
            });
        }
    }

    public void setBookType(eBookType bookType) {
        this.bookType = bookType;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }



    public static class SelectBookBundle implements iSelectCreatorListener<Paper> {

        private String title;

        private String categoryId;

        public SelectBookBundle(String title) {
            this.title = title;
        }

        public SelectBookBundle(String title, String categoryId) {
            this.title = title;
            this.categoryId = categoryId;
        }

        @Override
        public SelectListener<Paper> creator(BaseActivity activity) {
            // The two-argument constructor leaves contentFilter null, so pickers made here load
            // through getMinePapers.
            SelectAddToBooks internal = new SelectAddToBooks(activity, title);

            // An empty or null id keeps the default "0".
            if (!TextUtils.isEmpty(categoryId)) {
                internal.setCategoryId(categoryId);
            }

            return internal;
        }

    }

    public SelectAddToBooks(BaseActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public void setSelectListener(PaperSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
