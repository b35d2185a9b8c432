/*
 * Runs a two-stage spelling drill over wordArrayList. In the first stage the learner taps letter
 * tiles into slots. In the second stage the learner types the word on an on-screen keyboard. Each
 * Word carries XCPX/TKPX pass flags and XCPXError/TKPXrror error flags, and a word counts as
 * finished only when both pass flags are set and neither error flag is. onRootViewReady must run
 * first: it binds the views and sound pool, then setupRecycler and applyModeAndStart call
 * showNextWord, which steps mWordIndex through the list and calls loadWord to build the current
 * word's slots, meaning text, audio and mode. checkAnswer sets the flags and plays a sound, then
 * after one second replays the word's audio, and the audio listener's stop callback then advances
 * the drill or resets the input. When no unfinished word remains, learnWordsActivity.submitResults
 * is called.
 */
package app.proficient

import android.content.DialogInterface
import android.graphics.Paint
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.common.UI.customview.AlphanumericKeyboardView
import com.quanevan.common.downloader.eDownloadQuene
import com.quanevan.service.media.model.Word
import com.quanevan.service.media.model.WordSpelling
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper
import com.quanevan.tyty.inst.ui.homework.custom.PlayAudioListener
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType
import com.quanevan.tyty.inst.ui.memorizeWords.LearnWordsActivity
import com.quanevan.tyty.inst.ui.memorizeWords.SpellWordsAdapter
import com.quanevan.tyty.inst.ui.memorizeWords.views.LetterLayout
import com.quanevan.tyty.inst.ui.memorizeWords.views.SeptDotView
import com.zhy.autolayout.AutoConstraintLayout
import com.zhy.autolayout.AutoFrameLayout
import com.zhy.autolayout.AutoLinearLayout

import download2.ResultCallback
import app.download3.DownloadResult
import callback.PairCallback
import resource.SkinUtils
import ui.subview.LayoutSubview
import tracking.ClickTracker
import app.helper.ViewStyleHelper

import java.util.ArrayList
import java.util.HashMap

/**
 * The constructor's wordArrayList is changed in place: finished words are pruned at the end of
 * each pass and removeCurrentWord deletes from it. callback gets onWordRemove whenever a word is
 * loaded, onWordSelect after each wrong answer, and onWordAdd from the exit dialog.
 */
class SpellWordsSubview(
        baseActivity: LearnWordsActivity,
        private var mode: Int,
        private var isRevise: Boolean,
        private val tvProgress: TextView,
        private val wordArrayList: java.util.ArrayList<Word>,  //当前状态下需要完成的单词列表
        private val noiseWordsMap: java.util.HashMap<String, List<Word>>,  //干扰项
        private val callback: WordActionCallback
) : LayoutSubview<BaseView, BasePresenter<BaseView>>(baseActivity, R.layout.subview_spell_words) {
    /**
     * Holds one answer slot per character of the current word, and SpellWordsAdapter draws this
     * same list. index is the position of the tile placed in the slot, or -1 when the slot is
     * empty. Non-letter characters get a prefilled slot flagged isSpecialCharacters, which every
     * scan over empty slots skips.
     */
    private val mSpells = ArrayList<WordSpelling>()
    private val learnWordsActivity: LearnWordsActivity = baseActivity
    /**
     * Starts at -1 so that the first showNextWord increments it to 0.
     */
    private var mWordIndex: Int = -1   //每次进入该view，都是从0开始
    private lateinit var adapter: SpellWordsAdapter
    private var audioPlayer: AudioPlayHelper? = null  //音频播放
    /**
     * When isAnswer is true and isCorrect is false, the last submitted answer was wrong, and the
     * next tap, key or delete clears the input before doing anything else.
     */
    private var isCorrect: Boolean = false      //回答是否正确
    private var isAnswer: Boolean = false  //是否尝试过回答
    private var waitPlayAudio: Boolean = false   //为true时忽略下一次播放结束回调
    /**
     * correctBell and errorBell hold the sound IDs that SoundPool.load returns; checkAnswer passes
     * them to soundPool.play.
     */
    private var correctBell: Int = 0
    private var errorBell: Int = 0
    /**
     * loadWord sets this to STYLE_LETTER or STYLE_INPUT. checkAnswer and resetInput branch on it.
     */
    private var submitMode: Int = STYLE_LETTER   //输入/提交模式

    /**
     * showNextWord sets this to true and every checkAnswer path sets it to false. As a result,
     * only a correct first attempt on a word can clear an error flag left from an earlier pass.
     */
    private var shouldRemove: Boolean = true //是否为该单词的首次作答

    private lateinit var letter: LetterLayout
    private lateinit var delete: ColorFiltImageView
    private lateinit var septDot: SeptDotView
    private lateinit var layoutLetter: ViewGroup
    private lateinit var recycleView: RecyclerView
    private lateinit var playSpellWords: ImageView
    private lateinit var layoutRecycle: AutoConstraintLayout
    private lateinit var layoutEdit: AutoFrameLayout
    private lateinit var btnSubmit: ColorFiltButton
    private lateinit var layoutWordTip: AutoLinearLayout
    private lateinit var tvWordTip: TextView    //提示该单词是什么
    private lateinit var tvWords: TextView
    private var wordCount: Int = 0  //单词总数(不含已完全掌握的)
    private lateinit var keyboardView: AlphanumericKeyboardView
    private lateinit var editSpell: EditText

    private lateinit var soundPool: SoundPool
    private var currentWord: Word? = null
    private var word: String = ""
    private var dialog: ProficientTipDialog? = null

    /**
     * Every lateinit view and the adapter are assigned here, so no other method may run before
     * this one.
     */
    override fun onRootViewReady() {
        //答题音效
        soundPool = SoundPool.Builder().setMaxStreams(2)
                .setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
                .build()
        correctBell = soundPool.load(activity, R.raw.words_select_correct, 1)
        errorBell = soundPool.load(activity, R.raw.words_select_error, 1)


        layoutLetter = findView(R.id.layout_letter)
        tvWordTip = findView(R.id.tv_word_tip)
        layoutWordTip = findView(R.id.layout_word_tip)
        layoutRecycle = findView(R.id.layout_recycle)

        editSpell = findView(R.id.edit_spell)
        layoutEdit = findView(R.id.layout_edit)
        tvWords = findView(R.id.tv_words)
        playSpellWords = findView(R.id.play_words)
        keyboardView = findView(R.id.keyboard)
        btnSubmit = findView(R.id.btn_submit)
        recycleView = findView(R.id.recycle)
        letter = findView(R.id.letterLayout)
        letter.setPad(ViewStyleHelper.isLargeScreen(activity))

        septDot = findView(R.id.septDot)
        delete = findView(R.id.civ_delete)
        // In revision the step dots are hidden.
        if (isRevise) {
            septDot.visibility = View.GONE
        }


        // Tapping the tiles or the background only closes the answer tip.
        letter.setOnClickListener {
            ClickTracker.onClick(it)
            if (layoutWordTip.visibility == View.VISIBLE) {
                layoutWordTip.visibility = View.GONE
            }
        }
        findView<ViewGroup>(R.id.layout_parent).setOnClickListener {
            ClickTracker.onClick(it)
            if (layoutWordTip.visibility == View.VISIBLE) {
                layoutWordTip.visibility = View.GONE
            }
        }

        // Clears the last filled letter slot. If the tip is showing or the last answer was wrong,
        // the whole input is reset first. Example for "go" with both slots filled: the scan from
        // the end picks slot 1, deselects and recolours the tile whose index matches that slot,
        // and empties the slot.
        delete.setOnClickListener {
            ClickTracker.onClick(it)
            if (layoutWordTip.visibility == View.VISIBLE || (isAnswer && !isCorrect)) { //显示提示时，按删除按钮，直接重置
                layoutWordTip.visibility = View.GONE
                //重置
                resetInput()
            }

            if (mSpells.isNotEmpty()) {
                var next = -1
                // Walks backwards and skips empty slots and special-character slots, so
                // punctuation is never removed.
                for (key in mSpells.size - 1 downTo 0) {
                    if (mSpells[key].index != -1 && !mSpells[key].isSpecialCharacters) {
                        next = key
                        break
                    }
                }
                if (next > -1) {
                    // Tile indexes are the character positions set in setupLetters, so matching on
                    // index finds exactly the tile that filled this slot.
                    if (letter.letters != null) {
                        for (spelling in letter.letters) {
                            if (spelling.index == mSpells[next].index) {
                                spelling.isSelected = false
                            }
                        }

                        val letterLayout = letter.findLetterView(mSpells[next].index)
                        if (letterLayout != null) {
                            SkinUtils.setTextColor(letterLayout, R.color.ls_color_gray)
                            SkinUtils.setViewBackground(letterLayout, R.color.ls_color_white)
                        }


                    }
                    mSpells[next].index = -1
                    mSpells[next].str = ""
                }
                adapter.notifyDataSetChanged()
                recycleView.scrollToPosition(next)
            }
        }

        // Replays the current word's audio from the beginning. When playback stops,
        // audioListener.onPlayStop runs as it does after an answer.
        playSpellWords.setOnClickListener {
            ClickTracker.onClick(it)
            audioPlayer?.resetPlayback()
            audioPlayer?.playFromStart()
        }

        keyboardView.setListener(object : AlphanumericKeyboardView.KeyboardListener {
            // This callback only resets after a wrong answer or while the tip is showing. It does
            // not remove a character itself.
            override fun delete() {
                if (layoutWordTip.visibility == View.VISIBLE || (isAnswer && !isCorrect)) { //显示提示时，按删除按钮，直接重置
                    //重置
                    resetInput()
                }
            }

            // After a wrong answer the field is cleared and the pressed key becomes the first
            // character of the new attempt. Any other key just clears isAnswer.
            override fun onKeyInput(key: String) {
                //作答错误时，输入字母输入框内容被重置
                if (layoutWordTip.visibility == View.VISIBLE || (isAnswer && !isCorrect)) {
                    resetInput()
                    editSpell.setText(key)
                    editSpell.setSelection(key.length)
                } else {
                    isAnswer = false
                }
            }

            override fun onKeyboardSubmit() {
                checkAnswer()
            }
        })

        btnSubmit.setOnClickListener {
            ClickTracker.onClick(it)
            checkAnswer()
        }

        editSpell.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // When the tip is showing and the field becomes non-empty, the tip is hidden and the
            // text colour goes back to black from the red set by a wrong typed answer.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (layoutWordTip.visibility == View.VISIBLE) {
                    if (s != null && s.isNotEmpty()) {
                        layoutWordTip.visibility = View.GONE
                        SkinUtils.setTextColor(editSpell, R.color.ls_color_black)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        setupRecycler()
        updateProgress()
    }

    //更新剩余单词数
    fun updateProgress() {
        wordCount = wordArrayList.size
        for (word in wordArrayList) {
            if (word.XCPX && word.TKPX && !word.XCPXError && !word.TKPXrror) {
                wordCount--
            }
        }
        tvProgress.text = "${SkinUtils.getString(R.string.description_word_xpx)}$wordCount"
    }

    /**
     * Letter mode is checked after every tile tap but judges nothing until every letter slot is
     * filled. The joined slots must equal word exactly. Typing mode compares letters only and
     * ignores case. Both paths end by scheduling the audio or the next word one second later and
     * by refreshing the progress count.
     */
    fun checkAnswer() {
        if (submitMode == STYLE_LETTER) {
            //字母选择模式
            var correctValue = true//验证是否已填满
            val stringBuilder = StringBuilder()
            for (spell in mSpells) {

                // Special slots keep index -1 but carry their prefilled character, so they are
                // appended here. For "it's" the apostrophe slot supplies "'" between the tapped
                // letters.
                if (spell.index == -1 && !spell.isSpecialCharacters) {
                    correctValue = false
                } else {
                    stringBuilder.append(spell.str)
                }
            }

            if (correctValue) {
                isAnswer = true
                if (stringBuilder.toString() == word) {   //答案正确
                    // A correct first attempt clears an error from an earlier pass. A correct
                    // answer after a miss on this word leaves XCPXError set, so the word comes
                    // back next pass.
                    if (currentWord!!.XCPXError && shouldRemove) {
                        currentWord!!.XCPXError = false
                    }
                    currentWord?.XCPX = true
                    shouldRemove = false

                    isCorrect = true
                    //答错过则不点亮
                    if (!currentWord!!.XCPXError) {
                        septDot.septIndex = 4
                    }
                    soundPool.play(correctBell, 1.0f,
                            1.0f, 0, 0, 1.0f);

                    keyboardView.setEditText(editSpell)
                    adapter.setCheckState(1)
                } else {
                    // The filled slots are kept and shown in the error state until resetInput
                    // clears them. Only the tiles are deselected here.
                    callback.onWordSelect(currentWord!!)
                    shouldRemove = false
                    currentWord?.XCPXError = true //记录是否错误过一次
                    isCorrect = false
                    soundPool.play(errorBell, 1.0f,
                            1.0f, 0, 0, 1.0f);
                    adapter.setCheckState(2)  //错误提示
                    layoutWordTip.visibility = View.VISIBLE

                    //去掉选中
                    if (letter.letters != null) {
                        for (spelling in letter.letters) {
                            spelling.isSelected = false
                        }
                    }
                    letter.resetLetters()
                }
                // isCorrect and the audio are read when the delay fires, not when it is posted.
                // When the word has audio, the replay's stop callback decides what happens next.
                // Without audio, a correct answer advances here, and a wrong one waits for the
                // learner's next input to reset.
                AppBootstrap.appRuntime.eventBus.postDelayed({

                    if (!TextUtils.isEmpty(currentWord?.audio)) {
                        //播放音频
                        audioPlayer?.resetPlayback()
                        audioPlayer?.playFromStart()
                    } else if (isCorrect) {  //如果音频不存在则根据是否正确，是否需要下一题
                        showNextWord()
                    }
                }, 1000)
            }

        } else {//键盘输入模式
            // Once the typed answer is correct, further submits are ignored, so repeated taps
            // within the one-second delay cannot queue another advance.
            if (isCorrect) {
                return
            }
            isAnswer = true
            val trimAnswer = editSpell.text.toString().trim()
            val stringBuilder = StringBuilder()
            val wordBuilder = StringBuilder()
            val trimWord = word.trim()
            // Only ASCII letters are kept on both sides. Example: typed "Dont" against "don't"
            // gives "Dont" and "dont", which match ignoring case.
            for (char in trimAnswer) {
                if (isAlphabetic(char.toString())) {
                    stringBuilder.append(char)
                }
            }
            for (char in trimWord) {
                if (isAlphabetic(char.toString())) {
                    wordBuilder.append(char)
                }
            }

            //对比时排除数字和中英文符号的干扰
            if (stringBuilder.toString().equals(wordBuilder.toString(), true)) {
                if (currentWord!!.TKPXrror && shouldRemove) {
                    currentWord!!.TKPXrror = false
                }
                //答错过则不点亮
                if (!currentWord!!.TKPXrror) {
                    septDot.septIndex = 5
                }
                //答案正确则显示标准拼写
                SkinUtils.setTextColor(editSpell, R.color.ls_color_passed_txt)
                currentWord?.TKPX = true
                // Replaces what was typed with the word's exact spelling, including its
                // punctuation.
                editSpell.setText(trimWord)
                editSpell.setSelection(trimWord.length)

                shouldRemove = false
                isCorrect = true
                soundPool.play(correctBell, 1.0f, 1.0f, 0, 0, 1.0f)

            } else {
                callback.onWordSelect(currentWord!!)
                shouldRemove = false
                currentWord!!.TKPXrror = true
                // Unlike the letter stage, a wrong typed answer also clears TKPX, so the typing
                // stage must be passed again.
                currentWord?.TKPX = false
                layoutWordTip.visibility = View.VISIBLE
                isCorrect = false
                SkinUtils.setTextColor(editSpell, R.color.ls_new_color_red)
                soundPool.play(errorBell, 1.0f, 1.0f, 0, 0, 1.0f)

            }
            AppBootstrap.appRuntime.eventBus.postDelayed({
                if (!TextUtils.isEmpty(currentWord?.audio)) {
                    //播放音频
                    audioPlayer?.resetPlayback()
                    audioPlayer?.playFromStart()
                } else if (isCorrect) {  //如果音频不存在则根据是否正确，是否需要下一题

                    showNextWord()
                }
            }, 1000)
        }
        // Runs right after the flags change, so a word that has just been finished drops out of
        // the count at once.
        updateProgress()
    }

    /**
     * Attached to AudioPlayHelper in loadWord. Every playback stop ends up here, including one
     * started by the play button. A correct answer advances, and anything else goes through
     * resetInput, which leaves partial input alone.
     */
    private val audioListener = object : PlayAudioListener {
        override fun onPlayStart() {
        }

        override fun onPlayStop() {
            if (waitPlayAudio) {
                waitPlayAudio = false
            } else {
                if (isCorrect) {            //答案正确时的逻辑
                    showNextWord()
                } else {                    //答案错误时的逻辑
                    resetInput()
                }
            }
        }

        override fun onPlayMessage(message: String?) {

        }

        override fun onPlayEnd(type: ePlayAudioActionType?) {

        }
    }


    /**
     * The adapter wraps mSpells itself, so filling slots in place followed by notifyDataSetChanged
     * is enough to redraw them. The adapter must exist before applyModeAndStart, because
     * setupLetters calls it.
     */
    fun setupRecycler() {
        adapter = SpellWordsAdapter(mSpells)

        recycleView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        recycleView.adapter = adapter

        applyModeAndStart()
    }

    /**
     * Returns false when the layout manager is not a LinearLayoutManager.
     */
    fun isItemVisible(position: Int): Boolean {
        val layoutManager = recycleView.layoutManager as? LinearLayoutManager
        if (layoutManager != null) {
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            return position in firstVisiblePosition..lastVisiblePosition
        }
        return false
    }

    /**
     * In revision, mode 4 marks every word as still needing only the letter stage (XCPX false,
     * TKPX true), and mode 5 marks only the typing stage as pending. Other values leave the flags
     * alone. Error flags are never touched here.
     */
    fun applyModeAndStart() {
        if (isRevise) {   //复习流程按模式设置各单词的练习状态
            for (word in wordArrayList) {
                if (mode == 4) {
                    word.XCPX = false
                    word.TKPX = true
                }
                if (mode == 5) {
                    word.XCPX = true
                    word.TKPX = false
                }
            }

        }
        showNextWord()
    }

    /**
     * Example: with 3 words, reaching index 2 triggers the end-of-pass step, which removes
     * finished words and sets the index to -1, so the next word is the first one left. wordCount
     * is recounted after that, so results are also submitted mid-pass if every remaining word is
     * already finished.
     */
    fun showNextWord() {

        shouldRemove = true
        if (mWordIndex == wordArrayList.size - 1) {  //重置index，并移除已完全掌握的单词
            val iterator = wordArrayList.iterator()
            while (iterator.hasNext()) {
                val word = iterator.next()
                if (word.XCPX && word.TKPX && !word.XCPXError && !word.TKPXrror) {
                    iterator.remove()
                }
            }
            mWordIndex = -1
        }

        mWordIndex++
        wordCount = wordArrayList.size
        for (word in wordArrayList) {
            if (word.XCPX && word.TKPX && !word.XCPXError && !word.TKPXrror) {
                wordCount--
            }
        }

        if (wordCount == 0) { //单词总数为0 提交数据
            tvProgress.text = "${SkinUtils.getString(R.string.description_word_xpx)}0"
            learnWordsActivity.submitResults()
            return
        }

        loadWord()
    }

    /**
     * resetInput runs before mSpells and submitMode are rebuilt, so it clears the previous word's
     * input under the previous mode.
     */
    fun loadWord() {
        val word: Word? = wordArrayList[mWordIndex]
        currentWord = word
        if (word == null) {
            return
        }
        resetInput()
        this.word = word.word
        callback.onWordRemove(word)

        setupLetters(this.word)    //配置字母

        //提示框显示单词
        tvWordTip.text = this.word

        // The meaning shown is cut down to its first sense. Example: "(v.) run; go" is cut at ";"
        // to "(v.) run", and the bracketed part of speech is removed to leave "run".
        var chiease = currentWord?.oneLineChinese

        //处理中文（取第一条）
        if (word.chinese.contains("\n")) {
            chiease = word.chinese.split("\n")[0]
        }

        if (chiease!!.contains("；")) {
            chiease = currentWord?.oneLineChinese?.split("；")!![0]
        }

        if (chiease.contains(";")) {
            chiease = currentWord?.oneLineChinese?.split(";")!![0]
        }

        //处理中文释义中的(v.) （a.）此类型的内容，有多种情况，中文全角或者英文半角
        if (chiease.startsWith("（") && chiease.contains(".）")) {
            chiease = chiease.substring(chiease.indexOf("）") + 1)
            chiease = chiease.trim()
        }
        if (chiease.startsWith("(") && chiease.contains(".)")) {
            chiease = chiease.substring(chiease.indexOf(")") + 1)
            chiease = chiease.trim()
        }

        // For a label with a full stop, "n. apple" splits into "n" and " apple". Because 1 + 1 <
        // 8, the text from index 2 is kept, which gives "apple" after the final trim.
        if (chiease.split(".").size > 1) {
            //有点号时取第一个点号之后的内容
            val split = chiease.split(".")
            if (split[0].length + 1 < chiease.length) {
                chiease = chiease.substring(split[0].length + 1)
            } else {
                if (split[0].length < chiease.length) {
                    chiease = chiease.substring(split[0].length)
                } else {
                    chiease = split[1];
                }
            }
        }

        tvWords.text = chiease!!.trim()

        //加载音频
        val audioUrl = word.audio
        // The first successful download creates the player bound to the play button and attaches
        // audioListener. Later words only load a new path into that same player.
        loadAudio(audioUrl, object : PairCallback<Boolean, String> {
            override fun onResult(success: Boolean, path: String) {
                if (success) {
                    SkinUtils.setViewBackground(playSpellWords, R.drawable.ls_word_white_play_3)
                    if (audioPlayer == null) {
                        audioPlayer = AudioPlayHelper(playSpellWords,
                          null,
                          path,
                                R.drawable.ls_word_white_play_3,
                                R.drawable.word_play_1)
                        audioPlayer!!.setListener(audioListener)
                    } else {
                        audioPlayer!!.loadAudio(path)
                    }
                }
            }
        })

        // The typing stage is used only after the letter stage has passed without error and typing
        // is pending or has failed. Otherwise the letter stage is used. When both stages are
        // already passed cleanly, neither branch runs and the previous mode and layout stay.
        if (word.XCPX && !word.XCPXError) {
            if (!word.TKPX || word.TKPXrror) {
                //进行键盘拼写
                submitMode = STYLE_INPUT
                showTypingMode()
                return
            }
        } else {
            //优先进行字母拼写
            submitMode = STYLE_LETTER
            showLetterMode()
        }
    }

    /**
     * Removes the current word and reloads at the same index, which now holds the following word.
     * Example: 3 words at index 2 become 2 words, and the index is clamped to 1. An empty list
     * submits the results instead.
     */
    fun removeCurrentWord() {
        if (wordArrayList.size > 0) {
            currentWord?.let { wordArrayList.remove(it) }
        }
        if (wordArrayList.size == 0) {
            learnWordsActivity.submitResults()
        } else {
            if (mWordIndex > wordArrayList.size - 1) {
                mWordIndex = wordArrayList.size - 1
            }
            loadWord()
        }
    }

    /**
     * Hides the typing field, submit button and keyboard, and shows the tiles and slots. The play
     * button is shown only when the word has an audio URL.
     */
    fun showLetterMode() {
        septDot.septIndex = 3
        editSpell.clearFocus()
        layoutEdit.visibility = View.GONE
        btnSubmit.visibility = View.GONE
        keyboardView.visibility = View.GONE
        layoutLetter.visibility = View.VISIBLE

        layoutRecycle.visibility = View.VISIBLE

        if (currentWord != null) {
            if (!TextUtils.isEmpty(currentWord?.audio)) {
                playSpellWords.visibility = View.VISIBLE
            } else {
                playSpellWords.visibility = View.GONE
            }
        }
    }

    /**
     * INVISIBLE keeps the slot row's space in the layout, while the tile area is removed with
     * GONE.
     */
    fun showTypingMode() {
        septDot.septIndex = 4
        keyboardView.setEditText(editSpell)

        editSpell.requestFocus()
        layoutEdit.visibility = View.VISIBLE
        btnSubmit.visibility = View.VISIBLE
        keyboardView.visibility = View.VISIBLE
        layoutRecycle.visibility = View.INVISIBLE
        layoutLetter.visibility = View.GONE

        if (currentWord != null) {
            if (!TextUtils.isEmpty(currentWord?.audio)) {
                playSpellWords.visibility = View.VISIBLE
            } else {
                playSpellWords.visibility = View.GONE
            }
        }

        //按单词文字宽度加内边距计算输入框宽度，最小为275
        val text = word
        var textSize = editSpell.textSize
        val paint = Paint()
        paint.textSize = textSize
        // Example: a word measuring 180 px plus a scaled padding of 20 gives 200, which is below
        // scaleX(275), so the box gets the 275 width.
        val width = paint.measureText(text).toInt() + AppBootstrap.appRuntime.dimenScaler.scaleX(20)
        var maxWidth = if (width < AppBootstrap.appRuntime.dimenScaler.scaleX(275)) AppBootstrap.appRuntime.dimenScaler.scaleX(275) else width

        val layoutParams = FrameLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        layoutEdit.layoutParams = layoutParams
    }

    /**
     * In letter mode the slots are cleared only when every letter slot is filled, and special
     * slots keep their character. In typing mode the field is cleared only after a submitted
     * attempt.
     */
    fun resetInput() {
        isCorrect = false
        if (submitMode == STYLE_LETTER) {
            //字母选择模式
            //重置选项
            isAnswer = false
            var correctValue = true
            for (spell in mSpells) {
                if (spell.index == -1 && !spell.isSpecialCharacters) {
                    correctValue = false
                }
            }
            if (correctValue) {   //已填满时重置
                for (spell in mSpells) {
                    if (!spell.isSpecialCharacters) {
                        spell.index = -1
                        spell.str = ""
                    }
                }
                adapter.setCheckState(0)  //重置输入框
                adapter.notifyDataSetChanged()
                letter.resetLetters()
            }
        } else {
            //键盘输入模式
            if (isAnswer) {
                isAnswer = false
                editSpell.setText("")
                SkinUtils.setTextColor(editSpell, R.color.ls_color_black)
            }
        }
    }

    /**
     * One tile is built per character, with index set to the character's position and a special
     * flag on non-letters. One slot is built per character, with letter slots empty and non-letter
     * slots prefilled.
     */
    fun setupLetters(str: String) {
        //字母选项列表
        val spellings = ArrayList<WordSpelling>()
        for (i in 0 until str.length) {
            val char: Char = str[i]
            spellings.add(WordSpelling(char.toString(), i, false, !isAlphabetic(char.toString())))
        }
        this.mSpells.clear()
        for (i in 0 until str.length) {
            val c: Char = str[i]
            if (!isAlphabetic(c.toString())) {
                mSpells.add(WordSpelling(c.toString(), -1, false, true)) //特殊符号默认都是选中状态
            } else {
                mSpells.add(WordSpelling("", -1, false, false))
            }
        }

        adapter.setCheckState(0)
        adapter.setNewData(mSpells)

        // Selecting a tile fills the first empty letter slot with that tile's index and character,
        // then calls checkAnswer. Example for "go": tapping "o" and then "g" fills the slots as
        // "og", which is judged wrong once both are filled. Deselecting a tile empties the slot
        // that holds its index.
        this.letter.setLetters(spellings, LetterLayout.onItemClickListener { letterView, spelling ->
            if (layoutWordTip.visibility == View.VISIBLE || (isAnswer && !isCorrect)) { //显示提示时，点击字母按钮，直接重置
                resetInput()
                layoutWordTip.visibility = View.GONE
            }
            spelling.isSelected = !spelling.isSelected
            if (spelling.isSelected) {      //选中状态
                SkinUtils.setTextColor(letterView, R.color.ls_color_course_place_text)
                SkinUtils.setViewBackground(letterView, R.color.ls_color_4_alpha_white)

                // 修改字符
                var index = -1
                for (i in 0 until mSpells.size) {
                    if (mSpells[i].index == -1 && !mSpells[i].isSpecialCharacters) {
                        index = i
                        break
                    }
                }
                if (index > -1) {
                    mSpells[index].index = spelling.index
                    mSpells[index].str = spelling.str
                }
                // The list scrolls only when the target slot is off screen, so it does not jump
                // while the slots already fit.
                index += 3     //滚动到选中字母后方第三个位置
                if (index > mSpells.size) {  //超出时滚动到结尾
                    index = mSpells.size
                }
                if (!isItemVisible(index)) {
                    recycleView.scrollToPosition(index)
                }
                checkAnswer()
            } else {                        //非选中状态 去掉一个字母
                isAnswer = false
                SkinUtils.setTextColor(letterView, R.color.ls_color_gray)
                SkinUtils.setViewBackground(letterView, R.color.ls_color_white)

                var index = -1
                for (i in 0 until mSpells.size) {
                    if (mSpells[i].index == spelling.index && !mSpells[i].isSpecialCharacters) {
                        index = i
                        break
                    }
                }
                if (index > -1) {
                    mSpells[index].index = -1
                    mSpells[index].str = ""
                }
                index -= 3     //滚动到去掉字母前方第三个位置
                if (index > 0) {
                } else {
                    index = 0
                }
                if (!isItemVisible(index)) {
                    recycleView.scrollToPosition(index)
                }
            }
            adapter.notifyDataSetChanged()
        })
        // The width is 40 design units per slot. From 5 slots (200 units) up, the delete button
        // sits right after the list. Below that, it is pinned to the parent's right edge (0 is the
        // parent id) and the list ends at it.
        val width = mSpells.size * 40

        if (width >= 192) {
            val layoutParams = AutoConstraintLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(48), AppBootstrap.appRuntime.dimenScaler.scaleX(48))
            layoutParams.leftToRight = recycleView.id
            layoutParams.topToTop = recycleView.id
            layoutParams.bottomToBottom = recycleView.id
            delete.layoutParams = layoutParams
        } else {
            val layoutParams = AutoConstraintLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(48), AppBootstrap.appRuntime.dimenScaler.scaleX(48))
            layoutParams.rightToRight = 0
            layoutParams.topToTop = recycleView.id
            layoutParams.bottomToBottom = recycleView.id
            delete.layoutParams = layoutParams
        }

        // From 19 slots (760 units) up, the list is capped at 737 scaled units and centred. A
        // shorter list gets its exact scaled width.
        if (width >= 737) {
            val layoutParams = AutoConstraintLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(737), ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.leftToLeft = 0
            layoutParams.rightToRight = 0
            recycleView.layoutParams = layoutParams
        } else {
            val layoutParams = AutoConstraintLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(width), ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.leftToLeft = 0
            layoutParams.rightToLeft = delete.id
            recycleView.layoutParams = layoutParams
        }


    }

    /**
     * The isInitialized check covers a release that comes before onRootViewReady has created the
     * sound pool.
     */
    override fun release2() {
        super.release2()
        audioPlayer?.resetPlayback()
        if (::soundPool.isInitialized) {
            soundPool.release()
        }
    }

    /**
     * Confirming the dialog dismisses it and then reports the current word through onWordAdd. Any
     * dismissal re-enables the activity's skilled button.
     */
    fun showExitDialog() {
        dialog = ProficientTipDialog(activity)
        dialog?.setOnDismissListener(DialogInterface.OnDismissListener {
            learnWordsActivity.enableSkilledButton()
        })
        dialog?.setClickListener(View.OnClickListener {
            ClickTracker.onClick(it)
            dialog?.dismiss()
            callback.onWordAdd(currentWord!!)
        })
        dialog?.show()
    }

    //加载资源
    fun loadAudio(url: String, listener: PairCallback<Boolean, String>) {
        showLoadingView()
        AppBootstrap.storageManager.download(url, eDownloadQuene.priority, null, null, object : ResultCallback<DownloadResult> {
            override fun onResult(success: Boolean, result: DownloadResult?) {
                hideLoadingView()
                if (result != null) {
                    listener.onResult(success, result.path)
                }
            }
        })
    }

    //YES-是字母 NO-其他 判断是否为字母
    fun isAlphabetic(input: String): Boolean {
        return Regex("^[a-zA-Z]+$").matches(input)
    }

    /**
     * submitMode holds one of these two values.
     */
    companion object {
        const val STYLE_LETTER = 4
        const val STYLE_INPUT = 5
    }
}
