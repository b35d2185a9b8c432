package com.quanevan.service.social.model.answercard;

public class SUserAnswer {
    public String nickname;
    public String userAnswer;
    public String duration;
    public int flowers;
    public boolean correct;
}
