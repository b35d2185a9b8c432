/*
 * Shows a results screen for the day's word reciting and lets the user share it as an image.
 * onCreate binds the views, fills in the study-day count, the user's photo and name and today's
 * date, then calls loadAchieve, which fetches today's stats and fills the count, grasped count,
 * duration and both tip lines. The share button runs loadQrCode. It either loads the institution's
 * QR image, whose result comes back through WordsSettlementCallback and refreshQrCode to
 * onQrLoaded, or goes straight to shareImageAsync. shareImageAsync captures shareLayout on the
 * single-thread executor, caches the file path and opens the share sheet.
 */
package com.quanevan.tyty.inst.ui.memorizeWords

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ResponseCallback
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.model.eStatTimeType
import com.quanevan.service.user.model.StudyWordAchieveResponse
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.CircleImageView
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.tools.ScreenshotUtils
import com.quanevan.tyty.inst.R
import com.zhy.autolayout.AutoConstraintLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.ceil
import app.proficient.WordsSettlementCallback
import app.share.BaseShare
import app.share.ShareUrlOption2
import app.share.ShareUtils
import resource.SkinUtils
import app.helper.ViewStyleHelper

class WordsSettlementActivity : BaseActivity() {
    private lateinit var shareWordCountView: TextView
    private lateinit var wordCountView: TextView
    private lateinit var wordTimeView: TextView
    private lateinit var wordZwCountView: TextView
    private lateinit var tip1View: TextView
    private lateinit var tip2View: TextView
    private lateinit var wordDayView: TextView
    private lateinit var shareButton: ColorFiltButton
    private lateinit var backButton: ColorFiltImageView
    private lateinit var userPhotoView: CircleImageView
    private lateinit var userNameView: TextView
    private lateinit var timeView: TextView
    private lateinit var qrCodeView: ImageView
    private lateinit var qrHintView: TextView
    private lateinit var shareLayout: AutoConstraintLayout
    /**
     * Null until the first capture. After that every share reuses this path, so shareLayout is
     * captured at most once per activity instance, even if its text changes later.
     */
    private var shareImagePath: String? = null

    /**
     * Study-day count as text. It is set from the intent in onCreate and handed to showStudyDayTip
     * once stats arrive.
     */
    private var studyDayText: String = "0"

    // 单线程池：在子线程截图并分享
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_word_settlement)

        shareLayout = findView2(R.id.layout_share)
        backButton = findView2(R.id.iv_back)
        shareWordCountView = findView2(R.id.tv_word_count2)
        wordCountView = findView2(R.id.tv_word_count)
        wordTimeView = findView2(R.id.tv_word_time)
        wordZwCountView = findView2(R.id.tv_word_zw_count)
        wordDayView = findView2(R.id.tv_word_day)
        shareButton = findView2(R.id.btn_share)
        tip2View = findView2(R.id.tv_tip_2)
        tip1View = findView2(R.id.tv_tip_1)
        userPhotoView = findView2(R.id.iv_user_photo)
        userNameView = findView2(R.id.tv_user_name)
        timeView = findView2(R.id.tv_time)
        qrCodeView = findView2<ImageView>(R.id.erweima)
        qrHintView = findView2(R.id.tv_erweima)

        // getIntExtra falls back to 0, so an intent without the "studyDay" extra shows 0 days;
        // Launcher.start always puts it.
        studyDayText = intent.getIntExtra("studyDay", 0).toString()
        var tian = SkinUtils.getString(R.string.description_tian)
        var text = studyDayText + tian
        // The suffix is appended after the number, so indexOf finds it at the number's length. For
        // example "12" plus the suffix gives start 2, and only the suffix, not the digits, gets
        // the light color and font_text_t6 size.
        var start = text.indexOf(tian)
        var spannableString = SpannableString(text)
        if (start >= 0) {
            spannableString.setSpan(ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)),start, start + tian.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                AbsoluteSizeSpan(
                    ViewStyleHelper.getScaledDimen(
                        this.getHostActivity(),
                        R.dimen.font_text_t6
                    )
                ), start, start + tian.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        wordDayView.setText(spannableString)
        backButton.setOnClickListener(View.OnClickListener { v: View? -> finish() })
        val container = findView2<View>(R.id.layout_content)
        ViewStyleHelper.applyOverlay(container, 32)
        val headUrl = AppBootstrap.userSession.profile.photourl
        AppBootstrap.contentObserver.loadHead(headUrl, userPhotoView)
        userNameView.setText(AppBootstrap.userSession.profile.getShowName())
        // The card shows today as yyyy.MM.dd, while loadAchieve sends the server yyyy-MM-dd.
        val dateStr = SimpleDateFormat("yyyy.MM.dd").format(Date())
        timeView.setText(dateStr)
        shareButton.setOnClickListener(View.OnClickListener { v: View? -> this.loadQrCode() })
        // Called only after every view field above is assigned, because its callback writes into
        // those lateinit views.
        loadAchieve()
    }

    private fun loadQrCode() {
        showLoadingOnUi()
        // wcProgAddQrCodeUrl wins whenever it is non-empty; adQrCodeUrl is the fallback and may
        // itself be null or empty.
        val qrCodeUrl: String? =
            if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.wcProgAddQrCodeUrl)) {
                AppBootstrap.userSession.institution.wcProgAddQrCodeUrl
            } else {
                AppBootstrap.userSession.institution.adQrCodeUrl
            }

        // With neither URL set, no image is loaded and the card is captured with whatever
        // qrCodeView already shows.
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            // The callback object holds this activity, and its result reaches onQrLoaded through
            // refreshQrCode; sharing continues only from there.
            AppBootstrap.contentObserver.loadWithPlaceholderCallback(
                qrCodeUrl,
                qrCodeView,
                R.drawable.img_scan_defult,
                WordsSettlementCallback(this)
            )
        } else {
            shareImageAsync()
        }
    }

    /**
     * Sharing goes ahead whether or not the QR load succeeded. Only success swaps the hint text,
     * so a failed load shares the card with the img_scan_defult placeholder.
     */
    private fun onQrLoaded(success: Boolean) {
        if (success) {
            qrHintView.setText(SkinUtils.getString(R.string.description_word_casbewmyqbdc))
        }
        shareImageAsync()  // 子线程截图 + 分享
    }

    /**
     * Takes seconds, rounds up to whole minutes, then splits into hours and minutes. For example
     * 59 s gives 1 minute; 3600 s gives 60 minutes, shown as 1 hour only; 3700 s gives ceil(61.67)
     * = 62 minutes, shown as 1 hour 2 minutes; 0 s gives 0 minutes.
     */
    fun formatDuration(reciteWordDur: Int): SpannableString {
        val min = ceil((reciteWordDur.toDouble()) / 60).toInt()
        val hour = min / 60
        val minute = min % 60
        var hourText = SkinUtils.getString(R.string.description_shi_hour)
        var minuteText = SkinUtils.getString(R.string.description_minute)
        val time: String
        if (hour > 0 && minute == 0) {
            time = hour.toString() + hourText
        } else if (hour > 0 && minute > 0) {
            time = hour.toString() + hourText + minute + minuteText
        } else {
            time = min.toString() + minuteText
        }
        // indexOf returns -1 for a unit word absent from the text, e.g. the hour word under an
        // hour, which skips that unit's spans below.
        val hourStart = time.indexOf(hourText)
        val minuteStart = time.indexOf(minuteText)
        val spannableString = SpannableString(time)
        // Unit words get the light color and font_text_t6 size, while the digits keep the
        // TextView's own style.
        if (hourStart >= 0) {
            spannableString.setSpan(
                ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)),
                hourStart,
                hourStart + hourText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                AbsoluteSizeSpan(
                    ViewStyleHelper.getScaledDimen(
                        this.getHostActivity(),
                        R.dimen.font_text_t6
                    )
                ),
                hourStart,
                hourStart + hourText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (minuteStart >= 0) {
            spannableString.setSpan(
                ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)),
                minuteStart,
                minuteStart + minuteText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                AbsoluteSizeSpan(
                    ViewStyleHelper.getScaledDimen(
                        this.getHostActivity(),
                        R.dimen.font_text_t6
                    )
                ),
                minuteStart,
                minuteStart + minuteText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

    /**
     * Requests day-type stats for today's date. The loading indicator shown here is dismissed as
     * soon as any result or error arrives.
     */
    fun loadAchieve() {
        showLoadingOnUi()
        val format = SimpleDateFormat("yyyy-MM-dd")
        val date = format.format(Date())
        ServiceRegistry.libraryService.getStudyAchieve(date, eStatTimeType.day, object : ResponseCallback<StudyWordAchieveResponse?> {
                override fun onResult(
                    studyWordAchieveResponse: StudyWordAchieveResponse?,
                    e: Exception?
                ) {
                    dismissLoading()
                    // The views are filled only when handleResponse returns true; otherwise the
                    // screen keeps its layout defaults.
                    if (ErrorHandler.handleResponse(
                            getHostActivity(),
                            studyWordAchieveResponse,
                            e,
                            "",
                            false,
                            true
                        )
                    ) {
                        wordCountView.setText(studyWordAchieveResponse!!.achieve.reciteWordNum.toString() + "")
                        wordZwCountView.setText(studyWordAchieveResponse.achieve.reciteWordGraspNum.toString() + "")
                        wordTimeView.setText(formatDuration(studyWordAchieveResponse.achieve.reciteWordDur))
                        // Copies the on-screen count into the share card's own view, so the
                        // captured image matches the displayed number.
                        shareWordCountView.setText(wordCountView.getText().toString() + "")
                        var textView = findView2<TextView>(R.id.tv_tip_1)
                        textView.setText(studyWordAchieveResponse.achieve.reciteWordGraspNum.toString() + "")
                        // tip1View is the same view as tv_tip_1, so this call replaces the bare
                        // number just set with the full styled line.
                        showGraspTip(studyWordAchieveResponse.achieve.reciteWordGraspNum.toString() + "")
                        // The day count comes from the launching intent, not from the response.
                        showStudyDayTip(studyDayText)
                    }
                }
            })
    }

    /**
     * Builds label, space, count, space and unit, then colors the count green at font_text_t8.
     * indexOf takes the first match, so the span lands on the first place those digits appear in
     * the text.
     */
    fun showGraspTip(count: String) {
        val graspLabel = SkinUtils.getString(R.string.description_word_ljzwdc)
        val str = String.format(graspLabel) + " " + count + " " + SkinUtils.getString(R.string.description_ge)
        val spannableString = SpannableString(str)
        val start = str.indexOf(count)
        if (start >= 0) {
            spannableString.setSpan(
                ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_word_share_green)),
                start,
                start + count.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                AbsoluteSizeSpan(ViewStyleHelper.getScaledDimen(this.getHostActivity(), R.dimen.font_text_t8)),
                start,
                start + count.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tip1View.setText(spannableString)
    }

    fun showStudyDayTip(count: String) {
        var title = AppBootstrap.userSession.institution.title
        // Titles longer than 5 characters are cut to their first 5 plus "..". A 7-character title
        // becomes 5 characters followed by "..", and titles of 5 or fewer are kept whole.
        if (title.length > 5) {
            title = title.substring(0, 5) + ".."
        }
        // The template receives the shortened title and the count. The count is then found with
        // indexOf, so digits inside the title that match it would take the highlight instead.
        val format = String.format(SkinUtils.getString(R.string.description_word_jcbdcts_s), title, count)
        val spannableString = SpannableString(format)
        val start = format.indexOf(count)
        if (start >= 0) {
            spannableString.setSpan(
                ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_word_share_green)),
                start,
                start + count.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                AbsoluteSizeSpan(ViewStyleHelper.getScaledDimen(this.getHostActivity(), R.dimen.font_text_t8)),
                start,
                start + count.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tip2View.setText(spannableString)
    }

    // 子线程截图 + 分享
    private fun shareImageAsync() {
        // Runs on the executor's one worker thread, so repeated taps queue and run in order. Only
        // the first sets shareImagePath, and later ones share that same file.
        executor.execute {
            if (shareImagePath == null) {
                shareImagePath = ScreenshotUtils.captureView(shareLayout)
            }
            dismissLoading()
            val shareUrlOption2: BaseShare = ShareUrlOption2(shareImagePath, true, false)
            shareUrlOption2.setWechatEnabled(false)
            shareUrlOption2.setLinkEnabled(false)
            ShareUtils.shareDefault(getHostActivity(), shareUrlOption2)
        }
    }
    companion object Launcher {
        /**
         * Entry point for this screen: it puts the study-day count under the "studyDay" key that
         * onCreate reads back.
         */
        fun start(context: Context, studyDay: Int) {
            val intent = Intent(context, WordsSettlementActivity::class.java)
            intent.putExtra("studyDay", studyDay)
            context.startActivity(intent)
        }

        /** The QR image's load result, handed on by WordsSettlementCallback. */
        @JvmStatic
        fun refreshQrCode(activity: WordsSettlementActivity, success: Boolean) {
            // onQrLoaded is private. This companion function can reach it, and @JvmStatic lets
            // Java callers invoke it as a static method.
            activity.onQrLoaded(success)
        }
    }
}
