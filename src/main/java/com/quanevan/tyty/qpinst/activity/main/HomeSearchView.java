/*
 * Provides a book search page inside a larger activity. The user types or taps a keyword, the
 * social service returns matching papers, and the results replace the keyword history panel until
 * the search is cancelled. onRootViewReady wires the views once the layout exists. It loads saved
 * keywords before building the tag adapter, so the adapter wraps the same historyKeywords list.
 * The results adapter likewise shares the papers list, and both lists are changed in place before
 * their adapters are notified. Each successful search puts its keyword at the front of a history
 * capped at ten entries, stored as JSON in preferences.
 */
package com.quanevan.tyty.qpinst.activity.main;

import app.search.SearchWordAdapter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.KeyboardUtils;
import com.quanevan.tyty.inst.customView.widget.flowlayout.TagFlowLayout;
import com.quanevan.tyty.inst.ui.books.BookSubviewView;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.qpinst.activity.main.adapter.CourseItemAdapter;

import java.util.ArrayList;
import java.util.List;

import ui.listener.ChatStateListener;

import ui.subview.PageNavigator;
import ui.subview.LayoutSubview;

import app.reflect2.TypeToken;
import app.bookopen.BookOpener;
import app.selrotro.BookCache;
import app.util.ToastUtils;
import resource.SkinUtils;
import tracking.ClickTracker;

public class HomeSearchView extends LayoutSubview implements ChatStateListener {

    ImageView backButton;
    public TagFlowLayout wordFlowLayout;
    public EditText searchEdit;
    private View searchButton;
    private View searchCancel;
    private CourseItemAdapter courseAdapter;
    private RecyclerView searchList;
    private View historyLayout;
    private SearchWordAdapter tagAdapter;
    private View historyDelete;
    private boolean searching = false;
    /**
     * Backing list of courseAdapter; it is cleared and refilled rather than replaced, so the
     * adapter keeps seeing the same instance.
     */
    List<Paper> papers = new ArrayList<>();
    List<String> historyKeywords = new ArrayList<>();
    private PageNavigator listener;

    public HomeSearchView(BaseActivity activity, PageNavigator listener) {
        super(activity, R.layout.subview_home_search);
        this.listener = listener;
    }

    @Override
    public void onRootViewReady() {
        backButton = (ImageView) findView(R.id.back);
        wordFlowLayout = (TagFlowLayout) findView(R.id.word_flow_layout);
        searchEdit = (EditText) findView(R.id.search_edit);
        searchButton = findView(R.id.search_btn);
        searchCancel = findView(R.id.search_cancel);
        searchList = (RecyclerView) findView(R.id.search_list);
        historyLayout = findView(R.id.history_ll);
        historyDelete = findView(R.id.history_del);

        // Must run before SearchWordAdapter is built: loadHistory assigns a new list, and the
        // adapter has to wrap that loaded instance for the later in-place edits to show up.
        loadHistory();
        bindListeners();
        tagAdapter = new SearchWordAdapter(historyKeywords);
        wordFlowLayout.setAdapter(tagAdapter);
        wordFlowLayout.setOnTagClickListener((view, position, parent) -> {
            String t = tagAdapter.getItem(position);
            searchEdit.setText(t);
            search(t);
            return true;
        });

        // 搜索结果列表
        courseAdapter = new CourseItemAdapter(getActivity(), 0, papers, true);
        // papers is the adapter's own data list, so the clicked position indexes it directly.
        courseAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            Paper item = papers.get(position);
            SShare share = item.toShare();
            openShare(share);
        });
        searchList.setLayoutManager(new LinearLayoutManager(getActivity()));
        courseAdapter.bindToRecyclerView(searchList);
        courseAdapter.setEmptyView(R.layout.empty_home_search_list);
    }

    /**
     * The fully qualified class name namespaces the stored history, so a subclass keeps its own
     * list unless it overrides this.
     */
    protected String getHistoryKey() {
        return getClass().getName();
    }

    private void bindListeners() {
        // Back closes the whole hosting activity rather than popping this subview from the
        // navigator.
        backButton.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            getActivity().finish();
        });

        searchCancel.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            resetSearch();
        });

        searchButton.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            search(searchEdit.getText().toString().trim());
        });

        historyDelete.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            confirmClearHistory();
        });

        // Runs for any editor action. Blank text shows a toast, and the event is still consumed by
        // returning true. Focus is cleared and the keyboard hidden only when a search actually
        // starts.
        searchEdit.setOnEditorActionListener((TextView textView, int actionId, KeyEvent keyEvent) -> {
            if (TextUtils.getTrimmedLength(searchEdit.getText().toString()) > 0) {
                searchEdit.clearFocus();
                search(searchEdit.getText().toString().trim());
                KeyboardUtils.hideKeyboard(searchButton);
            } else {
                showLongToast(SkinUtils.getString(R.string.description_srkbmc));
            }
            return true;
        });
    }

    /**
     * The key is captured in the callback, so history records the text that was searched even if
     * the box changes before the reply arrives.
     */
    private void search(final String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.description_srkbmc));
        } else {
            getActivity().showLoadingOnUi();
            ServiceRegistry.socialService.searchPapers(eSearchType.book, 0, 19, searchKey, (response, ex) -> onSearchResult(searchKey, response, ex));
        }
    }

    private void onSearchResult(String searchKey, PapersResponse response, Exception ex) {
        getActivity().dismissLoading();
        // A true result from handleError is taken as success; otherwise the old results and the
        // visible panel stay as they were, though the loading indicator is already dismissed.
        if (ErrorHandler.handleError(getActivity(), response, ex)) {
            papers.clear();
            if (response.papers != null)
                papers.addAll(response.papers);
            courseAdapter.notifyDataSetChanged();
            searching = true;
            saveHistory(searchKey);

            searchList.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);
            searchCancel.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Duplicates are not moved: an existing keyword keeps its position and the list is only
     * re-saved.
     */
    private void saveHistory(String key) {
        boolean found = false;
        for (int i = 0; i < historyKeywords.size(); i++) {
            if (TextUtils.equals(historyKeywords.get(i), key)) {
                found = true;
                break;
            }
        }
        if (!found)
            historyKeywords.add(0, key);

        // At most one keyword is added per call, so dropping the last entry keeps the cap. For
        // example, ten saved keywords plus a new one gives eleven, and the oldest at index 10 is
        // removed.
        if (historyKeywords.size() > 10) {
            historyKeywords.remove(historyKeywords.size() - 1);
        }

        tagAdapter.notifyDataChanged();
        String limited = new Gson().toJson(historyKeywords);
        PreferenceHelper.putStringValue(getActivity(), getHistoryKey(), "HistorySearchList", limited);
    }

    private void loadHistory() {
        // Gson yields null when there is no stored JSON (a null or empty string), which the check
        // below turns into an empty list.
        String json = PreferenceHelper.getStringValue(getActivity(), getHistoryKey(), "HistorySearchList");
        historyKeywords = new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        if (historyKeywords == null)
            historyKeywords = new ArrayList<>();
    }

    private void confirmClearHistory() {
        if (historyKeywords.size() > 0) {
            final MessageDialog dialog = new MessageDialog(getActivity());
            dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            dialog.setMessageText(SkinUtils.getString(R.string.description_whether_delete_allrecords));
            dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
            dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> clearHistory(view));
            dialog.show();
        }
    }

    /**
     * Clears in place so the tag adapter, which holds this same list, can refresh, then stores an
     * empty JSON array so the next load also starts empty.
     */
    private void clearHistory(View view) {
        historyKeywords.clear();
        if (tagAdapter != null) {
            tagAdapter.notifyDataChanged();
        }

        PreferenceHelper.putStringValue(getActivity(), getHistoryKey(), "HistorySearchList", new Gson().toJson(historyKeywords));
    }

    @Override
    public void onStateChanged() {
        if (listener != null) {
            listener.goBack();
        }
    }

    /**
     * Returns to the history state: it empties the box and the results, hides the list and swaps
     * the cancel button back for the search button.
     */
    private void resetSearch() {
        papers.clear();
        searching = false;
        searchEdit.setText("");
        searchList.setVisibility(View.GONE);
        historyLayout.setVisibility(View.VISIBLE);
        searchCancel.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses how to open a tapped result, testing in order: folder, edu book or multi-lesson
     * share, a share offering more than one action, then everything else.
     */
    private void openShare(SShare share) {
        BookActionHelper binding = new BookActionHelper(getActivity());
        BVStoryBook bvStoryBook = BookCache.toStoryBook(share);
        // Playback and recording need the share's play-record flag, which is evaluated with speech
        // available and enabled. They also need content support, and a book not yet downloaded
        // counts as supporting both.
        boolean hasFunction = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.isSpeechEnabled());
        boolean hasPlayback = hasFunction && (!bvStoryBook.isDownloaded() || bvStoryBook.hasPictures());
        boolean hasRecord = hasFunction && (!bvStoryBook.isDownloaded() || bvStoryBook.canUserRecord());
        boolean hasExam = share.showExam();
        boolean hasVideo = BookCache.isVideoShareable(share, bvStoryBook);
        boolean hasDubbing = BookCache.isDubbingShareable(share, bvStoryBook);
        boolean hasExercise = AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isPracticeHidden();

        if (share.isFolder()) {
            BookSubviewView sub = new BookSubviewView(getActivity(), "0", share.title, true, false, null, listener, this, share.mediaId);
            listener.pushView(sub);
        } else if (share.contentType == eContentType.EduBook || share.lessonCount > 1) {
            binding.open(share, false, true);
        } else if (BookOpener.hasMultipleOptions(hasPlayback, hasRecord, hasVideo, hasExam, hasDubbing, hasExercise)) {
            if (bvStoryBook.isDownloaded() && !bvStoryBook.hasPictures()) {
                // 没图片，不能打开
            } else {
                binding.openAs(share, eBVShowType.Play, null);
            }
        } else {
            binding.open(share, true, true);
        }
    }
}
