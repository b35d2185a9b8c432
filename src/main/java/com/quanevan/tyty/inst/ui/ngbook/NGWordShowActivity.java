package com.quanevan.tyty.inst.ui.ngbook;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.media.model.WordsResponse;

import java.util.ArrayList;

/**
 * Shows the words of one lesson (the lesson's word preview): the words are fetched for the lesson
 * id and opened in the word list screen, where each word shows its picture and plays its sound.
 */
public class NGWordShowActivity {

    /**
     * Nothing opens when the request fails (the error is shown) or when the lesson has no words.
     */
    public static void start(BaseActivity activity, String lessonId) {
        activity.showLoadingOnUi();
        ServiceRegistry.reportService.getWords(lessonId, (response, e) -> {
            activity.dismissLoading();
            if (ErrorHandler.handleError(activity, response, e) && response.words != null && !response.words.isEmpty()) {
                NGWordListActivity.start(activity, new ArrayList<Word>(response.words));
            }
        });
    }
}
