/*
 * Loads and updates a learner's word lists for a WordListView screen by calling the library and
 * homework services and reporting back through the view. Simple actions, such as submitting a
 * result, marking a word understood, or collecting and uncollecting it, show loading, make one
 * call and update the view in its callback. Word groups are built in two stages joined by
 * TaskWaiter. First the word list is fetched: today's words, or several pages from one tab. Then
 * noise words and word details are requested side by side, and showWordGroups gets the list and
 * wordsMap, or empty collections on failure.
 */
package com.quanevan.tyty.inst.ui.memorizeWords

import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ResponseCallback
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.common.ServiceResponse
import com.quanevan.service.media.model.Word
import com.quanevan.service.social.model.MemorizeWordsResponse
import com.quanevan.service.social.model.ReciteWordStudyResultArguBean
import com.quanevan.service.user.model.DataStartAndEnd
import com.quanevan.service.user.model.NoiseWordsResponse
import com.quanevan.service.user.model.TodayStudyWordResponse
import com.quanevan.service.user.model.gson_ReciteWordStudyProgressNoiseWordArgu
import app.proficient.WordListView
import app.util.TaskWaiter
import app.util.ToastUtils
import callback.BooleanFinishListener
import callback.ValueCallback2
import resource.SkinUtils
import com.quanevan.tyty.inst.R

class LearnWordsPresenter : BasePresenter<WordListView>(){
    /**
     * Set by loadWordDetails from the detail query; each successful load replaces it.
     */
    var words: List<Word>? = null
    /**
     * Holds the server's noiseWordsMap. showWordGroups is handed it with !! only after
     * loadNoiseWords has stored it and reported success.
     */
    var wordsMap: HashMap<String, List<Word>>? = null
    var studyPlanId: String? = null
    /** The group of today's words, as the server answered; the activity sends it with a review. */
    var groupCode: String? = null
    /**
     * Must be set before loadPageWords, which reads it with !! and uses only the first entry of
     * pageList.
     */
    var pageInfo: DataStartAndEnd? = null


    /**
     * On success the view reloads its words. On any failure the same bean is sent again from
     * inside the callback, with a new loading indicator each time, so this repeats until a call
     * succeeds.
     */
    fun submitStudyResult(bean: ReciteWordStudyResultArguBean) {
        getView().showLoading();
        ServiceRegistry.libraryService.submitReciteResult(bean, object : ResponseCallback<ServiceResponse> {
            override fun onResult(response: ServiceResponse?, exception: Exception?) {
                getView().hideLoading()
                if (ErrorHandler.handleResponse(getView().context, response, exception, "submitStudyProgressResult", false, true)) {
                    getView().refreshWords()
                } else {
                   submitStudyResult(bean)
                }
            }
        })

    }


    /**
     * Sends the word as a one-item list. On success a toast confirms it and the detail view is
     * shown with the word; on failure the detail is shown with null.
     */
    fun addUnderstoodWord(word: Word) {
        getView().showLoading()
        ServiceRegistry.libraryService.addToGrasp(arrayListOf(word), object : ResponseCallback<ServiceResponse> {
            override fun onResult(serviceResponse: ServiceResponse?, exception: Exception?) {
                getView().hideLoading()
                if (ErrorHandler.handleResponse(getView().context, serviceResponse, exception, "addMyUnderstoodWords", false, true)) {
                    ToastUtils.showToast(getView().context, SkinUtils.getString(R.string.description_word_dcybs))
                    getView().showWordDetail(word, true, true)
                } else {
                    getView().showWordDetail(null, false, false)
                }
            }
        })
    }

    /**
     * Adding sends the Word object, while removing sends only its word string, so both lists are
     * built up front though only one is used. The checked state changes only on success; a failure
     * just hides loading.
     */
    fun setWordCollected(word: Word, collected: Boolean) {
        val list = ArrayList<Word>()
        list.add(word)
        val strings = ArrayList<String>()
        strings.add(word.word)
        getView().showLoading()
        if (collected) {
            ServiceRegistry.libraryService.addToCollect(list, object : ResponseCallback<ServiceResponse> {
                override fun onResult(serviceResponse: ServiceResponse?, exception: Exception?) {

                    getView().hideLoading()
                    if (ErrorHandler.handleResponse(getView().context, serviceResponse, exception, "addMyCollectWords", false, true)) {
                        ToastUtils.showToast(getView().context, SkinUtils.getString(R.string.description_word_ysczscb))
                        getView().setWordChecked(word, true)
                    }
                }
            })
        } else {
            ServiceRegistry.libraryService.deleteFromCollect(strings, object : ResponseCallback<ServiceResponse> {
                override fun onResult(serviceResponse: ServiceResponse?, exception: Exception?) {
                    getView().hideLoading()
                    if (ErrorHandler.handleResponse(getView().context, serviceResponse, exception, "deleteMyCollectWords", false, true)) {
                        ToastUtils.showToast(getView().context, SkinUtils.getString(R.string.description_word_yqxsc))
                        getView().setWordChecked(word, false)
                    }
                }
            })
        }
    }


    /**
     * Removes by word string. Success shows the word's detail with both flags false; failure shows
     * the detail with null.
     */
    fun removeUnderstoodWord(word: Word) {
        getView().showLoading()
        ServiceRegistry.libraryService.deleteFromGrasp(arrayListOf(word.word),
                object : ResponseCallback<ServiceResponse> {
                    override fun onResult(serviceResponse: ServiceResponse?, exception: Exception?) {
                        getView().hideLoading()
                        if (ErrorHandler.handleResponse(getView().context, serviceResponse, exception, "deleteMyUnderstoodWords", false, true)) {
                            ToastUtils.showToast(getView().context, SkinUtils.getString(R.string.description_word_yqxbs))
                            getView().showWordDetail(word, false, false)
                        } else {
                            getView().showWordDetail(null, false, false)
                        }
                    }
                })
    }


    /**
     * Fetches today's words for the plan, then runs the second stage on their word strings. Every
     * exit path hides loading and calls showWordGroups, with empty collections when the answer
     * fails or has no words. The studyPlanId argument, not the stored field, goes to
     * loadNoiseWords.
     */
    fun loadTodayWords(studyPlanId: String, type: String) {
        ServiceRegistry.homeworkService.getTodayStudyWords(studyPlanId, type, object : ResponseCallback<TodayStudyWordResponse> {
            override fun onResult(todayStudyWordResponse: TodayStudyWordResponse?, error: Exception?) {
                if (ErrorHandler.handleResponse(getView().context, todayStudyWordResponse, error, "", false, true)) {
                    if (todayStudyWordResponse!!.words != null && todayStudyWordResponse.words.size > 0) {

                        this@LearnWordsPresenter.studyPlanId = todayStudyWordResponse.groupCode
                        this@LearnWordsPresenter.groupCode = todayStudyWordResponse.groupCode

                        // Copies each word's text, in order, into an array sized to the list. Both
                        // second-stage requests take this array.
                        val wwords = Array(todayStudyWordResponse.words.size) { "" }
                        run {
                            var i = 0
                            for (todayWord in todayStudyWordResponse.words) {
                                wwords[i] = todayWord.word
                                i++
                            }
                        }
                        // There is one wait handle per parallel request. The finish callback's
                        // flag is treated as success of the pair, and on true wordsMap is read
                        // with !!.
                        val waiter = TaskWaiter("getData")

                        loadNoiseWords(studyPlanId, wwords, waiter.newWaitHandle("getTodayStudyWords"))
                        loadWordDetails(wwords, waiter.newWaitHandle("getLexiconWordsDetails"))
                        waiter.setFinishCallback { response ->
                            getView().hideLoading()
                            if (response) {
                                // The list shown is the one from getTodayStudyWords, not the
                                // detailed words stored by loadWordDetails.
                                getView().showWordGroups(todayStudyWordResponse.words, wordsMap!!)
                            } else {
                                getView().showWordGroups(ArrayList<Word>(), HashMap())
                            }
                        }
                    } else {
                        getView().showWordGroups(ArrayList<Word>(), HashMap())
                        getView().hideLoading()
                    }
                } else {
                    getView().hideLoading()
                    getView().showWordGroups(ArrayList<Word>(), HashMap())
                }

            }
        })
    }


    /**
     * Looks up the given words and stores the answer's words in the words field before reporting
     * true. Errors report false and leave the field unchanged.
     */
    fun loadWordDetails(wordStr: Array<String>, listener: BooleanFinishListener) {
        ServiceRegistry.libraryService.queryWords(wordStr.asList(),
                object : ResponseCallback<TodayStudyWordResponse> {
                    override fun onResult(todayStudyWordResponse: TodayStudyWordResponse?, error: Exception?) {
                        if (ErrorHandler.handleResponse(getView().context, todayStudyWordResponse,error,  "", false, true)) {
                            words = todayStudyWordResponse!!.words
                            listener.onFinish(true)
                        } else {
                            listener.onFinish(false)
                        }
                    }
                })

    }

    /**
     * Stores the server's noise-word map before reporting true, so reading wordsMap after a true
     * result gives this call's map. Errors report false and keep the old map.
     */
    fun loadNoiseWords(studyPlanId: String, wordStr: Array<String>, listener: BooleanFinishListener) {
        val gsonnoiseWordargu = gson_ReciteWordStudyProgressNoiseWordArgu(studyPlanId, "3", wordStr)
        ServiceRegistry.homeworkService.getNoiseWords(gsonnoiseWordargu, object : ResponseCallback<NoiseWordsResponse> {
            override fun onResult(noiseWordsResponse: NoiseWordsResponse?, error: Exception?) {
                if (ErrorHandler.handleResponse(getView().context, noiseWordsResponse, error, "", false, true)) {
                    wordsMap = noiseWordsResponse!!.noiseWordsMap
                    listener.onFinish(true)
                } else {
                    listener.onFinish(false)
                }
            }
        })
    }

    /**
     * Appends each page's words to one shared list and always reports true, even when
     * loadMemorizeWords passed an empty list after an error. Pages land in the order their answers
     * arrive, not in page order.
     */
    class WordsCollector(private val list: MutableList<Word>, private val finishListener: BooleanFinishListener) : ValueCallback2<List<Word>> {

        override fun onValue(resp: List<Word>) {
            list.addAll(resp)
            finishListener.onFinish(true)
        }
    }

    /**
     * Loads every page range in pageList[0] from the tab wordLV side by side, then hands the
     * combined list to onSpecialTrainingLoaded. One wait handle is made per page, and the finish
     * callback is registered before the first request is sent.
     */
    fun loadPageWords(studyPlanId: String, wordLV: Int) {
        val pageList = pageInfo!!.pageList
        val pages = pageList[0]
        val waiter = TaskWaiter("getSpecialTraining")
        val collectors = ArrayList<BooleanFinishListener>()
        for (i in pages.indices) {
            collectors.add(waiter.newWaitHandle("getTodayStudyWords-$i"))
        }
        // The collectors fill this local list, not the words field, and the later stages read it.
        val words = ArrayList<Word>()

        waiter.setFinishCallback { response -> onSpecialTrainingLoaded(words, this, studyPlanId, response) }

        for (i in pages.indices) {
            val page = pages[i]
            val collector = collectors[i]
            loadMemorizeWords(wordLV, page.start, page.end, WordsCollector(words, collector))
        }
    }

    /**
     * Second stage for paged loads. An empty combined list ends with empty groups; otherwise noise
     * words and details are requested for the word strings. groupCode here is the studyPlanId
     * passed to loadPageWords.
     */
    private fun onSpecialTrainingLoaded(words: MutableList<Word>, presenter: LearnWordsPresenter, groupCode: String, response: Boolean) {
        if (response) {
            // Collectors never report failure, so failed pages show up here only as missing words.
            // If every page fails, this branch shows empty groups.
            if (words.size == 0) {
                presenter.getView().hideLoading()
                presenter.getView().showWordGroups(ArrayList<Word>(), HashMap())
            } else {
                val wwords = Array(words.size) { "" }
                run {
                    var i = 0
                    for (todayWord in words) {
                        wwords[i] = todayWord.word
                        i++
                    }
                }

                if (wwords.size != 0) {
                    val waiter = TaskWaiter("getSpecialTraining")
                    presenter.loadNoiseWords(groupCode, wwords, waiter.newWaitHandle("getTodayStudyWords"))
                    presenter.loadWordDetails(wwords, waiter.newWaitHandle("getLexiconWordsDetails"))
                    waiter.setFinishCallback { response1 -> onWordsReady(presenter, words, response1) }
                }
            }
        } else {
            presenter.getView().hideLoading()
            presenter.getView().showWordGroups(ArrayList<Word>(), HashMap())
        }
    }

    /**
     * Hides loading first in both cases. It then shows a copy of the collected list with wordsMap
     * when both requests succeeded, and empty collections otherwise.
     */
    private fun onWordsReady(presenter: LearnWordsPresenter, words: MutableList<Word>, success: Boolean) {
        presenter.getView().hideLoading()
        if (success) {
            val specialWords = ArrayList<Word>()
            specialWords.addAll(words.toList())
            presenter.getView().showWordGroups(specialWords, presenter.wordsMap!!)
        } else {
            presenter.getView().showWordGroups(ArrayList<Word>(), HashMap<String,List<Word>>())
        }
    }


    /**
     * Start and end both 0 means only the first word: the request is widened to end 1 and only
     * words[0] is kept. wordlv is the word-list tab (0 collected, 1 wrong, 2 learned today, 3 reviewing,
     * 4 mastered). Any other value sends no request, so the listener
     * is never called.
     */
    fun loadMemorizeWords(wordlv: Int, startIndex: Int, endIndex: Int, listener: ValueCallback2<List<Word>>) {
        // Only the request end is widened. startIndex and endIndex keep their values, so the
        // callback can tell the single-word case apart.
        var requestEnd = endIndex
        if (startIndex == 0 && endIndex == 0) {
            requestEnd = 1
        }
        val callback = object : ResponseCallback<MemorizeWordsResponse> {
            override fun onResult(response: MemorizeWordsResponse?, error: Exception?) {
                if (ErrorHandler.handleResponse(getView().context, response, error, "", false, true)) {
                    val result = ArrayList<Word>()
                    // Tests the original arguments, so a caller asking for 0 to 1 gets every
                    // returned word, while 0 to 0 gets at most one. An empty answer gives an empty
                    // list.
                    if (startIndex == 0 && endIndex == 0) {
                        response!!.words.firstOrNull()?.let { result.add(it) }
                    } else {
                        result.addAll(response!!.words)
                    }
                    listener.onValue(result)
                } else {
                    // Errors still call the listener, with an empty list, so to the caller a
                    // failure looks the same as a page with no words.
                    listener.onValue(ArrayList<Word>())
                }
            }
        }
        val libraryService = ServiceRegistry.libraryService
        when (wordlv) {
            0 -> libraryService.getCollectWords(startIndex, requestEnd, callback)
            1 -> libraryService.getWrongWords(startIndex, requestEnd, null, null, callback)
            2 -> libraryService.getLearnedTodayWords(startIndex, requestEnd, callback)
            3 -> libraryService.getReviewedWords(startIndex, requestEnd, callback)
            4 -> libraryService.getGraspWords(startIndex, requestEnd, null, null, callback)
        }
    }
}
