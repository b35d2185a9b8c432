package com.quanevan.service.social.model;

public enum eQueryMeidaType {
    all,
    book,
    show_lesson_agc,
    examinationPaper,
    product,
    workcell,
    solvent,
    show,
    story,
    dubbing,
    unaudited,
    show_tutorial,
    show_music;
}
