package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

/**
 * Asks the server for the questionnaire of the dialogue.
 */
public class QuestionnaireRequestPkg extends SimpleRequest {

    public QuestionnaireRequestPkg() {
        header = new HeaderBase();
        header.st = eSocketType.Question;
    }
}
