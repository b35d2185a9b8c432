/*
 * Fetches paged word lists from ServiceRegistry.libraryService, prepares them for display, and
 * sends selection changes back to the same service. Each load method shows progress if asked and
 * picks the own-account or by-user endpoint by comparing userId with the session user. It passes
 * the PageLoader's currentPage and nextPage with the request. The reply goes to a matching handler
 * that stores the total, sets each word's check flag from WordCheckHelper, inserts date header
 * rows and hands the list to PageLoader.onLoadResult. Header dates are kept across pages in
 * selectedWords until a refresh, and every handler ends by notifying the listener and hiding
 * progress, on success or failure.
 */
package app.wordlist2;

import android.app.Activity;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.social.model.MemorizeWordsResponse;
import com.quanevan.service.social.model.eQueryMyWordsSourceEnum;
import com.quanevan.service.social.model.eReciteWordLexiconGraspJoinType;
import com.quanevan.service.social.model.eWordListType;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;
import java.util.List;

import app.helper.TimeUtils;

import app.widget.PageLoader;

public class WordListLoader {

    /**
     * Supplies the paging positions (currentPage, nextPage) for every request and receives every
     * loaded page through onLoadResult.
     */
    private PageLoader view;
    /**
     * Selection state shared with the screen: read for check flags and for the words sent by the
     * bulk actions, and told to refreshState after each successful load.
     */
    private WordCheckHelper config;
    /**
     * Passed to ResponseChecker.handleResponse and used for the loading overlay, which only a
     * BaseActivity provides.
     */
    private Activity activity;
    /**
     * Raw total from the latest successful response of any list type; stays null until the first
     * success.
     */
    private String total;

    /**
     * Date labels already emitted as header rows in the current list, so a date group that spans
     * two pages gets only one header. Only buildWordList with refresh set clears it.
     */
    private List<String> selectedWords = new ArrayList<>();

    public interface LoadFinishListener {
        void onFinished();
    }

    /**
     * Optional; when null, nothing is notified. Called at the end of every load handler, before
     * the overlay is hidden.
     */
    private LoadFinishListener listener;

    public void setListener(LoadFinishListener listener) {
        this.listener = listener;
    }

    public WordListLoader(Activity activity, PageLoader pageLoadView, WordCheckHelper helper) {
        this.view = pageLoadView;
        this.activity = activity;
        this.config = helper;
    }

    public void showProgress(){
        // Other Activity types have no loading overlay here, so the call is skipped for them.
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingOnUi();
        }
    }

    public void hideProgress(){
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
    }

    public String getTotal(){
        // Falls back to "0" while no load has succeeded (total still null) or when the server sent
        // an empty total.
        return TextUtils.isEmpty(total)? "0" : total;
    }

    /**
     * Returns a new list in which each word is preceded, at the first appearance of its date
     * label, by a header Word(1, label). A type other than the four handled below leaves t null,
     * so those words get no headers.
     */
    private List<Word> buildWordList(boolean refresh, List<Word> words, eWordListType type) {
        List<Word> list = new ArrayList<>();
        if (refresh) {
            selectedWords.clear();
        }
        if (words != null) {
            for (Word w: words) {
                String t = null;
                // The label is "MM.dd" unless TimeUtils.allInCurrentYear rejects the date, in
                // which case the year is added as "yyyy.MM.dd".
                String dateFormat = "MM.dd";
                // Each list type dates its rows by a different field: reviewing by studyDate,
                // collected and grasped words by joinDate, wrong words by latestWrongTime.
                if (type == eWordListType.reviewing) {
                    final String date = w.studyDate;
                    if (!TimeUtils.allInCurrentYear(date)) {
                        dateFormat = "yyyy.MM.dd";
                    }
                    t = TimeUtils.reformatAnyDate(date, dateFormat);
                } else if (type == eWordListType.lexiconCollect || type == eWordListType.lexiconGrasp) {
                    final String date = w.joinDate;
                    if (!TimeUtils.allInCurrentYear(date)) {
                        dateFormat = "yyyy.MM.dd";
                    }
                    t = TimeUtils.reformatAnyDate(date, dateFormat);
                } else if (type == eWordListType.lexiconWrong) {
                    final String date = w.latestWrongTime;
                    if (!TimeUtils.allInCurrentYear(date)) {
                        dateFormat = "yyyy.MM.dd";
                    }
                    t = TimeUtils.reformatAnyDate(date, dateFormat);
                }

                // Example: page one ends with two words labelled A, and page two starts with
                // another word labelled A. selectedWords still holds A, so page two adds no header
                // and the word continues the earlier group.
                if (!TextUtils.isEmpty(t) && !selectedWords.contains(t) ) {
                    selectedWords.add(t);
                    // Header rows are built here and never pass through markChecked.
                    Word newWord = new Word(1, t);
                    list.add(newWord);
                }
                // The check flag is set before the word enters the list, so the view gets it
                // already marked.
                markChecked(w);
                list.add(w);
            }
        }
        return list;
    }

    /**
     * Only ever sets check to true, so a word already checked stays checked. In select-all mode,
     * selectedWordTexts acts as the texts left out: a word is checked unless its text appears
     * there. Otherwise WordCheckHelper.isSelected decides.
     */
    private void markChecked(Word word) {
        if (config.allSelected) {
            if (!config.selectedWordTexts.contains(word.word)) {
                word.check = true;
            }
        } else {
            if (config.isSelected(word)) {
                word.check = true;
            }
        }
    }

    private void onReviewingWordsLoaded(boolean refresh, MemorizeWordsResponse response, Exception ex) {
        // handleResponse decides success from both response and ex. The else branch reads nothing
        // from response, which may be null there.
        if (ResponseChecker.handleResponse(activity, response, ex, "", false, true)) {
            // Overwritten only on success, so a failed page keeps the previous total.
            total = response.total;
            List<Word> list = buildWordList(refresh, response.words, eWordListType.reviewing);

            // view.nextPage is read when the callback runs, not when the request was made.
            view.onLoadResult(true, refresh, list, view.nextPage);
            // Runs only on success and after the new page has reached the view.
            config.refreshState();
        } else {
            // A failure still reports to the view, with a null list and the same refresh flag.
            view.onLoadResult(false, refresh, null, view.nextPage);
        }
        if (listener != null) {
            listener.onFinished();
        }
        hideProgress();
    }

    /**
     * The today list skips buildWordList and selectedWords. It has a single header, the current
     * date from formatNow, and adds it only on refresh.
     */
    private void onTodayWordsLoaded(boolean refresh, MemorizeWordsResponse response, Exception ex) {
        if (ResponseChecker.handleResponse(activity, response, ex, "", false, true)) {
            total = response.total;
            List<Word> list = null;
            if (response.words != null) {
                // Checks are set on the response objects themselves, because later pages hand
                // these same objects straight to the view.
                for (Word w: response.words) {
                    markChecked(w);
                }
            }

            if (refresh) {
                list = new ArrayList<>();
                // An empty or null reply on refresh gives an empty list with no header, so the
                // view never gets a lone date row.
                if (response.words != null && response.words.size() > 0) {
                    Word newWord = new Word(1, TimeUtils.formatNow("MM.dd"));
                    list.add(newWord);
                    list.addAll(response.words);
                }
                view.onLoadResult(true, true, list, view.nextPage);
            } else {
                // Later pages pass response.words as received, possibly null, with no header.
                view.onLoadResult(true, false, response.words, view.nextPage);
            }
            config.refreshState();
        } else {
            view.onLoadResult(false, refresh, null, view.nextPage);
        }
        if (listener != null) {
            listener.onFinished();
        }
        hideProgress();
    }

    /**
     * Same flow as the reviewing handler, but groups rows by latestWrongTime.
     */
    private void onWrongWordsLoaded(boolean refresh, MemorizeWordsResponse response, Exception ex) {
        if (ResponseChecker.handleResponse(activity, response, ex, "", false, true)) {
            total = response.total;
            List<Word> list = buildWordList(refresh, response.words, eWordListType.lexiconWrong);

            view.onLoadResult(true, refresh, list, view.nextPage);
            config.refreshState();
        } else {
            view.onLoadResult(false, refresh, null, view.nextPage);
        }

        if (listener != null) {
            listener.onFinished();
        }
        hideProgress();
    }

    /**
     * Same flow, grouped by joinDate.
     */
    private void onGraspWordsLoaded(boolean refresh, MemorizeWordsResponse response, Exception ex) {
        if (ResponseChecker.handleResponse(activity, response, ex, "", false, true)) {
            total = response.total;
            List<Word> list = buildWordList(refresh, response.words, eWordListType.lexiconGrasp);
            view.onLoadResult(true, refresh, list, view.nextPage);
            config.refreshState();
        } else {
            view.onLoadResult(false, refresh, null, view.nextPage);
        }

        if (listener != null) {
            listener.onFinished();
        }
        hideProgress();
    }

    /**
     * Same flow, grouped by joinDate.
     */
    private void onCollectWordsLoaded(boolean refresh, MemorizeWordsResponse response, Exception ex) {
        if (ResponseChecker.handleResponse(activity, response, ex, "", false, true)) {
            total = response.total;
            List<Word> list = buildWordList(refresh, response.words, eWordListType.lexiconCollect);
            view.onLoadResult(true, refresh, list, view.nextPage);
            config.refreshState();
        } else {
            view.onLoadResult(false, refresh, null, view.nextPage);
        }

        if (listener != null) {
            listener.onFinished();
        }
        hideProgress();
    }

    /**
     * In select-all mode it sends selectedWordTexts and libId to addAllToCollect; otherwise it
     * sends the selected Word objects to addToCollect and libId is unused. Progress is shown here,
     * but nothing in this class hides it for these calls; hideProgress is public so the callback
     * can do it.
     */
    public void loadWords(String libId, ResponseCallback<ServiceResponse> callback) {
        if (config.allSelected) {
            showProgress();
            ServiceRegistry.libraryService.addAllToCollect(config.selectedWordTexts, libId, callback);
        } else {
            showProgress();
            ServiceRegistry.libraryService.addToCollect(config.selectedWords, callback);
        }
    }

    /**
     * Same branching as loadWords, against addAllToGrasp and addToGrasp.
     */
    public void loadMoreWords(String libId, ResponseCallback<ServiceResponse> callback) {
        if (config.allSelected) {
            showProgress();
            ServiceRegistry.libraryService.addAllToGrasp(config.selectedWordTexts, libId, callback);
        } else {
            showProgress();
            ServiceRegistry.libraryService.addToGrasp(config.selectedWords, callback);
        }
    }

    /**
     * Sends selectedWordTexts to clearCollect whatever allSelected is.
     */
    public void submitSelectedWords(ResponseCallback<ServiceResponse> callback) {
        showProgress();
        ServiceRegistry.libraryService.clearCollect(config.selectedWordTexts, callback);
    }

    /**
     * Sends selectedWordTexts to clearGrasp whatever allSelected is.
     */
    public void submitAllWords(ResponseCallback<ServiceResponse> callback) {
        showProgress();
        ServiceRegistry.libraryService.clearGrasp(config.selectedWordTexts, callback);
    }

    // 移除单词
    public void removeWordTextsFromList(ResponseCallback<ServiceResponse> callback) {
        // With nothing selected it returns without a request or overlay, and the callback is never
        // invoked.
        if (config.selectedWords.size() > 0) {
            showProgress();
            // Word objects are reduced to their text before being sent to deleteFromCollect.
            List<String> wordTexts = new ArrayList<>();
            for (Word w: config.selectedWords) {
                wordTexts.add(w.word);
            }
            ServiceRegistry.libraryService.deleteFromCollect(wordTexts, callback);
        }
    }

    public void addWordTextsToList(ResponseCallback<ServiceResponse> callback) {
        // Same guard and text reduction as the collect removal, but the texts go to
        // deleteFromGrasp.
        if (config.selectedWords.size() > 0) {
            showProgress();
            List<String> wordTexts = new ArrayList<>();
            for (Word w: config.selectedWords) {
                wordTexts.add(w.word);
            }
            ServiceRegistry.libraryService.deleteFromGrasp(wordTexts, callback);
        }
    }

    // 加载近期学习的词语
    public void loadReviewingWords(final boolean refresh, boolean progress, String userId) {
        // With progress false no overlay is shown, though the handler still calls hideProgress at
        // the end.
        if (progress) {
            showProgress();
        }
        // The session's own user gets the plain endpoint; anyone else gets the ByUser variant,
        // which takes userId.
        if (AppBootstrap.userSession.isCurrentUserId(userId)) {
            // refresh is final so the anonymous callback can capture it; both branches reach the
            // same handler.
            ServiceRegistry.libraryService.getReviewedWords(view.currentPage, view.nextPage, new ResponseCallback<MemorizeWordsResponse>() {
                @Override
                public void onResult(MemorizeWordsResponse response, Exception ex) {
                    onReviewingWordsLoaded(refresh, response, ex);
                }
            });
        } else {
            ServiceRegistry.libraryService.getReviewedWordsByUser(userId, view.currentPage, view.nextPage, new ResponseCallback<MemorizeWordsResponse>() {
                @Override
                public void onResult(MemorizeWordsResponse response, Exception ex) {
                    onReviewingWordsLoaded(refresh, response, ex);
                }
            });
        }
    }

    //今日学习的词语
    public void loadTodayWords(final boolean refresh, boolean progress, String userId) {
        if (progress) {
            showProgress();
        }
        if (AppBootstrap.userSession.isCurrentUserId(userId)) {
            // Like loadReviewingWords, but for today's words, and the reply goes to
            // onTodayWordsLoaded.
            ServiceRegistry.libraryService.getLearnedTodayWords(view.currentPage, view.nextPage, new ResponseCallback<MemorizeWordsResponse>() {
                @Override
                public void onResult(MemorizeWordsResponse response, Exception ex) {
                    onTodayWordsLoaded(refresh, response, ex);
                }
            });
        } else {
            ServiceRegistry.libraryService.getLearnedTodayWordsByUser(userId, view.currentPage, view.nextPage, new ResponseCallback<MemorizeWordsResponse>() {
                @Override
                public void onResult(MemorizeWordsResponse response, Exception ex) {
                    onTodayWordsLoaded(refresh, response, ex);
                }
            });
        }
    }

    // 读取错词
    public void loadWrongWords(final boolean refresh, boolean progress, String userId, String wordTextOrder, String orderType) {
        if (progress) {
            showProgress();
        }
        if (AppBootstrap.userSession.isCurrentUserId(userId)) {
            // wordTextOrder and orderType pass through unchanged to both endpoints.
            ServiceRegistry.libraryService.getWrongWords(view.currentPage, view.nextPage, wordTextOrder, orderType, new ResponseCallback<MemorizeWordsResponse>() {
                @Override
                public void onResult(MemorizeWordsResponse response, Exception ex) {
                    onWrongWordsLoaded(refresh, response, ex);
                }
            });
        } else {
            ServiceRegistry.libraryService.getWrongWordsByUser(userId, view.currentPage, view.nextPage, wordTextOrder, orderType, new ResponseCallback<MemorizeWordsResponse>() {
                @Override
                public void onResult(MemorizeWordsResponse response, Exception ex) {
                    onWrongWordsLoaded(refresh, response, ex);
                }
            });
        }
    }

    // 读词库
    public void loadGraspWords(final boolean refresh, boolean progress, String userId, eReciteWordLexiconGraspJoinType joinType, eQueryMyWordsSourceEnum source) {
        if (progress) {
            showProgress();
        }
        if (AppBootstrap.userSession.isCurrentUserId(userId)) {
            // joinType and source pass through unchanged to both endpoints.
            ServiceRegistry.libraryService.getGraspWords(view.currentPage, view.nextPage, joinType, source, new ResponseCallback<MemorizeWordsResponse>() {
                @Override
                public void onResult(MemorizeWordsResponse response, Exception ex) {
                    onGraspWordsLoaded(refresh, response, ex);
                }
            });
        } else {
            ServiceRegistry.libraryService.getGraspWordsByUser(userId, view.currentPage, view.nextPage, joinType, source, new ResponseCallback<MemorizeWordsResponse>() {
                @Override
                public void onResult(MemorizeWordsResponse response, Exception ex) {
                    onGraspWordsLoaded(refresh, response, ex);
                }
            });
        }
    }

    // 读单词集
    public void loadCollectWords(final boolean refresh, boolean progress, String userId) {
        if (progress) {
            showProgress();
        }
        if (AppBootstrap.userSession.isCurrentUserId(userId)) {
            // Same own-versus-other branching for the collected list; both branches reach
            // onCollectWordsLoaded.
            ServiceRegistry.libraryService.getCollectWords(view.currentPage, view.nextPage, new ResponseCallback<MemorizeWordsResponse>() {
                @Override
                public void onResult(MemorizeWordsResponse response, Exception ex) {
                    onCollectWordsLoaded(refresh, response, ex);
                }
            });
        } else {
            ServiceRegistry.libraryService.getCollectWordsByUser(userId, view.currentPage, view.nextPage, new ResponseCallback<MemorizeWordsResponse>() {
                @Override
                public void onResult(MemorizeWordsResponse response, Exception ex) {
                    onCollectWordsLoaded(refresh, response, ex);
                }
            });
        }
    }
}
