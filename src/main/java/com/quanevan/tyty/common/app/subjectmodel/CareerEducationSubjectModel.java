/*
 * Configures the career-education subject, turning on content management, AGC speech, readAreaTo3
 * and a collection entry on the main screen, and turning off addresses and special writing mode
 * text.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

import app.session.UserSession;

/**
 *  生涯规划
 */
public class CareerEducationSubjectModel extends SubjectModelConfig {

    public CareerEducationSubjectModel() {
        super(eSubjectType.career_education);
    }
    @Override
    public boolean NoHasSpecialWritingMode(UserSession session){
        // Uses the session passed in, not the global one, and returns true for non-members and
        // false for members.
        return !session.isMember();
    }
    @Override
    public boolean hasSpecialWritingModeText(UserSession session){
        return false;
    }

    @Override
    public boolean hasContentManage(){
        return true;
    }

    @Override
    public int getIndexOfMyContent() {
        return 1;
    }

    @Override
    public int getIndexOfLearnSattus() {
        return 1;
    }

    @Override
    public boolean readAreaTo3(){return true;}

    @Override
    public boolean isMeHasAgcSpeech() {
        return true;
    }

    @Override
    public boolean hasAddress() {
        return false;
    }

    @Override
    public boolean hasMyCollectInMain() {
        return true;
    }
}
