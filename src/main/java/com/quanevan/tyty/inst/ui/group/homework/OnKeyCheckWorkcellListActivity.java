/*
 * Shows a list for checking and scoring the homework of one share on a given date. The header
 * Submit button calls submitScores on the list. start passes shareId and date as extras and uses
 * the callback launch only when a callback is given. Leaving through back always sets RESULT_OK,
 * and onDestroy releases the list.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import resource.SkinUtils;

import app.booktask.EvaluationListFragment;

import tracking.ClickTracker;

public class OnKeyCheckWorkcellListActivity extends HeaderTopMenuActivity {

    /**
     * The "shareId" and "date" keys must match the ones read in onCreate. With a null callback the
     * caller gets no result.
     */
    public static void start(BaseActivity activity, String shareId, String date, ActivityResultDispatcher.ResultCallback callback) {
        Intent it = new Intent(activity, OnKeyCheckWorkcellListActivity.class);
        it.putExtra("shareId", shareId);
        it.putExtra("date", date);
        if (callback != null) {
            activity.startActivityWithCallback(it, callback);
        } else {
            activity.startActivity(it);
        }
    }

    private String shareId;
    private String date;

    private EvaluationListFragment listPresenter;

    /**
     * setResult must run before super.onBackPressed finishes the activity; otherwise the result
     * would not reach the caller.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent it = getIntent();
        shareId = it.getStringExtra("shareId");
        date = it.getStringExtra("date");

        ViewGroup v = createContentGroup(SkinUtils.getString(R.string.title_yjjcyxtpfdzy));
        // The listener reads listPresenter, which is assigned later in onCreate. Clicks can only
        // arrive after onCreate returns, so the field is set by then.
        getHeader().addRightTextButton(SkinUtils.getString(R.string.button_submit), R.dimen.spinner_2_length_w).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                listPresenter.submitScores();
            }
        });
        getHeader().setBackImage(R.drawable.ls_new_style_back_btn);

        // The list attaches to the content group created above, under the header.
        listPresenter = new EvaluationListFragment(activity, shareId, date);
        listPresenter.attachTo(v);
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after release makes a second onDestroy call do nothing.
        if (listPresenter != null) {
            listPresenter.release2();
            listPresenter = null;
        }
        super.onDestroy();
    }

    /**
     * Reports RESULT_OK whether or not scores were submitted.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
    }
}
