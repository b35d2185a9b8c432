/*
 * Declares what an evaluation screen must support: a verdict, score, comments and page items,
 * input and keyboard control, saving and loading indicators, and error or empty states. Only
 * getContext2, getTitle and getCourseId return values, so callers can read the Android context,
 * title and course id back from the screen.
 */
package app.lesson.view;

import android.content.Context;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.social.model.evaluatecenter.Verdict;

import java.util.List;

public interface EvaluateView extends BaseView {

    void setTitleText(String font);

    void setResult2(String text);

    void showVerdict(Verdict verdict);

    void showLoadingMore();

    void setHint2(String text);

    void showSuccess();

    void refreshView();

    void showDialog(String type, String showName);

    void showToast(String typedScore);

    void onRetry();

    void showPages(List<SPageItem> pageItems);

    void setScore(String score);

    void showComment(String extinfo, String scoreOfWordsTxt, String flowers);

    void resetView();

    void hideKeyboard();

    void clearInput();

    void showError(String font);

    void showEmpty();

    void finishPage();

    Context getContext2();

    String getTitle();

    void hideComment();

    void showKeyboard();

    void showSaving();

    void hideSaving();

    void showNotice(String textOfKaoHe, boolean canEdit);

    String getCourseId();
}
