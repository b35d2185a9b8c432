package com.quanevan.service.social.model.answercard;

import java.util.ArrayList;

public class SQuestionArgu {
    public String roomId;
    public eQuestionType questionType;
    public ArrayList<String> answer;
    public ArrayList<Object> items;
}
