package com.quanevan.tyty.common.model.bookview;

public enum eBVShowType {
    Play, Exam, VideoDubbing, Record, Practise, Listen, ExaminationPaper
}
