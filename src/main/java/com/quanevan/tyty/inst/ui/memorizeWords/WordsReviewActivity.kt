/*
 * Shows the result of a word-recall round. The words and mastered words arrive as Gson JSON
 * extras. Wrong answers are listed ahead of correct ones, an accuracy percentage is shown, and
 * tapping a row downloads and plays that word's audio. The isShare flag, which only start sets,
 * decides how the next button behaves. In the normal flow the button either relaunches
 * LearnWordsActivity for another group or fetches the study achievement and opens
 * WordsSettlementActivity; in the special-training flow it either relaunches special training or
 * closes. Whether a next group exists is decided in onCreate, from a remote word count or from the
 * pageList of the passed DataStartAndEnd.
 */
package com.quanevan.tyty.inst.ui.memorizeWords

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.download3.DownloadResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.downloader.eDownloadQuene
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ResponseCallback
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.media.model.Word
import com.quanevan.service.social.model.eStatTimeType
import com.quanevan.service.social.model.eWordListType
import com.quanevan.service.user.model.DataStartAndEnd
import com.quanevan.service.user.model.StudyWordAchieveResponse
import com.quanevan.service.user.model.WordListWordsCountResultResponse
import com.quanevan.service.user.model.eReciteWordStudyType
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.tools.IntentUtils
import com.quanevan.tyty.common.ui.base.CustomItemDecoration
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper
import com.quanevan.tyty.inst.ui.homework.custom.PlayAudioListener
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType
import download2.ResultCallback
import callback.PairCallback
import tracking.ClickTracker
import resource.SkinUtils

class WordsReviewActivity : BaseActivity() {

    companion object Launcher{
        /**
         * Normal-flow entry. Both lists travel as JSON strings and isShare is always true.
         * startStudyTime is put only when it is non-null; otherwise onCreate reads the default of
         * 0.
         */
        fun start(context: Context, studyPlanId:String, exerciseGame:Boolean, wordList: List<Word>,
                  graspWordList: List<String>, startStudyTime:Long?, studyType:String, studyWordNum:Int) {
            val intent = Intent(context, WordsReviewActivity::class.java).apply {
                // 使用 Gson 将 wordList 转换为 JSON 字符串
                val wordListJson = Gson().toJson(wordList)
                putExtra("wordList", wordListJson)
                val graspWordListJson = Gson().toJson(graspWordList)
                putExtra("graspWordList", graspWordListJson)
                putExtra("isShare",true)
                putExtra("studyType",studyType)
                putExtra("exerciseGame",exerciseGame)
                putExtra("studyWordNum",studyWordNum)
                putExtra("studyPlanId",studyPlanId)
                startStudyTime?.let {
                    putExtra("startStudyTime", startStudyTime)
                }
            }
            context.startActivity(intent)
        }
        /**
         * Special-training entry. It puts no isShare extra, so onCreate leaves isShare false and
         * the next button takes the special-training branch. The data object is attached through
         * IntentUtils and read back in onCreate with getJsonExtraByClass.
         */
        fun startSpecialTraining(context: Context,wordList: List<Word>,
                                 graspWordList: List<String>,studyPlanId: String,
                                 sept:Int,studyStatus:Int,data:DataStartAndEnd,reinforcement:Boolean) {
            val intent = Intent(context, WordsReviewActivity::class.java).apply {
                // 使用 Gson 将 wordList 转换为 JSON 字符串
                val wordListJson = Gson().toJson(wordList)
                putExtra("wordList", wordListJson)
                val graspWordListJson = Gson().toJson(graspWordList)
                putExtra("graspWordList", graspWordListJson)
                putExtra("SpecialTraining", true)
                putExtra("sept", sept)
                putExtra("studyStatus", studyStatus)
                putExtra("studyPlanId", studyPlanId)
                putExtra("reinforcement", reinforcement)
                IntentUtils.putJsonExtra(this, data)
            }

            context.startActivity(intent)
        }
    }
    private lateinit var ivBack: ColorFiltImageView
    private lateinit var tvAccuracy: TextView
    private lateinit var btnNext: ColorFiltButton
    private lateinit var recycleView: RecyclerView
    //回忆单词列表
    private var wordList: List<Word>? = null
    //掌握单词列表
    private var graspWordList: List<String>? = null
    //错误单词数量
    private var wrongCount: Int = 0

    /**
     * Selects the normal flow in the next-button handler; it is true only when the activity was
     * launched through start.
     */
    private var isShare = false
    private var startStudyTime = 0L
    /**
     * Created on the first successful download and then reused for every later word, with its icon
     * rebound and its audio reloaded each time.
     */
    private var audioPlayer: AudioPlayHelper? = null
    /*
    特训部分
     */
    private var studyPlanId: String? = null

    private var sept = 1

    private var specialTraining: Boolean = false
    private var reinforcement: Boolean = false

    private var studyData: DataStartAndEnd? = null

    /**
     * onCreate overwrites this with the extra, using a default of 0, before anything reads it.
     */
    private var studyStatus = -1
    private lateinit var adapter: WordsReviewAdapter
    private var studyWordNum = 0
    private var studyType = ""
    /**
     * Stays false until onCreate, or the asynchronous callback in loadWordCounts, sets it. The
     * button reads it at click time, so a click before the count arrives takes the no-next-page
     * branch.
     */
    private var hasNextPage = false
    private var exerciseGame = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_word_review)
        exerciseGame=intent.getBooleanExtra("exerciseGame",false)
        // A missing or empty extra becomes "". That matches neither study type checked below, so
        // button setup falls to the studyData branch.
        studyType=if(getIntent().getStringExtra("studyType").isNullOrEmpty()) "" else getIntent().getStringExtra("studyType")!!
        studyWordNum=getIntent().getIntExtra("studyWordNum",0)
        isShare=getIntent().getBooleanExtra("isShare",false)
        startStudyTime=getIntent().getLongExtra("startStudyTime", 0L)
        val wordListJson = intent.getStringExtra("wordList")
        val graspWordListJson = intent.getStringExtra("graspWordList")
        sept = intent.getIntExtra("sept", 1)
        studyData = IntentUtils.getJsonExtraByClass(intent,DataStartAndEnd::class.java)
        specialTraining = intent.getBooleanExtra("SpecialTraining", false)
        studyPlanId=intent.getStringExtra("studyPlanId")
        studyStatus=intent.getIntExtra("studyStatus", 0)
        reinforcement = intent.getBooleanExtra("reinforcement",false)

        ivBack=findView2(R.id.iv_back) as ColorFiltImageView
        tvAccuracy=findView2(R.id.tv_accuracy) as TextView
        recycleView=findView2(R.id.recycle_view) as RecyclerView
        ivBack.setOnClickListener {
            ClickTracker.onClick(it)
            finish()
        }
        adapter = WordsReviewAdapter(object : WordsReviewAdapter.OnPlayListener{
            override fun onPlay(word: Word, ivPlay: ImageView) {
                // The icon is reset and playback starts only when the download reports success.
                downloadAudio(word.audio, object : PairCallback<Boolean, String> {
                    override fun onResult(success: Boolean, audioUrl: String?) {
                        if(success){
                            SkinUtils.setViewBackground(
                                ivPlay,
                                R.drawable.ls_word_paly_speaker_3
                            )
                            // The first play builds the helper around this row's icon, and its
                            // stop callback restores the static speaker image.
                            if (audioPlayer == null) {
                                audioPlayer = AudioPlayHelper(
                                    ivPlay,
                                    null,
                                    audioUrl,
                                    R.drawable.ls_word_paly_speaker_1,
                                    R.drawable.animate_audio_playing_word3
                                )
                                audioPlayer?.setListener(object : PlayAudioListener {
                                    override fun onPlayStart() {

                                    }
                                    override fun onPlayMessage(message: String?) {
                                    }
                                    override fun onPlayStop() {
                                        SkinUtils.setViewBackground(
                                            ivPlay,
                                            R.drawable.ls_word_paly_speaker_3
                                        )
                                    }
                                    override fun onPlayEnd(type: ePlayAudioActionType?) {
                                    }
                                })
                            }else{
                                // A single player instance serves all rows, so later plays move it
                                // onto the tapped row's icon before loading the new file.
                                audioPlayer?.bindIcon(
                                    ivPlay,
                                    R.drawable.ls_word_paly_speaker_3,
                                    R.drawable.animate_audio_playing_word3
                                )
                                audioPlayer?.loadAudio(audioUrl)
                            }
                            // Both paths, new or reused helper, restart playback from the
                            // beginning.
                            audioPlayer?.playFromStart()
                        }
                    }
                })
            }

        })
        btnNext=findView2(R.id.btn_next) as ColorFiltButton
        // Without this extra, wordList stays null, the list stays empty and the accuracy text is
        // left untouched.
        if (!wordListJson.isNullOrEmpty()) {
            val type = object : TypeToken<List<Word>>() {}.type
            wordList = Gson().fromJson<List<Word>>(wordListJson, type)
        }
        if (!graspWordListJson.isNullOrEmpty()) {
            val type = object : TypeToken<List<String>>() {}.type
            graspWordList = Gson().fromJson<List<String>>(graspWordListJson, type)
        }
        recycleView.adapter=adapter
        recycleView.layoutManager=LinearLayoutManager(this)
        recycleView.addItemDecoration(
            CustomItemDecoration(
                AppBootstrap.appRuntime.dimenScaler.dpToPx(1),AppBootstrap.appRuntime.dimenScaler.dpToPx(24),
                AppBootstrap.appRuntime.dimenScaler.dpToPx(24),false,false, resource.SkinUtils.getColor(R.color.ls_color_grayish)
            )
        )
        // Two passes put wrong words first and correct words after, each group in original order.
        // wrongCount is incremented only in the first pass.
        wordList?.let { words ->
            val newList=ArrayList<Word>()
            words.forEach {
                if(it.answerError){
                    wrongCount++
                    newList.add(it)
                }
            }
            words.forEach {
                if(!it.answerError){
                    newList.add(it)
                }
            }

            // Example: 10 words with 3 wrong gives (10 − 3) / 10 × 100 = 70. toInt truncates, so 2
            // correct out of 3 shows 66.
            val correctRate = ((words.size - wrongCount).toDouble() / words.size * 100).toInt()
            tvAccuracy.text = correctRate.toString()
            adapter.setNewData(newList)
        }
        // For the new-learning and review types, the label and hasNextPage come later from
        // loadWordCounts. Every other type decides right away from studyData's pageList, and a
        // null studyData means there is no next page.
        if(studyType==eReciteWordStudyType.notLearned.toString()){//去新学
            loadWordCounts(eWordListType.newlyLearned)
        }else if(studyType==eReciteWordStudyType.notReviewed.toString()){//去复习
            loadWordCounts(eWordListType.notReviewed)
        }else{
            studyData?.let {
                if(it.pageList.size>0){
                    hasNextPage=true
                    btnNext.text = SkinUtils.getString(R.string.description_word_xyz)
                }else{
                    btnNext.text = SkinUtils.getString(R.string.button_w_cheng)
                }
            }?:let{
                btnNext.text = SkinUtils.getString(R.string.button_w_cheng)
            }
        }
        btnNext.setOnClickListener {
            ClickTracker.onClick(it)
            if(isShare){
              if(hasNextPage){
                  // Any studyType other than notReviewed continues with new learning, including
                  // the pageList case. studyPlanId must be non-null here or the !! throws.
                  if(studyType==eReciteWordStudyType.notReviewed.toString()){//去复习
                      LearnWordsActivity.start(
                          getHostActivity(),
                          studyPlanId!!,
                          eReciteWordStudyType.notReviewed,
                          exerciseGame,
                          studyWordNum
                      )
                  }else{//去新学
                      LearnWordsActivity.start(
                          getHostActivity(),
                          studyPlanId!!,
                          eReciteWordStudyType.notLearned,
                          exerciseGame,
                          studyWordNum
                      )
                  }
                  finish()
              }else{
                  // With no further group in the normal flow, the round ends with the settlement
                  // screen.
                  submitAndShowSettlement()
              }
            }else{
                if(hasNextPage){
                    // Requires that the activity was launched by startSpecialTraining with data; a
                    // null studyData throws at the !!.
                    LearnWordsActivity.startSpecialTraining(
                        getHostActivity(),  studyPlanId!!,  sept,  studyStatus,  studyData!!
                    )
                    finish()
                }else{
                    //或者直接返回上一层界面
                    finish()
                }
            }
        }
    }
    /**
     * Shows loading until the download completes. The listener is called only when the result is
     * non-null, receiving the success flag and the local path. A null result means the listener is
     * never called and nothing plays.
     */
    fun downloadAudio(url: String, listener: PairCallback<Boolean, String>) {
        showLoadingOnUi()
        AppBootstrap.storageManager
            .download(url, eDownloadQuene.priority, null, null, object : ResultCallback<DownloadResult?> {
                override fun onResult(success: Boolean, result: DownloadResult?) {
                    dismissLoading()
                    result?.let {
                        listener.onResult(success, result.path)
                    }
                }
            })
    }

    fun submitAndShowSettlement() {
        showLoadingOnUi()
        // Requests all-time achievement stats. When ErrorHandler accepts the response and achieve
        // is present, it passes reciteWordDays to the settlement screen and finishes. When achieve
        // is null, the activity stays open with loading dismissed.
        ServiceRegistry.libraryService.getStudyAchieve(null, eStatTimeType.all, object :
            ResponseCallback<StudyWordAchieveResponse?> {
            override fun onResult(response: StudyWordAchieveResponse?,err: Exception?) {
                dismissLoading()
                if (ErrorHandler.handleResponse(getHostActivity(), response,err,"",false,true))
                {
                    response!!.achieve?.let {
                        WordsSettlementActivity.Launcher.start(getHostActivity(), it.reciteWordDays)
                        finish()
                    }
                }
            }
        })
    }
    /**
     * Shows loading while the count is fetched for the plan, then sets hasNextPage and the button
     * label from the result.
     */
    fun loadWordCounts(type:eWordListType) {
        showLoadingOnUi()
        ServiceRegistry.libraryService.getStudyWordListCount(type,studyPlanId,object : ResponseCallback<WordListWordsCountResultResponse?> {
            override fun onResult(response:  WordListWordsCountResultResponse?, err: java.lang.Exception?) {
                dismissLoading()
                if (ErrorHandler.handleResponse(getHostActivity(), response, err, "", false, true)) {
                    val res=response!!.counts.toInt()
                    if(eWordListType.newlyLearned==type){
                        // New learning continues while fewer words than studyWordNum have been
                        // learned. Example: studyWordNum 20 and count 15 gives true; a count of 20
                        // gives false, and the button shows the finish label.
                        hasNextPage=res<studyWordNum
                    }
                    if(eWordListType.notReviewed==type){
                        // Review continues while at least one unreviewed word remains.
                        hasNextPage=res>0
                    }

                    if(hasNextPage){
                        btnNext.text = "下一组"
                    }else{
                        btnNext.text = SkinUtils.getString(R.string.button_w_cheng)
                    }

                }
            }
        })
    }
}
