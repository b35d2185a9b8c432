package com.quanevan.service.social.model.answercard;

public class SUserAnswer {
    public String nickname;
    public Object userAnswer; // DRAFT type None
    public String duration;
    public int flowers;
    public boolean correct;
}
