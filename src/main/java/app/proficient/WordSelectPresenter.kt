/*
 * Runs a word-recognition drill inside a learning screen: each word in the list goes through up to
 * three stages, one for each false flag among TJXY, KCXY and TYXY, and the learner picks the word
 * from a two-column grid made of the word plus its noise words. onRootViewReady binds views and
 * listeners, then calls setupRecycler and showNextWord. showNextWord walks the list cyclically and
 * hands each word to showCurrentWord, which picks the stage, fills the grid and calls
 * loadWordMedia to fetch the picture and audio. An option click stores the answer in the stage's
 * flag, plays a right or wrong sound, and either moves on or opens WordDetailOperateActivity for
 * stage 1. The word list, currentIndex, stage, surCount and the isBusy latch are shared by all
 * these paths, and the session ends through submitResults or startLearning once no word has an
 * open stage.
 */
package app.proficient

import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import callback.PairCallback

import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.common.downloader.eDownloadQuene
import com.quanevan.service.media.model.Word
import com.quanevan.tyty.common.app.AppHolder
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.customView.RoundImageView
import com.quanevan.tyty.common.ui.base.CommonItemDivider
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper
import com.quanevan.tyty.inst.ui.homework.custom.PlayAudioListener
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType
import com.quanevan.tyty.inst.ui.memorizeWords.LearnWordsActivity
import com.quanevan.tyty.inst.ui.memorizeWords.WordsOptionAdapter
import com.quanevan.tyty.inst.ui.memorizeWords.views.SeptDotView
import com.quanevan.tyty.inst.ui.memorizeWords.wordDetail.WordDetailOperateActivity
import com.zhy.autolayout.AutoConstraintLayout
import com.zhy.autolayout.AutoFrameLayout

import app.helper.SpanHelper
import app.helper.StringUtils2
import app.helper.ViewStyleHelper
import app.imageload.LoadCallback
import app.download3.DownloadResult
import download2.ResultCallback
import resource.SkinUtils
import ui.subview.LayoutSubview
import tracking.ClickTracker

/**
 * wordArrayList is changed in place: its flags are written and finished words are removed.
 * noiseWordsMap is only read, keyed by a word's text. isSpellingMode changes the dot count, the
 * dot index and the progress label. isFirstRound picks the dot count and is passed on to
 * WordDetailOperateActivity.
 */
class WordSelectPresenter(
    private val baseActivity: LearnWordsActivity,
    var mode: Int,      // in review mode, the stage (1-3) that is left open for each word
    var isReview: Boolean,
    private val tvProgress: TextView,
    private val wordArrayList: MutableList<Word>,
    private val noiseWordsMap: HashMap<String, List<Word>>,
    private val callback: WordActionCallback,
    private val isFirstRound: Boolean,
    private var isSpellingMode: Boolean
) : LayoutSubview<BaseView, BasePresenter<BaseView>>(baseActivity, R.layout.subview_lear_words) {

    /**
     * Sentence player for stage 1 sample audio; it is created on the first successful sample
     * download and reused through loadAudio after that.
     */
    private var subPlayer: AudioPlayHelper? = null

    // blocks option clicks until the current answer has been handled
    private var isBusy: Boolean = false
    /**
     * Views of the stage 1 layout (cl_content1): picture, word, example sentence and its play
     * button; showCurrentWord moves the step dots between the three stage layouts.
     */
    private lateinit var layoutTJXY: AutoConstraintLayout
    private lateinit var playSentence: ImageView
    private lateinit var septDot: SeptDotView
    private lateinit var wordBgTJXY: RoundImageView
    private lateinit var tvSentence: TextView
    private lateinit var tvWordsTJXY: TextView
    private lateinit var playWordTJXY: ImageView

    /**
     * Stage 2 layout (cl_content2): picture, word, phonetic and word play button.
     */
    private lateinit var layoutKCXY: AutoConstraintLayout
    private lateinit var wordBgKCXY: RoundImageView
    private lateinit var tvWordsKCXY: TextView
    private lateinit var playWordKCXY: ImageView
    private lateinit var tvPhonetic: TextView

    /**
     * Stage 3 layout (cl_content3), which only holds a word play button here; it is set INVISIBLE
     * rather than GONE in stages 1 and 2, so it keeps its space.
     */
    private lateinit var layouTYXY: AutoConstraintLayout
    private lateinit var playWordsTYXY: ImageView

    /**
     * Created anew by every showDialog call.
     */
    private var wordDialog: ProficientTipDialog? = null
    /**
     * Number of words that still have at least one flag false; showNextWord, refreshProgress and
     * the option click handler recompute it from the list each time rather than keeping it
     * incrementally.
     */
    private var surCount = 0

    private lateinit var recycleView: RecyclerView
    private lateinit var adapter: WordsOptionAdapter
    private lateinit var civNext: ColorFiltImageView
    private lateinit var soundPool: SoundPool
    /**
     * Sample IDs returned by SoundPool.load in onRootViewReady, played for right and wrong picks.
     */
    private var itemRightID = 0
    private var itemWrongID = 0
    /**
     * Word on screen, set only by showCurrentWord; most callbacks assert it is non-null.
     */
    private var currentWord: Word? = null
    /**
     * One player shared by the word buttons of all three stages; it is created once with the first
     * stage's button and later re-pointed with bindIcon.
     */
    private var wordPlay: AudioPlayHelper? = null
    /**
     * Stage of the current word, 1 to 3; loadWordMedia and every audio and click callback read it
     * at the moment they run.
     */
    private var stage = 1
    /**
     * Starts at -1 so that the first showNextWord increments it to 0.
     */
    private var currentIndex = -1
    /**
     * Advances to the next word and wraps around: once the last index is reached it first removes
     * every word whose three flags are true, then restarts at 0. For example, with three words at
     * index 2 where words 0 and 2 are complete, both are removed, the index becomes 0 and the one
     * remaining word is shown. When no word is left open it ends the session instead of showing a
     * word.
     */
    fun showNextWord() {

        // Stops any word or sentence audio so it does not carry over, and hides the next button
        // that a wrong answer shows.
        stopRecord()
        if (civNext.visibility == View.VISIBLE) {
            civNext.visibility = View.GONE
        }

        // Removal goes through the iterator so the list can be changed during the walk; completed
        // words are dropped only at this wrap-around point, not at the moment they are completed.
        if (currentIndex == wordArrayList.size - 1) {
            val it = wordArrayList.iterator()
            while (it.hasNext()) {
                var currentWord = it.next()
                if (currentWord.TJXY && currentWord.KCXY && currentWord.TYXY) {
                    it.remove()
                }
            }
            currentIndex = -1
        }
        currentIndex++

        surCount = wordArrayList.size

        // Remaining count: the list size minus each word whose three flags are all true.
        for (currentWord in wordArrayList) {
            if (currentWord.TJXY && currentWord.KCXY && currentWord.TYXY) {
                surCount--
            }
        }
        // Zero means every word is done, including the case where the removal above left the list
        // empty; the index is not used in this branch, so an out-of-range index is never read.
        if (surCount == 0) {
            val outString = if (isSpellingMode) {
                SkinUtils.getString(R.string.description_word_xfx)
            } else {
                SkinUtils.getString(R.string.description_word_xxx)
            };
            tvProgress.text = "$outString${0}"

            // Keeps isBusy set so no further option click is handled while the activity moves on;
            // review sessions submit results, others call startLearning.
            isBusy = true
            if (isReview) {
                baseActivity.submitResults()
            } else {
                baseActivity.startLearning()
            }
        } else {
            showCurrentWord()
        }
    }

    /**
     * Its button dismisses the dialog and passes the current word to onWordAdd, so it must only be
     * shown after a word has been shown, because currentWord is asserted non-null. Any dismissal
     * re-enables the activity's skilled button.
     */
    fun showDialog() {
        wordDialog = ProficientTipDialog(activity)
        wordDialog?.setOnDismissListener {
            baseActivity.enableSkilledButton()
        }
        wordDialog?.setClickListener(View.OnClickListener {
            ClickTracker.onClick(it)
            wordDialog?.dismiss()
            callback.onWordAdd(currentWord!!)
        })
        wordDialog?.show()
    }

    /**
     * Shows the word at currentIndex, which callers keep in range. It fills the option grid, the
     * texts and the step dots, chooses the stage from the first false flag and loads that stage's
     * media. A word whose three flags are all true falls through every branch and leaves stage and
     * the layouts unchanged.
     */
    fun showCurrentWord() {


        currentWord = wordArrayList[currentIndex]

        // Updates the progress label first, so it matches the list as it stands when the word
        // appears.
        refreshProgress()

        currentWord?.let {
            // onWordRemove is reported each time a word is displayed.
            callback.onWordRemove(it)


            // The options are the current word followed by its noise words, for example [word, a,
            // b] for noise entries [a, b]; when the map has no entry for the word's text the list
            // stays empty and the grid shows no options.
            var mList = mutableListOf<Word>()

            if (noiseWordsMap.get(it.word) != null) {
                mList.add(it)
                mList.addAll(noiseWordsMap.get(it.word)!!)
            }
            // Resets the grid state left over from the previous word's answer before the new
            // options are set.
            adapter.setCorrectPosition(-1) //置为 -1
            adapter.setHighlightPosition(0)
            adapter.setInteractive(false)
            // A read-only copy in the same order. The loop sets the highlight to the index of each
            // entry whose text equals the current word, so the last match wins; that is index 0
            // when the word appears only once.
            var sorted = mList.toList()
            var i = 0
            val iterator = sorted.iterator()
            while (iterator.hasNext()) {
                val w = iterator.next()
                if (w.word == it.word) {
                    adapter.setHighlightPosition(i)
                }
                i++
            }


            adapter.setNewData(sorted)

            tvWordsTJXY.text = it.word
            tvWordsKCXY.text = it.word
            // The sentence is filled in later, inside a post on tvWordsTJXY, after the word text
            // set above has been laid out.
            setSampleText(tvSentence, it)
            tvPhonetic.text = it.phonetic
            SkinUtils.setTextColor(tvWordsKCXY, R.color.ls_color_black)
            SkinUtils.setTextColor(tvWordsTJXY, R.color.ls_color_black)


            // Stage 1 runs while TJXY is false; its dot index is 0 in every mode.
            if (!it.TJXY) {
                this.stage = 1
                septDot.septIndex = 0
                loadWordMedia(it)
                layoutTJXY.visibility = View.VISIBLE
                layoutKCXY.visibility = View.GONE
                layouTYXY.visibility = View.INVISIBLE

                // The dots are placed to the left of the stage layout, 10 scaled units wide, with
                // bottoms aligned and a scaled 16 margin on the right and bottom.
                val lp = AutoConstraintLayout.LayoutParams(
                    AppHolder.appRuntime.dimenScaler.scaleX(10),
                    AutoConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                lp.rightToLeft = R.id.cl_content1
                lp.bottomToBottom = R.id.cl_content1
                lp.setMargins(0, 0, AppHolder.appRuntime.dimenScaler.scaleX(16), AppHolder.appRuntime.dimenScaler.scaleX(16))
                septDot.layoutParams = lp


            } else if (!it.KCXY) {
                // Stage 2 uses dot index 0 rather than 1 in spelling mode, which matches the two
                // dots that spelling mode sets in onRootViewReady.
                this.stage = 2
                if (isSpellingMode) {
                    septDot.septIndex = 0
                } else {
                    septDot.septIndex = 1
                }

                val lp = AutoConstraintLayout.LayoutParams(
                    AppHolder.appRuntime.dimenScaler.scaleX(10),
                    AutoConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                lp.rightToLeft = R.id.cl_content2
                lp.bottomToBottom = R.id.cl_content2
                lp.setMargins(0, 0, AppHolder.appRuntime.dimenScaler.scaleX(16), AppHolder.appRuntime.dimenScaler.scaleX(16))
                septDot.layoutParams = lp

                // Each branch assigns stage before calling loadWordMedia, because loadWordMedia
                // picks the play button and the autoplay behaviour from it.
                loadWordMedia(it)
                layoutTJXY.visibility = View.GONE
                layoutKCXY.visibility = View.VISIBLE
                layouTYXY.visibility = View.INVISIBLE
            } else if (!it.TYXY) {
                // Stage 3 uses dot index 1 in spelling mode and 2 otherwise.
                this.stage = 3


                if (isSpellingMode) {
                    septDot.septIndex = 1
                } else {
                    septDot.septIndex = 2
                }
                var lp= AutoConstraintLayout.LayoutParams(
                    AppHolder.appRuntime.dimenScaler.scaleX(10),
                    AutoConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                // Unlike stages 1 and 2, the dots are also aligned to the top of cl_content3,
                // which centres them vertically, and they get no bottom margin.
                lp.bottomToBottom=R.id.cl_content3
                lp.topToTop=R.id.cl_content3
                lp.rightToLeft=R.id.cl_content3
                lp.setMargins(0,0,AppHolder.appRuntime.dimenScaler.scaleX(16),0)
                septDot.layoutParams = lp
                loadWordMedia(it)
                layoutTJXY.visibility = View.GONE
                layoutKCXY.visibility = View.GONE
                layouTYXY.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Resets whichever of the two players is playing; players that have not been created yet are
     * skipped.
     */
    fun stopRecord() {
        if (wordPlay != null) {
            if (wordPlay!!.isPlaying) {
                wordPlay!!.resetPlayback()
            }
        }

        if (subPlayer != null) {
            if (subPlayer!!.isPlaying) {
                subPlayer!!.resetPlayback()
            }
        }
    }

    /**
     * Fills textView with the word's sample sentence; showCurrentWord calls it with tvSentence.
     */
    fun setSampleText(textView: TextView, mWord: Word) {
        tvWordsTJXY.post {
            // Runs after tvWordsTJXY is laid out, so its lineCount is known: a one-line word
            // leaves room for three sentence lines, a longer word for two. lineCount is always
            // read from tvWordsTJXY, whichever view is passed in.
            if (tvWordsTJXY.lineCount == 1) {
                textView.maxLines = 3
            } else {
                textView.maxLines = 2
            }

            // An empty sample clears the view and returns.
            if (StringUtils2.isEmpty(mWord.sample)) {
                textView.text = SpannableString.valueOf("")
                return@post
            }
            // When tense forms are given, the sample is passed with the theme colour and those
            // forms to SpanHelper.styleWordsIgnoreCase; otherwise it is set as plain text.
            if (mWord.tenses != null && mWord.tenses.isNotEmpty()) {
                val color: Int = SkinUtils.getColor(R.color.ls_color_theme);
                val sp = SpanHelper.styleWordsIgnoreCase(mWord.sample, color, false, *mWord.tenses)
                textView.text = sp
            } else {
                textView.text = mWord.sample
            }
        }
    }

    /**
     * Drops the current word from the list and shows the word that slides into its index, clamped
     * to the new last index. For example, removing index 2 of three words shows index 1, while
     * removing index 0 shows the former index 1 at index 0. An empty list submits results in every
     * mode, whereas showNextWord calls startLearning outside review.
     */
    fun removeCurrentWord() {
        if (wordArrayList.size > 0) {
            currentWord?.let {
                wordArrayList.remove(it)
            }
        }
        if (wordArrayList.size == 0) {
            baseActivity.submitResults()
        } else {
            if (this.currentIndex > wordArrayList.size - 1) {
                this.currentIndex = wordArrayList.size - 1
            }
            showCurrentWord()
        }
    }

    /**
     * Binds the views and sets up sound, the audio buttons and the next button, then builds the
     * grid and shows the first word. setupRecycler must run before showNextWord, because
     * showCurrentWord uses the lateinit adapter and, in review, the flags that setupRecycler sets.
     */
    override fun onRootViewReady() {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; on large screens the content is centred
        // with no margins.
        val lp: AutoFrameLayout.LayoutParams = AutoFrameLayout.LayoutParams(-1, -2)
        if (ViewStyleHelper.isLargeScreen(baseActivity)) {
            lp.gravity = Gravity.CENTER
            lp.setMargins(0, 0, 0, 0)
            val c = findView<AutoConstraintLayout>(R.id.layout_parent)
            c.layoutParams = lp
        }
        // Two streams let the right and wrong sounds overlap. The clips load asynchronously, and
        // their IDs are kept for the option click handler.
        soundPool = SoundPool.Builder()
            .setMaxStreams(2)
            .setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
            .build()
        itemRightID = soundPool.load(activity, R.raw.words_select_correct, 1)
        itemWrongID = soundPool.load(activity, R.raw.words_select_error, 1)

        recycleView = findView<RecyclerView>(R.id.recycleView)
        civNext = findView<ColorFiltImageView>(R.id.civ_next)
        ViewStyleHelper.applyOverlay(findView<View>(R.id.iv_words_not_bg), 32)
        ViewStyleHelper.applyOverlay(findView<View>(R.id.iv_words_not_bg2), 32)
        ViewStyleHelper.applyOverlay(findView<View>(R.id.view_image_1), 34)
        ViewStyleHelper.applyOverlay(findView<View>(R.id.view_image_2), 34)

        layoutTJXY = findView(R.id.cl_content1)
        tvSentence = findView(R.id.tv_sentence)
        playWordTJXY = findView<ImageView>(R.id.play_words)
        septDot = findView<SeptDotView>(R.id.septDot)
        tvWordsTJXY = findView(R.id.tv_words)
        wordBgTJXY = findView<RoundImageView>(R.id.iv_words_bg)
        playSentence = findView<ImageView>(R.id.play_sentence)

        layoutKCXY = findView(R.id.cl_content2)
        wordBgKCXY = findView<RoundImageView>(R.id.iv_words_bg2)
        tvWordsKCXY = findView(R.id.tv_words2)
        playWordKCXY = findView<ImageView>(R.id.play_words2)
        tvPhonetic = findView(R.id.tv_phonetic)


        layouTYXY = findView(R.id.cl_content3)
        playWordsTYXY = findView<ImageView>(R.id.play_words3)

        // Review hides the step dots. dotCount is 3 in the first round and 5 later, and spelling
        // mode overrides both with 2.
        if (isReview) {
            septDot.visibility = View.GONE
        }

        if (isFirstRound) {
            septDot.dotCount = 3
        } else {
            septDot.dotCount = 5
        }

        if (isSpellingMode) {
            septDot.dotCount = 2
        }

        // The stage 1 word button also stops the sentence player, then restarts the word from the
        // start; it does nothing until wordPlay exists.
        playWordTJXY.setOnClickListener {
            ClickTracker.onClick(it)

            if (subPlayer != null) {
                if (subPlayer!!.isPlaying) {
                    subPlayer!!.resetPlayback()
                }
            }

            if (wordPlay != null) {
                if (wordPlay!!.isPlaying) {
                    wordPlay!!.resetPlayback()
                }
                wordPlay!!.playFromStart()
            }
        }


        // The stage 3 and stage 2 buttons restart the shared word player and leave the sentence
        // player alone.
        playWordsTYXY.setOnClickListener {
            ClickTracker.onClick(it)
            if (wordPlay != null) {
                if (wordPlay!!.isPlaying) {
                    wordPlay!!.resetPlayback()
                }
                wordPlay!!.playFromStart()
            }
        }

        playWordKCXY.setOnClickListener {
            ClickTracker.onClick(it)
            if (wordPlay != null) {
                if (wordPlay!!.isPlaying) {
                    wordPlay!!.resetPlayback()
                }
                wordPlay!!.playFromStart()
            }
        }

        // Restarts the sentence from the start and stops the word player, so only one of the two
        // plays.
        playSentence.setOnClickListener {
            ClickTracker.onClick(it)
            if (subPlayer != null) {
                if (subPlayer!!.isPlaying) {
                    subPlayer!!.resetPlayback()
                    subPlayer!!.playFromStart()
                } else {
                    subPlayer!!.playFromStart()
                }
            }
            if (wordPlay != null) {
                if (wordPlay!!.isPlaying) {
                    wordPlay!!.resetPlayback()
                }
            }
        }

        // Shown after a wrong answer. In stage 1 it opens the word detail screen with its fifth
        // argument true, where the correct-answer path passes false; in stages 2 and 3 it clears
        // isBusy and moves on.
        civNext.setOnClickListener {
            ClickTracker.onClick(it)
            stopRecord()
            if (stage == 1) {
                WordDetailOperateActivity.open(activity,
                    currentWord,
                    tvProgress.text.toString(),
                    isReview,
                    true,
                    this.isFirstRound,
                    object : WordDetailOperateActivity.CurrentIndexCallback {
                        // Clears isBusy and copies hasCollect and hasGrasp back onto the word from
                        // the returned extras, each false if missing. A grasped word is recorded
                        // only when the result is 17, and onWordRemove is reported. Without an
                        // intent the word's fields stay as they were, but the result is still
                        // dispatched.
                        override fun call(result: Int, intent: Intent?) {
                            isBusy = false
                            if (intent != null) {
                                currentWord!!.hasCollect = intent.getBooleanExtra("hasCollect", false)
                                currentWord!!.hasGrasp = intent.getBooleanExtra("hasGrasp", false)
                                if (currentWord!!.hasGrasp && result == 17) {
                                    baseActivity.addGraspWord(currentWord!!)
                                }
                                callback.onWordRemove(currentWord!!)
                            }
                            // -1: continue with the next word, 17: drop the current word, otherwise close
                            when (result) {
                                -1 -> {
                                    showNextWord()
                                }
                                17 -> {
                                    removeCurrentWord()
                                }
                                else -> {
                                    activity.finish()
                                }
                            }
                        }
                    })
            } else {
                isBusy = false
                showNextWord()
            }
        }


        setupRecycler()

        showNextWord()


    }

    /**
     * Sets the progress label to the spelling-mode or normal label followed by the number of words
     * with any false flag; for example, five words with two fully done show the label followed by
     * 3.
     */
    fun refreshProgress() {
        surCount = wordArrayList.size

        for (currentWord in wordArrayList) {
            if (currentWord.TJXY && currentWord.KCXY && currentWord.TYXY) {
                surCount--
            }
        }

        val outString = if (isSpellingMode) {
            SkinUtils.getString(R.string.description_word_xfx)
        } else {
            SkinUtils.getString(R.string.description_word_xxx)
        };
        tvProgress.text = "$outString${surCount}"
    }

    /**
     * Downloads url while the loading view is shown and passes the success flag and local path to
     * listener. When the result object is null the listener is not called at all, so callers leave
     * the button state unchanged.
     */
    fun downloadAudio(url: String, listener: PairCallback<Boolean, String>) {
        showLoadingView()
        AppHolder.storageManager.download(url, eDownloadQuene.priority, null, null, object : ResultCallback<DownloadResult> {
            override fun onResult(success: Boolean, result: DownloadResult?) {
                hideLoadingView()
                if (result != null) {
                    listener.onResult(success, result.path)
                }
            }
        })
    }

    /**
     * Loads the picture into both the stage 1 and stage 2 picture views and fetches the word
     * audio, plus the sample sentence audio in stage 1. It reads stage, so showCurrentWord sets
     * stage first. Stages 2 and 3 autoplay the word, while stage 1 autoplays the sentence instead.
     */
    fun loadWordMedia(it: Word) {
        // Play button of the current stage; any other stage value falls back to stage 1's button.
        val imageView = when (stage) {
            1 -> playWordTJXY
            2 -> playWordKCXY
            3 -> playWordsTYXY
            else -> playWordTJXY
        }

        // Without a photo URL, both pictures and their overlays are hidden and the placeholder
        // views are shown.
        if (TextUtils.isEmpty(it.photourl)) {
            wordBgTJXY.visibility = View.INVISIBLE
            wordBgKCXY.visibility = View.INVISIBLE
            findView<View>(R.id.iv_words_not_bg).visibility = View.VISIBLE
            findView<View>(R.id.iv_words_not_bg2).visibility = View.VISIBLE
            findView<View>(R.id.view_image_1).visibility = View.INVISIBLE
            findView<View>(R.id.view_image_2).visibility = View.INVISIBLE
        } else {
            // Both pictures stay hidden until a load finishes. The same URL goes into both views,
            // and either load's result sets the visibility of both views, the overlays and the
            // placeholders together.
            wordBgTJXY.visibility = View.INVISIBLE
            wordBgKCXY.visibility = View.INVISIBLE
            val imageLoader = AppHolder.contentObserver;
            imageLoader.loadWithPlaceholderCallback(it.photourl, wordBgTJXY, 0, object : LoadCallback {
                override fun onFinish(isSuccess: Boolean) {
                    if (isSuccess) {
                        wordBgTJXY.visibility = View.VISIBLE
                        wordBgKCXY.visibility = View.VISIBLE

                        findView<View>(R.id.view_image_1).visibility = View.VISIBLE
                        findView<View>(R.id.view_image_2).visibility = View.VISIBLE
                        findView<View>(R.id.iv_words_not_bg).visibility = View.GONE
                        findView<View>(R.id.iv_words_not_bg2).visibility = View.GONE

                    } else {
                        findView<View>(R.id.iv_words_not_bg).visibility = View.VISIBLE
                        findView<View>(R.id.iv_words_not_bg2).visibility = View.VISIBLE

                        findView<View>(R.id.view_image_1).visibility = View.INVISIBLE
                        findView<View>(R.id.view_image_2).visibility = View.INVISIBLE

                    }
                }
            })

            imageLoader.loadWithPlaceholderCallback(it.photourl, wordBgKCXY, 0, object : LoadCallback {
                override fun onFinish(isSuccess: Boolean) {
                    if (isSuccess) {
                        wordBgTJXY.visibility = View.VISIBLE
                        wordBgKCXY.visibility = View.VISIBLE
                        findView<View>(R.id.view_image_1).visibility = View.VISIBLE
                        findView<View>(R.id.view_image_2).visibility = View.VISIBLE
                        findView<View>(R.id.iv_words_not_bg).visibility = View.GONE
                        findView<View>(R.id.iv_words_not_bg2).visibility = View.GONE

                    } else {
                        findView<View>(R.id.iv_words_not_bg).visibility = View.VISIBLE
                        findView<View>(R.id.iv_words_not_bg2).visibility = View.VISIBLE
                        findView<View>(R.id.view_image_1).visibility = View.INVISIBLE
                        findView<View>(R.id.view_image_2).visibility = View.INVISIBLE
                    }
                }
            })


        }

        // No audio URL hides the play button; a failed download returns early and leaves the
        // button as it was.
        if (TextUtils.isEmpty(it.audio)) {
            imageView.visibility = View.GONE
        } else {
            downloadAudio(it.audio) { resp1, result ->
                if (!resp1) {
                    return@downloadAudio
                }
                imageView.visibility = View.VISIBLE
                if (stage == 3) {
                    SkinUtils.setViewBackground(imageView, R.drawable.ls_word_paly_big_speaker_3)
                } else {
                    SkinUtils.setViewBackground(imageView, R.drawable.ls_word_white_play_3)
                }

                // The first word audio creates the shared player bound to this stage's button;
                // later words re-bind the icons to the current stage's button and load the new
                // file into the same player. Stage 3 uses the big speaker icons.
                if (wordPlay == null) {
                    val playing = if (stage == 3) {
                        R.drawable.word_play_2
                    } else {
                        R.drawable.word_play_1
                    }

                    val idle2 = if (stage == 3) {
                        R.drawable.ls_word_paly_big_speaker_3
                    } else {
                        R.drawable.ls_word_white_play_3
                    }
                    wordPlay = AudioPlayHelper(imageView, null, result, idle2, playing)
                    // While the word plays, its text (and the phonetic in stage 2) turns to the
                    // theme colour, and it goes back on end or stop. stage is read when each event
                    // fires, so the colouring follows the word on screen rather than the one that
                    // created the player.
                    wordPlay!!.setListener(object : PlayAudioListener {
                        override fun onPlayEnd(playAudioActionType: ePlayAudioActionType?) {
                            if (stage == 1) {
                                SkinUtils.setTextColor(tvWordsTJXY, R.color.ls_color_black)
                            }
                            if (stage == 2) {
                                SkinUtils.setTextColor(tvWordsKCXY, R.color.ls_color_black)
                                SkinUtils.setTextColor(tvPhonetic, R.color.ls_color_light)
                            }

                        }

                        override fun onPlayMessage(message: String?) {

                        }

                        override fun onPlayStart() {
                            if (stage == 1) {
                                SkinUtils.setTextColor(tvWordsTJXY, R.color.ls_color_theme)
                            }
                            if (stage == 2) {
                                SkinUtils.setTextColor(tvWordsKCXY, R.color.ls_color_theme)
                                SkinUtils.setTextColor(tvPhonetic, R.color.ls_color_theme)
                            }
                        }

                        override fun onPlayStop() {
                            SkinUtils.setTextColor(tvSentence, R.color.ls_color_black)
                            if (stage == 1) {
                                SkinUtils.setTextColor(tvWordsTJXY, R.color.ls_color_black)
                            }
                            if (stage == 2) {
                                SkinUtils.setTextColor(tvWordsKCXY, R.color.ls_color_black)
                                SkinUtils.setTextColor(tvPhonetic, R.color.ls_color_light)
                            }
                        }
                    })
                } else {
                    if (stage == 3) {
                        wordPlay!!.bindIcon(imageView, R.drawable.ls_word_paly_big_speaker_3, R.drawable.word_play_2)
                    } else {
                        wordPlay!!.bindIcon(imageView, R.drawable.ls_word_white_play_3, R.drawable.word_play_1)
                    }


                    wordPlay!!.loadAudio(result)
                }
                // Outside stage 1, the player is reset and playFromStart is called as soon as
                // the audio is ready.
                if (stage != 1) {
                    wordPlay!!.resetPlayback()
                    wordPlay!!.playFromStart()
                }

            }
        }
        // The sentence audio is fetched only in stage 1, where the sentence is shown.
        if (stage == 1) {
            if (TextUtils.isEmpty(it.sampleAudio)) {
                playSentence.visibility = View.GONE
            } else {
                downloadAudio(it.sampleAudio) { resp1, result ->
                    if (!resp1) {
                        return@downloadAudio
                    }
                    playSentence.visibility = View.VISIBLE
                    SkinUtils.setViewBackground(playSentence, R.drawable.ls_word_white_play_3)
                    // Created once and then reused through loadAudio, like wordPlay; its listener
                    // does nothing.
                    if (subPlayer == null) {
                        subPlayer = AudioPlayHelper(
                            playSentence,
                            null,
                            result,
                            R.drawable.ls_word_white_play_3,
                            R.drawable.word_play_1
                        )
                        subPlayer!!.setListener(object : PlayAudioListener {
                            override fun onPlayEnd(playAudioActionType: ePlayAudioActionType?) {
                            }

                            override fun onPlayMessage(message: String?) {

                            }

                            override fun onPlayStart() {
                            }

                            override fun onPlayStop() {
                            }

                        })
                    } else {
                        subPlayer!!.loadAudio(result)
                    }

                    // stage is checked again since it may have changed while the download ran; the
                    // word player is reset so the sentence plays alone.
                    if (stage == 1) {
                        wordPlay?.resetPlayback()
                        subPlayer!!.playFromStart()
                    }

                }
            }
        }
    }

    /**
     * Prepares the option grid. In review it sets the flags of every word so that only the stage
     * given by mode stays open; a mode outside 1-3 leaves the flags unchanged. Must run before the
     * first showNextWord.
     */
    fun setupRecycler() {
        if (isReview) {
            for (currentWord in wordArrayList) {
                if (mode == 1) {
                    currentWord.TJXY = false
                    currentWord.KCXY = true
                    currentWord.TYXY = true
                }

                if (mode == 2) {
                    currentWord.TJXY = true
                    currentWord.KCXY = false
                    currentWord.TYXY = true
                }

                if (mode == 3) {
                    currentWord.TJXY = true
                    currentWord.KCXY = true
                    currentWord.TYXY = false
                }
            }
        }

        adapter = WordsOptionAdapter(ViewStyleHelper.isLargeScreen(baseActivity), baseActivity)
        tvSentence.movementMethod = ScrollingMovementMethod.getInstance()
        tvSentence.setVerticalScrollBarEnabled(true)
        // Two-column grid with a divider of scaled 32 and 24 spacing.
        recycleView.layoutManager = GridLayoutManager(activity, 2)

        val space = AppHolder.appRuntime.dimenScaler.scaleX(32)
        val space2 = AppHolder.appRuntime.dimenScaler.scaleX(24)
        recycleView.addItemDecoration(CommonItemDivider(space, space2))

        // Ignored while isBusy is set. Otherwise it sets isBusy, stores right or wrong in the
        // current stage's flag, refreshes the remaining count and label, and plays a sound. A
        // wrong pick in stage 1 leaves TJXY false, so the word comes back in stage 1 when the list
        // wraps around.
        adapter.setOnItemClickListener { _, _, position ->
            if (isBusy) {
                return@setOnItemClickListener
            }

            isBusy = true
            var isRight: Boolean = false
            // Right only when the clicked position equals the adapter's correctPosition.
            if (position == adapter.correctPosition) {
                isRight = true
            }
            if (stage == 1) {
                currentWord?.TJXY = isRight
            }
            if (stage == 2) {
                currentWord?.KCXY = isRight
            }
            if (stage == 3) {
                currentWord?.TYXY = isRight
            }

            // Recounted after the flag change, so a right pick that completes the last open word
            // already shows 0 here.
            surCount = wordArrayList.size

            for (currentWord in wordArrayList) {
                if (currentWord.TJXY && currentWord.KCXY && currentWord.TYXY) {
                    surCount--
                }
            }

            val outString = if (isSpellingMode) {
                SkinUtils.getString(R.string.description_word_xfx)
            } else {
                SkinUtils.getString(R.string.description_word_xxx)
            };

            tvProgress.text = "$outString${surCount}"

            // A right pick advances the step dots by one; a wrong pick after stage 1 also reports
            // onWordSelect.
            if (isRight) {
                septDot.septIndex = septDot.septIndex + 1

                soundPool.play(itemRightID, 1F, 1F, 0, 0, 1F)
            } else {
                if (stage != 1) {
                    callback.onWordSelect(currentWord!!)
                }
                soundPool.play(itemWrongID, 1F, 1F, 0, 0, 1F)
            }


            // markAnswered is called for right and wrong picks alike.
            adapter.markAnswered(position)

            if (isRight) {
                // After a one-second delay on the event bus, stage 1 stops audio and opens the
                // detail screen, while later stages clear isBusy and go to the next word. isBusy
                // stays set during the delay, so stage cannot change before the delay ends.
                AppHolder.appRuntime.eventBus.postDelayed({

                    if (stage == 1) {
                        stopRecord()
                        WordDetailOperateActivity.open(activity,
                            currentWord,
                            tvProgress.text.toString(),
                            isReview,
                            false,
                            this.isFirstRound,
                            object : WordDetailOperateActivity.CurrentIndexCallback {
                                override fun call(result: Int, intent: Intent?) {
                                    isBusy = false
                                    if (intent != null) {
                                        currentWord!!.hasCollect = intent.getBooleanExtra("hasCollect", false)
                                        currentWord!!.hasGrasp = intent.getBooleanExtra("hasGrasp", false)
                                        if (currentWord!!.hasGrasp && result == 17) {
                                            baseActivity.addGraspWord(currentWord!!)
                                        }
                                        callback.onWordRemove(currentWord!!)
                                    }
                                    // In review, when this pick closed the last open stage,
                                    // results are submitted before the result code is read.
                                    if (surCount == 0 && isReview) {
                                        baseActivity.submitResults()
                                        return
                                    }


                                    // -1: continue with the next word, 17: drop the current word, otherwise close
                                    when (result) {
                                        -1 -> {
                                            showNextWord()
                                        }
                                        17 -> {
                                            removeCurrentWord()
                                        }
                                        else -> {
                                            activity.finish()
                                        }
                                    }
                                }
                            })
                    } else {
                        isBusy = false
                        showNextWord()
                    }
                }, 1000)
            } else {
                // A wrong pick keeps isBusy set and shows the next button, which is then the only
                // way on.
                civNext.visibility = View.VISIBLE
            }
        }
        recycleView.adapter = adapter
    }

    /**
     * Stops word and sentence audio when the subview starts again.
     */
    override fun onStart3() {
        super.onStart3()
        stopRecord()
    }

    /**
     * Resets both players and releases the SoundPool; the isInitialized check covers a release
     * that happens before onRootViewReady has created it.
     */
    override fun release2() {
        super.release2()
        if (wordPlay != null) {
            wordPlay!!.resetPlayback()
        }

        if (subPlayer != null) {
            subPlayer!!.resetPlayback()
        }

        if (::soundPool.isInitialized) {
            soundPool.release()
        }
    }

}
