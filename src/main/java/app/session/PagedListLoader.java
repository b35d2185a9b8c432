/*
 * Loads a list page by page from a PagedLoader source into a DataList and tells a StateListener
 * after each page. loadPages holds a lock on lockKey from the request until its callback, so a
 * call made while a page is in flight is dropped. Short pages trigger follow-up requests. After
 * requestLoadMore, each completed load chains into the next page until the end or an error, and
 * then the finish callback runs. reset and setItems reopen paging without clearing the list; the
 * next load from index 0 clears it.
 */
package app.session;

import android.content.Context;

import callback.BooleanFinishListener;

import com.quanevan.tyty.common.app.AppBootstrap;

import java.lang.ref.WeakReference;
import java.util.List;

import logging.Logger2;
import ui.paging.VisibilityListener;

/**
 * 列表加载
 * @param <DATATYPE> 数据类型
 */
public class PagedListLoader<DATATYPE>{
    private PagedLoader<DATATYPE> source;
    private boolean pagingEnabled;
    private int pageSize;
    private boolean autoLoadEnabled=false;
    public DataList<DATATYPE> dataList;
    private StateListener view;
    private int loadedCount=0;
    private boolean hasMore=true;
    private boolean loadMorePending;
    private boolean firstPage=true;

    private WeakReference<Context> contextRef = null;
    private Object lockKey=new Object();
    private VisibilityListener refreshCallback;
    private BooleanFinishListener finishCallback;

    private int maxCount=-1;
    private boolean showProgress=true;

    public PagedListLoader(Context context, int pageSize, StateListener view, PagedLoader<DATATYPE> source){
        applyPageSize(pageSize);
        this.view=view;
        this.source=source;
        contextRef= new WeakReference<>(context);
        dataList=new DataList<>();
    }
    public PagedListLoader(int pageSize, StateListener view, boolean autoLoad, PagedLoader<DATATYPE> source){
        applyPageSize(pageSize);
        this.view=view;
        this.source=source;
        contextRef= null;
        autoLoadEnabled=autoLoad;
        dataList=new DataList<>();
    }

    /**
     * A non-positive size turns paging off and asks for up to 1000 items at once; hasMore then
     * turns false after the first successful page.
     */
    private void applyPageSize(int size){
        if(size>0){
            pagingEnabled = true;
            pageSize = size;
        }
        else {
            pagingEnabled = false;
            pageSize=1000;
        }
    }

    public Context getContext(){
        return contextRef != null ? contextRef.get() : null;
    }

    public boolean hasMore(){
        return hasMore;
    }
    public boolean isFirstPage(){
        return firstPage;
    }

    public boolean isEnd(){
        return !hasMore;
    }

    public void loadNextPage() {
        loadPage(pageSize, pageSize);
    }

    public void loadPage(int pageSize, int count){
        loadPages(pageSize, count,false);
    }

    public void showLoading() {
        if(showProgress) {
            AppBootstrap.appSettings.progressDialog.show();
        }
    }

    public void hideLoading() {
        if(showProgress) {
            AppBootstrap.appSettings.progressDialog.dismiss();
        }
    }

    public void reload(boolean bAppend){
        loadPages(pageSize,pageSize,bAppend);
    }

    public void loadPages(int pageSize, final int count, final boolean bAppend) {
        if(!AppBootstrap.appSettings.lockManager.tryLock(lockKey)){
            Logger2.log("列表获取数据被锁住");
            return;
        }
        // Never asks for fewer than the configured size. It asks from the loaded count on, so with
        // loadedCount 20 and size 10 it asks for the 10 items from index 20.
        int _pageSize=Math.max(pageSize, this.pageSize);
        showLoading();
        // The start index is captured before the asynchronous call, so the callback works from the
        // position this request used.
        final int lastIndex = loadedCount;

        source.loadPage(lastIndex, _pageSize, (List<DATATYPE> list, ServiceResult result) -> {
            Logger2.logFormat("列表获取数据%d",list!=null? list.size():0);
            // The lock is released before any follow-up load below, because those loads must take
            // it again.
            AppBootstrap.appSettings.lockManager.unlock(lockKey);
            hideLoading();

            firstPage=(lastIndex==0);

            boolean ok=true;
            // A null result counts as success; only a result that reports failure keeps the
            // counters from moving.
            if(null!=result && !result.isSuccess())
                ok=false;

            if(ok) {
                if (null != list) {
                    // The cursor advances by the size asked for, not by the size returned: asking
                    // for 10 from index 20 and getting 4 leaves loadedCount at 30.
                    loadedCount += _pageSize;
                    hasMore = list.size() > 0 && pagingEnabled;
                    // With maxCount 25 and lastIndex 20, a page of 4 leaves more to load (24 <
                    // 25), while a page of 5 ends it.
                    if (maxCount > 0)
                        hasMore &= lastIndex + list.size() < maxCount;
                } else {
                    hasMore = false;
                }
            }

            // This runs even after a failure, so a failed load at index 0 still empties the list
            // through insertItems.
            dataList.insertItems(lastIndex, list, result);

            view.onStateChanged(true, bAppend);

            if(refreshCallback!=null)
                refreshCallback.setVisibleFlag(dataList.getSize() > 0);

            // 本页不足所需数量时继续加载剩余部分
            if(ok && hasMore && null!=list && list.size()<count){
                // Asking for 10 and getting 4 requests the remaining 6 from the new cursor.
                // loadPages takes the larger of that size and the page size, so a full page is
                // fetched again.
                loadPage(pageSize, count-list.size());
            }
            else{
                // finishCallback runs only after requestLoadMore, once a load fails or no more
                // data remains.
                if(loadMorePending && ok && hasMore){
                    loadNextPage();
                }
                else if(finishCallback!=null && loadMorePending){
                    finishCallback.onFinish(ok);
                }
            }
        });

    }

    /**
     * Nothing in this class clears the flag, so it keeps chaining later loads as well; when no
     * more data remains, only the flag is set.
     */
    public void requestLoadMore(){
        loadMorePending=true;
        if(hasMore){
            loadNextPage();
        }
    }

    public void resetHasMore(){
        hasMore=true;
    }

    public void setFinishCallback(BooleanFinishListener r){
        this.finishCallback=r;
    }

    public void setMaxCount(int count){
        this.maxCount = count;
    }
    public void setRefreshCallback(VisibilityListener r){
        this.refreshCallback = r;
    }

    public void setDeduplicate(boolean enable){
        dataList.setDedupById(enable);
    }

    public void setShowProgress(boolean showProgress){
        this.showProgress=showProgress;
    }

    public void reset() {
        loadedCount=0;
        hasMore=true;
    }

    public void setItems(List<DATATYPE> list){
        dataList.setItems(list);
        hasMore=true;
    }
}
