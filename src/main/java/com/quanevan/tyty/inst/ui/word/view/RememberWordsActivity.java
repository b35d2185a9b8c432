package com.quanevan.tyty.inst.ui.word.view;

import android.content.Intent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.UnitGateWordActivity;

import java.io.Serializable;

import resource.SkinUtils;

/**
 * Learning the words of a word book: the book's units, their gates and each gate's words
 * (UnitGateWordActivity), opened for the book the user learns or has just chosen. A book chooser
 * returns the chosen book's id under EXTRA_WORD_BOOK_ID.
 */
public class RememberWordsActivity extends UnitGateWordActivity {

    /** The word book id, in the intents that open this screen and in a book chooser's result. */
    public static final String EXTRA_WORD_BOOK_ID = "kWordBookId";

    /** Loads the book's gates first: the screen hands them on to the words it opens (kTotalGates). */
    public static void start(BaseActivity activity, int wordBookId) {
        ServiceRegistry.reportService.loadGateList(wordBookId, (response, e) -> {
            if (ErrorHandler.handleResponse(activity, response, e, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
                Intent intent = new Intent(activity, RememberWordsActivity.class);
                intent.putExtra(EXTRA_WORD_BOOK_ID, wordBookId);
                intent.putExtra("kTotalGates", (Serializable) response.gates);
                activity.startActivity(intent);
            }
        });
    }
}
