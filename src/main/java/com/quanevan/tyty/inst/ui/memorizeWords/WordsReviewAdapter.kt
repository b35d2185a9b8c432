/*
 * Binds each reviewed word to a row showing the word, a shortened translation, a correct or wrong
 * icon, and a play button whose taps are handed to the owner through OnPlayListener.
 */
package com.quanevan.tyty.inst.ui.memorizeWords

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.service.media.model.Word
import com.quanevan.tyty.inst.R
import tracking.ClickTracker
import resource.SkinUtils

class WordsReviewAdapter(private val callback: OnPlayListener) :
    BaseQuickAdapter<Word, BaseViewHolder>(R.layout.item_words_review){

    /**
     * Receives the row's word and play icon, so the owner can fetch audio and animate that icon.
     */
    interface OnPlayListener{
        fun onPlay(word: Word, ivPlay: ImageView)
    }

    override fun convert(helper: BaseViewHolder, item: Word) {
        val ivPaly=helper.getView<ImageView>(R.id.iv_paly)
        val tvWord=helper.getView<TextView>(R.id.tv_word)
        val ivIcon=helper.getView<ImageView>(R.id.iv_icon)
        // Runs on every bind, so a reused row starts from the static speaker image.
        SkinUtils.setViewBackground(ivPaly, R.drawable.ls_word_paly_speaker_3)
        ivPaly.setOnClickListener {
            ClickTracker.onClick(it)
            callback.onPlay(item,ivPaly)
        }
        val tvWordTranslate=helper.getView<TextView>(R.id.tv_word_translate)
        SkinUtils.setImageResource(ivIcon,if(item.answerError) R.drawable.ls_word_revew_error else  R.drawable.ls_word_revew_correct)
        tvWord.text=item.word
        // This extra view is shown only for wrong answers.
        helper.getView<View>(R.id.view).visibility=if(item.answerError)View.VISIBLE else View.GONE
        var translate=item.oneLineChinese
        // The newline test reads chinese, but the cut is applied to oneLineChinese, keeping the
        // text before its first newline.
        if (item.chinese.contains("\n")) {//去除换行
            translate = item.oneLineChinese.split("\n")[0]
        }
        // Keeps only the part before the first full-width semicolon, so "a；b" becomes "a".
        if(translate.contains("；")){
            translate=translate.split("；")[0]
        }
        tvWordTranslate.text=translate
    }
}
