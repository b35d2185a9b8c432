/*
 * Holds a row label and its optional stats; an empty label makes the row a spacer.
 */
package app.today.works;

import com.quanevan.service.social.model.SAchvStat;

public class AchievementItem {

    public String text;
    public SAchvStat stat;

    public AchievementItem(String text,SAchvStat stat){
        super();
        this.text = text;
        this.stat = stat;
    }

}
