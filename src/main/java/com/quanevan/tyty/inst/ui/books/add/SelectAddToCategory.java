/*
 * Backs a share picker for the select screens. loadPage chooses one of four sources and converts
 * papers to shares where needed, bindCell shows each share's evaluation state and pick mark, and
 * onItemSelected rejects an item, opens a folder, or toggles the share in an insertion-ordered map
 * keyed by shareId. setKeyword is the confirm step: it dispatches the picks as an ADD_TO_CATEGORY
 * event under folderId, returns RESULT_OK with an is_finish extra, and finishes. keyword, set by
 * setHint and clear, is the search text for every source. The constructor used decides the source,
 * because each one sets different flags.
 */
package com.quanevan.tyty.inst.ui.books.add;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.bookselect.PaperSelectListener;
import app.bookselect.SelectListener;
import app.data.NamedList;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.ui.cell.BookItemHolder;
import resource.SkinUtils;
import review.EventCodes;
import app.util.ToastUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eFolderType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.PaperListUtils;
import com.quanevan.tyty.inst.ui.select.SelectActivity;
import com.quanevan.tyty.inst.ui.select.iSelectCreatorListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SelectAddToCategory implements SelectListener<SShare> {
    private String title;
    private String keyword;
    private BaseActivity activity;
    /**
     * Set only by the first constructor and left null by the second; the search and general
     * branches of loadPage pass it on.
     */
    private String categoryId;
    /**
     * Serves as the event key on confirm and is passed along when a sub-folder is opened. The
     * second constructor fills it from its categoryId argument.
     */
    private String folderId;
    private String fromType;
    private boolean fromCategory;
    private boolean isSearch;
    private boolean isPublicLib;
    private boolean isEvaluateLib;
    private LSCategory category;
    public final static int TITLE_RES = R.string.button_tbxjc;

    private PaperSelectListener selectListener;
    private LinkedHashMap<String, SShare> selectedShares = new LinkedHashMap<>();

    /**
     * Search-and-folder form: sets the search, category and origin fields and leaves the library
     * flags and the category object at their defaults.
     */
    public SelectAddToCategory(BaseActivity activity, String folderId, String title, String fromType, String categoryId, boolean fromCategory, boolean isSearch) {
        this.title = title;
        this.activity = activity;
        this.categoryId = categoryId;
        this.fromCategory = fromCategory;
        this.fromType = fromType;
        this.folderId = folderId;
        this.isSearch = isSearch;
    }

    /**
     * Library form: the categoryId argument becomes folderId, and categoryId, fromCategory and
     * isSearch keep their defaults, so loadPage never takes the search branch.
     */
    public SelectAddToCategory(BaseActivity activity, String title, boolean isPublicLib, boolean isEvaluateLib, String categoryId, String fromType, LSCategory category) {
        this.title = title;
        this.activity = activity;
        this.isPublicLib = isPublicLib;
        this.isEvaluateLib = isEvaluateLib;
        this.folderId = categoryId;
        this.fromType = fromType;
        this.category = category;
    }

    @Override
    public String getKeyword() {
        return this.title;
    }

    @Override
    public void setKeyword(String text) {
        // Unlike the books picker, the event is sent even with no picks, carrying an empty list.
        List<SShare> shareList = new ArrayList<SShare>();
        shareList.addAll(selectedShares.values());
        AppBootstrap.appRuntime.eventBus.dispatch(EventCodes.ADD_TO_CATEGORY, new NamedList<>(folderId, shareList, text));

        Intent intent = new Intent();
        // The result is set before finish so that it is delivered to the activity that started
        // this one.
        intent.putExtra("is_finish", true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public boolean onItemSelected(int i, SShare share) {

        // On that product, evaluation libraries accept only shares whose voiceAssess is ok. Any
        // other share shows a toast and leaves the picks unchanged.
        if (isEvaluateLib && AppBootstrap.userSession.isLskejProduct() && eVoiceAssessType.ok != share.voiceAssess) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_book_unsupport_evaluating), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Folders are never picked: they go to the listener as a paper when one is set, and
        // otherwise a folder page is opened.
        if (share.isFolder()) {
            if (selectListener != null) {
                selectListener.onPaperSelected(share.toPaper());
            } else {
                openFolder(share);
            }
            return false;
        }
        // 第一次点击幻灯将该对象放入选择队列，再次点击去除
        if (selectedShares.containsKey(share.shareId)) {
            selectedShares.remove(share.shareId);
        } else {
            selectedShares.put(share.shareId, share);
        }

        // Every branch returns false.
        return false;
    }

    @Override
    public void clear() {
        this.keyword = "";
    }

    @Override
    public void setHint(String s) {

        this.keyword = s;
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
    public void bindCell(int index, View view, SShare share) {
        // Cells whose tag is not a BookItemHolder are left untouched.
        if (view.getTag() instanceof BookItemHolder) {
            BookItemHolder viewHolder = (BookItemHolder) view.getTag();
            // Runs for every share before bind, not only in evaluation libraries.
            viewHolder.updateShareVoiceAssess(share);
            viewHolder.bind(index, share, false);

            // 是否被选中显示对勾
            if (selectedShares != null && selectedShares.containsKey(share.shareId)) {
                viewHolder.collectBtn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.collectBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void setCellVisible(View view, boolean visable) {

    }

    @Override
    public void loadPage(int startItemIndex, int pageSize, final ListCallback<SShare> callback) {
        // Branches are checked in order: search, public library, dubbing category, then the
        // general loader, and the first true one wins. For example, a dubbing category in a public
        // library still uses searchShares.
        if (isSearch) {
            // Searches books inside categoryId with the current keyword, then converts each
            // returned paper to a share.
            ServiceRegistry.media.getFolderPapers(categoryId, startItemIndex, pageSize, keyword, eSearchType.book, new ServiceCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse result, Exception ex) {
                    if(ErrorHandler.handleResponse(activity,result,ex, SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_get_book),false,true)){
                        List<SShare> shares = new ArrayList<>();
                        for (Paper paper : result.papers) {
                            shares.add(paper.toShare());
                        }
                        callback.onDataLoaded(shares,null);
                        return;
                    }
                    callback.onDataLoaded(null,new ServiceResult(ex));
                }
            });
        } else if (isPublicLib) {
            // Public-library results already arrive as shares, so no conversion is done.
            ServiceRegistry.shareService.searchShares(keyword, startItemIndex, pageSize, new ServiceCallback<SharesResponse>() {
                @Override
                public void onResult(SharesResponse result, Exception ex) {
                    // When this returns false, the loader gets a null list and a ServiceResult
                    // wrapping ex.
                    if(ErrorHandler.handleErrorWithMessage(activity,result,ex, SkinUtils.getString(R.string.description_hqjc))){
                        callback.onDataLoaded(result.shares,null);
                        return;
                    }
                    callback.onDataLoaded(null,new ServiceResult(ex));
                }
            });
        } else if (category != null && category.isDubbing) {
            // Lists the user's own dubbing videos, whatever folderId or categoryId hold.
            ServiceRegistry.media.getMinePapers(eBookType.dubbing_video, startItemIndex, pageSize, keyword, eSearchType.book, new ServiceCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse result, Exception ex) {
                    if(ErrorHandler.handleResponse(activity,result,ex, SkinUtils.getString(R.string.message_tst_get_book),false,true)){
                        List<SShare> shares = new ArrayList<>();
                        for (Paper paper : result.papers) {
                            shares.add(paper.toShare());
                        }
                        callback.onDataLoaded(shares,null);
                        return;
                    }
                    callback.onDataLoaded(null,new ServiceResult(ex));
                }
            });
        } else {
            PaperListUtils.loadPapers(eSearchType.book, startItemIndex, pageSize, keyword, fromCategory, categoryId, new ServiceCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse result, Exception ex) {
                    if (ErrorHandler.handleErrorWithMessage(activity, result, ex, SkinUtils.getString(R.string.description_hqjc))) {
                        ArrayList<SShare> shares = new ArrayList<>();
                        // A null or empty paper list gives an empty share list rather than an
                        // error.
                        if (result.papers != null && result.papers.size() > 0) {
                            for (Paper paper : result.papers) {
                                shares.add(paper.toShare());
                            }
                        }
                        callback.onDataLoaded(shares,null);
                        return;
                    }
                    callback.onDataLoaded(null,new ServiceResult(ex));
                }
            });
        }
    }

    private void openFolder(SShare share) {
        // Passes the folder's mediaId and title, the current fromType and folderId, and whether
        // the folder is the user's dubbing folder.
        SelectActivity.startForFolder(activity, share.mediaId, share.title, fromType, folderId, share.folderType == eFolderType.my_dubbing_folder);
    }

    public String getFolderId() {
        return folderId;
    }

    public static final class SelectBookBundle implements iSelectCreatorListener<SShare> {

        private String mTitle, mFrom, mCategoryid;
        private boolean mIsPublicLib;
        /**
         * Public, unlike the other bundle settings, so code outside the bundle can read it.
         */
        public boolean mIsEvaluateLib;
        private LSCategory mCategory;

        public SelectBookBundle(String title, boolean isPublicLib, boolean isEvaluateLib, String categoryId, String from, LSCategory category) {
            mTitle = title;
            mIsPublicLib = isPublicLib;
            mIsEvaluateLib = isEvaluateLib;
            mCategoryid = categoryId;
            mFrom = from;
            mCategory = category;
        }

        @Override
        public SelectListener<SShare> creator(BaseActivity activity) {
            // Always uses the library constructor, so pickers made by a bundle never take the
            // search branch.
            SelectAddToCategory internal = new SelectAddToCategory(activity, mTitle, mIsPublicLib, mIsEvaluateLib, mCategoryid, mFrom, mCategory);
            return internal;
        }
    }

    public void setSelectListener(PaperSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
