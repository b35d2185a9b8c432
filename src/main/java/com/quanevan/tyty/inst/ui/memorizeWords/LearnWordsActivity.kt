/*
 * Runs one word study session. The companion starters pack the plan id and mode flags into an
 * Intent, onCreate reads them back, asks LearnWordsPresenter for the words, and plays a
 * progress-bar intro of about one second on a main-thread Handler. Words appear only once the
 * intro has ended and showWordGroups has been called, and whichever of the two happens second
 * builds the exercise subview. Subviews report back through WordActionCallback, while the activity
 * keeps the current word, the grasped and wrong word lists and the collect/skilled icons in step.
 * At the end, submitResults either posts a study result for today's learn or review session or
 * hands the words to WordsReviewActivity for special training and reinforcement.
 */
package com.quanevan.tyty.inst.ui.memorizeWords

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.proficient.SpellWordsSubview
import app.proficient.WordActionCallback
import app.proficient.WordListView
import app.proficient.WordSelectPresenter
import com.quanevan.service.media.model.Word
import com.quanevan.service.social.model.ReciteWordStudyResultArguBean
import com.quanevan.service.user.model.DataStartAndEnd
import com.quanevan.service.user.model.eReciteWordStudyType
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.customView.MessageDialog
import com.quanevan.tyty.common.tools.IntentUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import com.zhy.autolayout.AutoLinearLayout
import tracking.ClickTracker
import resource.SkinUtils

class LearnWordsActivity(): ViewBaseActivity<WordListView,LearnWordsPresenter>(),WordListView, WordActionCallback
{

    companion object{
        /**
         * Normal daily session. studyType is stored as the enum's string and later compared as a
         * string, so it must equal an eReciteWordStudyType toString() value such as notLearned or
         * notReviewed.
         */
        fun start(context: Context,studyPlanId: String, type: eReciteWordStudyType, exerciseGame:Boolean,studyWordNum:Int): Unit {
            var intent= Intent(context, LearnWordsActivity::class.java)
            intent.putExtra("studyPlanId",studyPlanId)
            intent.putExtra("studyType",type.toString())
            intent.putExtra("exerciseGame",exerciseGame)
            intent.putExtra("studyWordNum",studyWordNum)
            context.startActivity(intent)
        }
        /**
         * Special training passes no studyType, so studyType stays empty and submitResults takes
         * the WordsReviewActivity branch. sept picks the subview, for example 2 gives
         * WordSelectPresenter and 5 gives SpellWordsSubview. pageInfo travels as JSON and is read
         * back into presenter.pageInfo.
         */
        fun startSpecialTraining(context: Context,studyPlanId: String,sept:Int, studyStatus :Int, pageInfo: DataStartAndEnd,studyDay:Int=0){
            var intent= Intent(context, LearnWordsActivity::class.java)
            intent.putExtra("SpecialTraining",true)
            intent.putExtra("sept",sept);
            intent.putExtra("studyStatus", studyStatus)
            intent.putExtra("studyPlanId", studyPlanId)
            intent.putExtra("studyDay", studyDay)

            IntentUtils.putJsonExtra(intent,pageInfo);
            context.startActivity(intent)
        }
        /**
         * The startSept* helpers only fix the sept value given to startSpecialTraining and leave
         * studyDay at its default of 0.
         */
        fun startSeptTwo(context: Context,studyPlanId: String, studyStatus :Int, pageInfo: DataStartAndEnd){
            startSpecialTraining(context,studyPlanId,2,studyStatus,pageInfo)
        }
        fun startSeptOne(context: Context,studyPlanId: String, studyStatus :Int, pageInfo: DataStartAndEnd){
            startSpecialTraining(context,studyPlanId,1,studyStatus,pageInfo)
        }
        fun startSeptFive(context: Context,studyPlanId: String, studyStatus :Int, pageInfo: DataStartAndEnd){
            startSpecialTraining(context,studyPlanId,5,studyStatus,pageInfo)
        }
        fun startSeptThree(context: Context,studyPlanId: String, studyStatus :Int, pageInfo: DataStartAndEnd){
            startSpecialTraining(context,studyPlanId,3,studyStatus,pageInfo)
        }
        fun startSeptFour(context: Context,studyPlanId: String, studyStatus :Int, pageInfo: DataStartAndEnd){
            startSpecialTraining(context,studyPlanId,4,studyStatus,pageInfo)
        }
        /**
         * Reinforcement sends no sept, so septLevel falls back to 1 and WordSelectPresenter is
         * used. It also sets exerciseGame, which makes startLearning go straight to submitResults.
         */
        fun startReinforcement(context:Context, studyPlanId: String,studyStatus: Int, pageInfo: DataStartAndEnd) {
            var intent= Intent(context, LearnWordsActivity::class.java)
            intent.putExtra("reinforcement",true)
            intent.putExtra("exerciseGame",true)
            intent.putExtra("studyStatus",studyStatus)
            intent.putExtra("studyPlanId",studyPlanId)
            IntentUtils.putJsonExtra(intent,pageInfo)
            context.startActivity(intent)
        }
    }



    private lateinit var ivBack:ColorFiltImageView
    private lateinit var civSkSilled:ColorFiltImageView
    private lateinit var civCollection:ColorFiltImageView
    private lateinit var tvProgress: TextView
    private lateinit var layoutAnimations: ViewGroup
    private lateinit var progressBar: ProgressBar
    private lateinit var image: ImageView

    // exercise level: below 4 uses WordSelectPresenter, otherwise SpellWordsSubview
    private var septLevel = 1
    private var specialTraining=false
    private var reinforcement=false
    private var studyPlanId:String?=null
    private var studyType:String=""
    private var exerciseGame=false

    private var learnFragment: WordSelectPresenter?=null
    private var reviewFragment: SpellWordsSubview?=null
    private lateinit var wordArrayList: List<Word>
    private lateinit var noiseWordsMap: HashMap<String, List<Word>>
    private var fragmentContainer: FrameLayout?=null
    // The word whose collect and skilled state the two toolbar icons show. onWordRemove sets it,
    // and the icon click listeners do nothing while it is null.
    private var currentWord:Word?=null

    // Mirrors the intro progress bar, which the handler steps from 0 to 100.
    private var progress:Int=0
    // Set on the first showWordGroups call, so the handler can tell whether the words arrived
    // during the intro.
    private var wordsLoaded=false
    private lateinit var handler:Handler
    // Session start time, used for reciteWordDur and passed to WordsReviewActivity.
    private var startTime=0L
    private var studyStatus=-1
    private var studyWordNum=0

    // Word texts reported through onWordSelect, kept without duplicates. submitResults uses them
    // to set answerError.
    private val wrongWords:MutableList<String> = mutableListOf()
    // Word texts marked as grasped, kept without duplicates. startLearning leaves them out of the
    // spelling step.
    private val graspWords:MutableList<String> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reinforcement=intent.getBooleanExtra("reinforcement",false)
        specialTraining=intent.getBooleanExtra("SpecialTraining",false)
        septLevel=intent.getIntExtra("sept",1)
        studyPlanId=intent.getStringExtra("studyPlanId")
        presenter.pageInfo= IntentUtils.getJsonExtraByClass(intent,DataStartAndEnd::class.java)
        studyStatus=intent.getIntExtra("studyStatus",0)
        studyWordNum=intent.getIntExtra("studyWordNum",0)
        var str=intent.getStringExtra("studyType")
        // A missing extra and an empty one both give "", which matches no enum value, so the
        // session counts as neither learn nor review.
        studyType=if(str==null || str.isEmpty()) "" else intent.getStringExtra("studyType")!!
        exerciseGame=intent.getBooleanExtra("exerciseGame",false)
        startTime=System.currentTimeMillis()

        // Message 100 drives the intro. Each step adds 1 and reposts after 10 ms, so going from 0
        // to 100 takes about a second. The step from 99 to 100 reposts at once, and that next
        // message finds progress at 100, hides the intro, and then either shows the words or a
        // loading view if the presenter has not answered yet.
        handler=object : Handler(Looper.getMainLooper()){
            override fun handleMessage(msg: Message) {
                when(msg.what){
                    100->{
                        if(progressBar.progress<100){
                            progress++
                            progressBar.progress=progress
                            if(progressBar.progress==100)
                                this.sendEmptyMessage(100)
                            else
                                this.sendEmptyMessageDelayed(100,10)
                        }else{
                            layoutAnimations.visibility= View.GONE
                            if(wordsLoaded){
                                // showWordGroups returns early while the intro is visible, so a
                                // null container here means the words were loaded but never shown.
                                if(fragmentContainer==null) {
                                    showWordGroups(wordArrayList, noiseWordsMap)
                                }
                            }else{
                                showLoading2()
                            }
                        }
                    }
                }
            }
        }
        // initView must run after the handler exists, because its last step sends message 100.
        initView()
        // 控制 skill 按钮显示状态
        var wordsCannotManualMastered = AppBootstrap.userSession.institution.instExtendConfig.wordsCannotManualMastered
        if(!wordsCannotManualMastered){
            civSkSilled.visibility=View.VISIBLE
        }else{
            civSkSilled.visibility=View.GONE
        }


        //加载单词列表
        if(specialTraining || reinforcement){
            // Every companion starter puts studyPlanId, and the !! relies on that. Special and
            // reinforcement sessions load a page of words by status; the others load today's words
            // by study type.
            presenter.loadPageWords(studyPlanId!!,studyStatus)
        }else{
            presenter.loadTodayWords(studyPlanId!!,studyType)
        }

    }
    override fun onDestroy() {
        // Dropping pending intro messages keeps the handler from touching views after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        if(learnFragment!=null){learnFragment!!.release2()}
        if(reviewFragment!=null){reviewFragment!!.release2()}
    }
    override fun createPresenter(): LearnWordsPresenter {
        return LearnWordsPresenter()
    }

    override fun getActivityLayout(): Int {
        return R.layout.activity_lear_words
    }

    override fun getContext(): Context {
        return activity
    }

    override fun showWordGroups(wordList: List<Word>, noiseWordsMap: HashMap<String, List<Word>>) {
        // An empty word list closes the activity without showing anything.
        if(wordList.size==0){
           finish()
            return
        }
        // Only the first call copies the grasp, wrong and collect flags from presenter.words onto
        // the new list, matching by word text, and stores the lists. Later calls reuse the stored
        // lists.
        if(!wordsLoaded) {
            this.wordArrayList=wordList
            for (word in wordList) {
                for (word2 in presenter.words!!) {
                    if (word.word == word2.word) {
                        word.hasGrasp=word2.hasGrasp
                        word.hasWrong=word2.hasWrong
                        word.hasCollect=word2.hasCollect
                    }
                }
            }

            // In a review session, every word gets its TJXY, XCPX and TKPX flags set to true.
            if(studyType==eReciteWordStudyType.notReviewed.toString()){
                for(word in wordArrayList){
                    word.TJXY=true
                    word.XCPX=true
                    word.TKPX=true
                }
            }
            this.noiseWordsMap=noiseWordsMap
            wordsLoaded=true
        }
        // While the intro is still running, the handler calls this method again when the intro
        // ends, using the stored lists.
        if(layoutAnimations.visibility== View.VISIBLE)
            return
        fragmentContainer=createFrameContainer()
        // The subview gets its own ArrayList holding the same Word references, so adding or
        // removing entries there leaves wordArrayList intact.
        val list=ArrayList<Word>()
        list.addAll(this.wordArrayList)
        dismissLoading2()
        // The null checks keep a repeated call from building a second subview.
        if(septLevel<4){
           if(learnFragment==null){
               learnFragment= WordSelectPresenter(this,septLevel,specialTraining,tvProgress,list,this.noiseWordsMap,this,exerciseGame,(studyType==eReciteWordStudyType.notReviewed.toString()))
               learnFragment!!.createViewIn(fragmentContainer)
           }
        }else{
            if(reviewFragment==null) {
                reviewFragment=SpellWordsSubview(this,septLevel,specialTraining,tvProgress,list,this.noiseWordsMap,this)
                reviewFragment!!.createViewIn(fragmentContainer)
            }
        }
    }

    // Sets the collect flag on the current word and on every wordArrayList entry with the same
    // text, then switches the collection icon to match.
    override fun setWordChecked(word: Word, hasCollect: Boolean) {
        currentWord?.hasCollect=hasCollect
        for (word2 in wordArrayList) {
            if (word2.word == word.word) {
                word2.hasCollect=hasCollect
            }
        }
        if(hasCollect){
            SkinUtils.setImageResource(civCollection,R.drawable.ls_word_collect)
        }else{
            SkinUtils.setImageResource(civCollection,R.drawable.ls_word_collect_unselected)
        }
    }

    // Re-enables the skilled button that its click listener disabled, even when word is null. When
    // hasGrasp and addToGrasp are both true, the word joins graspWords and is removed from
    // whichever subview is active.
    override fun showWordDetail(word: Word?, hasGrasp: Boolean,addToGrasp:Boolean){
        civSkSilled.isClickable=true
        if (word==null) {return}
        currentWord?.hasGrasp=hasGrasp
        for(word2 in wordArrayList){
            if(word2.word==word.word){
                word2.hasGrasp=hasGrasp
            }
        }
        if(hasGrasp) {
            SkinUtils.setImageResource(civSkSilled,R.drawable.ls_word_skilled)
            if(addToGrasp){
                addGraspWord(word)
                if(learnFragment!=null) learnFragment!!.removeCurrentWord()
                if(reviewFragment!=null) reviewFragment!!.removeCurrentWord()
            }
         } else {
            SkinUtils.setImageResource(civSkSilled,R.drawable.ls_word_skilled_unselected);
        }
    }

    // Called by a subview with the word it moves to. That word becomes currentWord and both icons
    // are refreshed from its flags, with addToGrasp false so graspWords is not changed.
    override fun onWordRemove(word: Word) {
        currentWord=word
        setWordChecked(word,word.hasCollect)
        showWordDetail(word,word.hasGrasp,false)
    }

    // Records a wrong answer once per word text; the scan keeps the list free of duplicates.
    override fun onWordSelect(word: Word) {
        var ok=false
        for(str in wrongWords){
            if(str==word.word){ok=true;break}
        }
        if(!ok){
            wrongWords.add(word.word)
        }
    }

    override fun onWordAdd(word: Word) {
        // Only forwards the word to the presenter; graspWords is not changed here.
        presenter.addUnderstoodWord(word)
    }

    override fun refreshWords() {
        // Hands the full word list, the grasped words and the start time to WordsReviewActivity,
        // then closes this screen.
        WordsReviewActivity.Launcher.start(activity,studyPlanId!!,exerciseGame,this.wordArrayList,graspWords,startTime,studyType,studyWordNum)
        this.finish()
    }

    fun initView(){
        image=findView2(R.id.image)
        progressBar=findView2(R.id.progress)
        layoutAnimations=findView2(R.id.layout_animations)
        ivBack=findView2(R.id.iv_back)
        civSkSilled=findView2(R.id.civ_skilled)
        civCollection=findView2(R.id.civ_collection)
        tvProgress=findView2(R.id.tv_progress)
        civCollection.setOnClickListener { view ->
            ClickTracker.onClick(view)
            // Asks the presenter to toggle collection for the current word; the icon itself
            // changes in setWordChecked.
            if(currentWord!=null){
                presenter.setWordCollected(currentWord!!,!currentWord!!.hasCollect)
            }
        }
        civSkSilled.setOnClickListener { view ->
            ClickTracker.onClick(view)
            if (currentWord!=null) {
                // The button stays disabled until showWordDetail or enableSkilledButton turns it
                // back on, so repeated taps cannot start a second request. A grasped word is
                // un-marked through the presenter; otherwise the active subview shows its dialog.
                civSkSilled.isClickable=false
                if (currentWord!!.hasGrasp) {
                    presenter.removeUnderstoodWord(currentWord!!)
                }else{
                    if(learnFragment!=null){learnFragment!!.showDialog()}
                    if(reviewFragment!=null){reviewFragment!!.showExitDialog()}
                }
            }
        }
        ivBack.setOnClickListener { view ->
            ClickTracker.onClick(view)
            // Special training closes at once; other sessions ask for confirmation first.
            if(specialTraining){
                this.finish()
                return@setOnClickListener
            }
            MessageDialog(activity)
                .setTitleText(SkinUtils.getString(R.string.message_dig_create_back_finish))
                .setMessageText(SkinUtils.getString(R.string.description_word_tchdqxxjdjqk))
                .setMessageGravity(Gravity.CENTER)
                .addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao))
                .addDefaultButton(SkinUtils.getString(R.string.button_q_ding)) {_->
                    this.finish()
                }
                .show()

        }
        // Intro layout by mode: special and reinforcement sessions first, then review sessions,
        // then the plain learn intro.
        if(specialTraining || reinforcement){
            val layoutParams = AutoLinearLayout.LayoutParams(
                AppBootstrap.appRuntime.dimenScaler.scaleX(420),
                AppBootstrap.appRuntime.dimenScaler.scaleX(10))
            layoutParams.topMargin= AppBootstrap.appRuntime.dimenScaler.scaleX(39)
            progressBar.layoutParams=layoutParams
            findView2<View>(R.id.tv_fx_tip).visibility=View.GONE
            findView2<View>(R.id.tv_zxxl_tip).visibility=View.VISIBLE
            SkinUtils.setImageResource(image,R.drawable.ls_word_practise_begin)
        }else if(studyType== eReciteWordStudyType.notReviewed.toString()){
            val layoutParams = AutoLinearLayout.LayoutParams(
                AppBootstrap.appRuntime.dimenScaler.scaleX(420),
                AppBootstrap.appRuntime.dimenScaler.scaleX(10))
            layoutParams.topMargin= AppBootstrap.appRuntime.dimenScaler.scaleX(39)
            progressBar.layoutParams=layoutParams
            findView2<TextView>(R.id.tv_tip).text=SkinUtils.getString(R.string.description_word_yjjyqxfxdc)
            findView2<View>(R.id.tv_fx_tip).visibility=View.VISIBLE
            findView2<View>(R.id.tv_zxxl_tip).visibility=View.GONE
            SkinUtils.setImageResource(image,R.drawable.ls_word_review_begin)
        }else{
            findView2<View>(R.id.tv_fx_tip).visibility=View.GONE
            findView2<View>(R.id.tv_zxxl_tip).visibility=View.GONE
            SkinUtils.setImageResource(image,R.drawable.ls_word_learn_begin)
        }
        handler.sendEmptyMessage(100)
    }

    fun startLearning(){
        // Exercise, review and special sessions end here with submitResults. A plain learn session
        // instead swaps the selection subview for a level-4 SpellWordsSubview over the words not
        // in graspWords, so 10 words with 3 grasped leaves 7 to spell.
        if(exerciseGame || studyType==eReciteWordStudyType.notReviewed.toString() || specialTraining){
            submitResults()
            return
        }
        // The old subview is cleared and released before the spelling view is built in the same
        // container.
        fragmentContainer?.removeAllViews()
        learnFragment?.release2()
        learnFragment=null

        val list=ArrayList<Word>()
        for(word in this.wordArrayList){
            if(graspWords.size==0 || !graspWords.contains(word.word))
                list.add(word)
        }
        if(reviewFragment==null) {
            reviewFragment=SpellWordsSubview(this,4,specialTraining,tvProgress,list,this.noiseWordsMap,this)
            reviewFragment!!.createViewIn(fragmentContainer)
        }
    }

    //skill功能
    fun enableSkilledButton(){
        // Turns the skilled button back on after its click listener disabled it.
        civSkSilled.isClickable=true
    }
    fun addGraspWord(word: Word){
        // Adds the word text only if it is not already in the list.
        var ok=false
        for(str in graspWords){
            if(str==word.word){ok=true;break}
        }
        if(!ok){
            graspWords.add(word.word)
        }
    }


    fun submitResults(){
        // Stops further skilled taps while the results are passed on.
        civSkSilled.setClickableNoAlpha(false)
        var ljdcs= mutableListOf<String>()
        for(word in wordArrayList){
            // answerError is true only for words recorded by onWordSelect.
            word.answerError=(wrongWords.size>0 && wrongWords.contains(word.word))
            ljdcs.add(word.word)
        }
        var wordStudyType: eReciteWordStudyType?=null
        var groupCode = ""
        // A learn session reports learned. A review session reports reviewed, with the presenter's
        // groupCode when it has one. Any other studyType, including the empty one used by special
        // and reinforcement sessions, leaves wordStudyType null.
        if(studyType==eReciteWordStudyType.notLearned.toString()){
            wordStudyType= eReciteWordStudyType.learned
        }else if(studyType==eReciteWordStudyType.notReviewed.toString()){
            wordStudyType= eReciteWordStudyType.reviewed
            if(presenter.groupCode!=null){
                groupCode = presenter.groupCode!!
            }
        }
        if(wordStudyType==null) {
            // pageInfo and presenter.pageInfo are the same object, so remoIndex0 changes what is
            // passed on below.
            var pageInfo = presenter.pageInfo!!
            pageInfo.remoIndex0()
            WordsReviewActivity.Launcher.startSpecialTraining(activity,
                this.wordArrayList, graspWords, studyPlanId!!, septLevel, studyStatus, presenter.pageInfo!!,
                reinforcement
            )
            this.finish()
        }else{
            val endTime=System.currentTimeMillis()
            var result= ReciteWordStudyResultArguBean.ReciteWordStudyResultArgu()
            result.studyPlanId=studyPlanId
            if (!groupCode.isEmpty()){
                result.groupCode = groupCode
            }
            result.wordStudyType=wordStudyType
            result.words=ljdcs
            result.graspWords=graspWords
            result.wrongWords=wrongWords
            // Whole seconds since onCreate, truncated, so 95,400 ms gives 95.
            result.reciteWordDur=((endTime-startTime)/1000).toInt()
            var data= ReciteWordStudyResultArguBean(result)
            presenter.submitStudyResult(data)
        }
    }
}
