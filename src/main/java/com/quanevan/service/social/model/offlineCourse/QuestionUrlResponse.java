package com.quanevan.service.social.model.offlineCourse;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class QuestionUrlResponse extends ServiceResponse {
    public List<Gate> gates;

    public List<Gate> getGates() {
        return gates;
    }

    /** A gate of a word-pass lesson and the address of its questions. */
    public static class Gate {
        public String wordQuestionUrl;

        public String getWordQuestionUrl() {
            return wordQuestionUrl;
        }
    }
}
