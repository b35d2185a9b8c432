/*
 * Shows a word-learning screen: a row of tabs, one per element of a Chinese word book, and an
 * expandable list of lessons and their words for the selected tab. Loading chains service calls,
 * each shown with the loading view: grades (only when no book id was given), then the elements of
 * a book, then the words of the selected element. Tab positions index into the stored elements
 * list. Each word list replaces the adapter, whose group map is read and written through
 * getWordsByGroup and setWordsByGroup.
 */
package welleren;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.service.media.model.ChineseWordGradeResponse;
import com.quanevan.service.media.model.ChineseWordList;
import com.quanevan.service.media.model.ChineseWordbook;
import com.quanevan.service.media.model.ChineseWordsResponse;
import com.quanevan.service.media.model.ElementResponse;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.LearnWord.LearnWordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;
import ui.subview.LayoutSubview;
import ui.subview.SelectionNotifier;
import ui.subview.ViewTabGroup;

public class LearnWordMainView extends LayoutSubview {

    private LearnWordAdapter adapter;
    private NoticeScrollView scrollView;
    private ViewTabGroup tabs;
    private RecyclerView recyclerView;
    /**
     * Kept in the same order as the tabs, so a tab position maps straight to its element.
     */
    private List<ElementResponse.ChineseElementsBean> elements = new ArrayList<>();
    private String bookId;
    /**
     * Top-level rows handed to the adapter, cleared and rebuilt for each word list.
     */
    private ArrayList<com.chad.library.adapter.base.entity.IExpandable> items = new ArrayList<>();

    public LearnWordMainView(BaseActivity context, String bookId) {
        super(context, R.layout.activity_lword_main);
        this.bookId = bookId;
    }

    @Override
    protected void onRootViewReady() {
        tabs = new ViewTabGroup();
        scrollView = (NoticeScrollView) findView3(R.id.scrollview);
        recyclerView = (RecyclerView) findView3(R.id.recycle_right_layout);

        // With no book id, the book is first looked up from the grades before its elements load.
        if (bookId == null)
            loadGrades();
        else
            loadElements(bookId);
    }

    /**
     * The title serves as both the button tag and the tab key.
     */
    private void addTab(String title){
        View button = scrollView.createButton(getContext2(),title);
        button.setTag(title);
        tabs.addItem(button, button.getTag().toString());
    }

    /**
     * A new adapter is created on every load, so state held by the previous adapter is not carried
     * over; expandAll opens every lesson to show its words.
     */
    private void showWordList(List<ChineseWordbook> chineseWordbooks){
        recyclerView.setVisibility(View.VISIBLE);
        buildWordItems(chineseWordbooks);
        adapter = new LearnWordAdapter(getContext2(),items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));
        recyclerView.setAdapter(adapter);
        adapter.expandAll();

    }

    /**
     * Turns lessons into top-level rows: each word gets its lesson id and its index within the
     * lesson, and all words of a lesson go into one ChineseWordList sub-item. For example, lessons
     * with 3 and 2 words give two rows at positions 0 and 1, with word positions 0 to 2 and 0 to
     * 1.
     */
    private void buildWordItems(List<ChineseWordbook> chineseWordbooks){
        items.clear();
        for (int i = 0; i < chineseWordbooks.size(); i++) {
            ChineseWordbook wordbook = chineseWordbooks.get(i);
            for (int j = 0; j < wordbook.getChineseWords().size(); j++) {
                wordbook.getChineseWords().get(j).setParentId(wordbook.getLessonId());
                wordbook.getChineseWords().get(j).setPosition(j);
            }
            ChineseWordList chineseWordList = new ChineseWordList();
            chineseWordList.setParentId(wordbook.getLessonId());
            chineseWordList.setWords(wordbook.getChineseWords());
            wordbook.addSubItem(chineseWordList);
            wordbook.setPosition(i);
            items.add(wordbook);
        }
    }

    private void loadGrades(){
        showLoadingView();
        ServiceRegistry.chatService.getChineseWordGrades(new ResponseCallback<ChineseWordGradeResponse>() {
            @Override
            public void onResult(ChineseWordGradeResponse response, Exception e) {
                hideLoadingView();
                if(ErrorHandler.handleErrorWithMessage(getContext2(), response, e,SkinUtils.getString(R.string.message_tst_get_data))){
                    if(response.getChineseGrades() != null && response.getChineseGrades().size() > 0
                            && response.getChineseGrades().get(0).getVolumes().size() > 0){
                        // Uses the first grade's first volume; a grade with no volumes loads nothing.
                        String bookId = response.getChineseGrades().get(0).getVolumes().get(0).getBookId();
                        loadElements(bookId);
                    }
                }
            }
        });
    }

    public void loadElements(String bookId){
        showLoadingView();
        ServiceRegistry.chatService.getChineseElements(bookId, new ResponseCallback<ElementResponse>() {

            @Override
            public void onResult(ElementResponse response, Exception e) {
                hideLoadingView();
                if(ErrorHandler.handleErrorWithMessage(getContext2(), response, e,SkinUtils.getString(R.string.message_tst_get_data))) {
                    // The stored elements are replaced only by a non-empty result; an empty one
                    // clears the tabs and hides the word list but leaves the previous elements in
                    // place.
                    if (response.getChineseElements() != null && response.getChineseElements().size() > 0) {
                        elements.clear();
                        elements.addAll(response.getChineseElements());
                        setupTabs(response.getChineseElements());
                    } else {
                        scrollView.resetScroll();
                        tabs.clearItems();
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    /**
     * Rebuilds the tab row from scratch and finally selects the first tab.
     */
    private void setupTabs(List<ElementResponse.ChineseElementsBean> chineseElements) {
        scrollView.resetScroll();
        tabs.clearItems();
        Log.i("LearnWordMainSubview", "chineseElements size: "+chineseElements.size());
        for(ElementResponse.ChineseElementsBean element : chineseElements){
            Log.i("LearnWordMainSubview", "chineseElement Name: "+element.getElementName());
            addTab(element.getElementName());
        }

        Log.i("LearnWordMainSubview", "tab size: "+ tabs.getItemCount());

        tabs.setSelectionListener(new ViewTabGroup.SelectionListener() {
            @Override
            public void onItemUnselected(int position, String key) {
                SelectionNotifier.notifySelection(this, position, key);
            }

            @Override
            public void onItemSelected(int position, String key) {
                // Relies on elements having been filled from the same list passed to setupTabs, as
                // loadElements does just before calling it.
                ElementResponse.ChineseElementsBean elementsBean = elements.get(position);
                String id = elementsBean.getElementId();
                loadWords(id);
            }
        });

        tabs.selectAt(0);
    }

    private void loadWords(String elementId){
        showLoadingView();
        ServiceRegistry.chatService.getChineseWords(elementId, new ResponseCallback<ChineseWordsResponse>() {

            @Override
            public void onResult(ChineseWordsResponse response, Exception e) {
                hideLoadingView();
                if(ErrorHandler.handleErrorWithMessage(getContext2(), response, e,SkinUtils.getString(R.string.message_tst_get_data))){
                    // An empty word list hides the word list.
                    if(response.getWords() != null && response.getWords().size() > 0){
                        // The old adapter's group map is emptied before showWordList replaces the
                        // adapter.
                        if(adapter != null){
                            adapter.setWordsByGroup(new HashMap<>());
                        }
                        showWordList(response.getWords());
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Returns null until a word list has been shown.
     */
    public Map<String, List<ChineseWord>> getWordsByGroup(){
        if (adapter != null)
            return adapter.getWordsByGroup();
        return null;
    }

    public void setWordsByGroup(Map<String, List<ChineseWord>> wordsByGroup){
        if(adapter != null){
            adapter.setWordsByGroup(wordsByGroup);
        }
    }

}
