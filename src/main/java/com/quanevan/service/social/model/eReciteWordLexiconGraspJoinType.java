/*
 * Filter choices for a lexicon word query, each with a localized label.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.R;

import resource.SkinUtils;

public enum eReciteWordLexiconGraspJoinType {
    All,                          //全部
    manually,                     //手动标记 MANUALLY
    grasp,                        //掌握 GRASP
    ;

    /**
     * Switches over all three constants into SkinUtils.getString. The All label uses the same
     * string id as ePubTempStatus.all, and "" is returned only for a constant added without a
     * case.
     */
    public String getText() {
        String name = "";
        switch (this) {
            case All:
                name = SkinUtils.getString(R.string.description_q_bu);
                break;
            case manually:
                name = SkinUtils.getString(R.string.description_biaojishuci);
                break;
            case grasp:
                name = SkinUtils.getString(R.string.description_word_mastered);
                break;
        }
        return name;
    }
}
