/*
 * Entry for a search list that is either a text item with an id and a label or a status item with
 * an eLectureStatus, each tagged with a search type. ofText and ofStatus pick the matching
 * constructor, and statusText turns the status into a display string.
 */
package welvevia.ui;

import com.quanevan.service.R;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.inst.ui.manage.model.eWelveViaSearchType;

import resource.SkinUtils;

public class WelveViaItem {

    private String id;
    private String label;
    /**
     * Text items keep this default, so statusText on them returns the string for all.
     */
    private eLectureStatus status = eLectureStatus.all;
    private eWelveViaSearchType type;

    public WelveViaItem(String id, String label, eWelveViaSearchType type){
        this.id = id;
        this.label = label;
        this.type = type;
    }

    public String statusText(){
        switch (status){
            case all:
                return SkinUtils.getString(R.string.description_q_bu);
            case done:
                return SkinUtils.getString(R.string.description_c_qin);
            case absent:
                return SkinUtils.getString(R.string.description_k_ke);
            case leave:
                return SkinUtils.getString(R.string.description_q_jia);
            case leave_extra_done:
                return SkinUtils.getString(R.string.description_qjyb);
            case absent_extra_done:
                return SkinUtils.getString(R.string.description_kkyb);
            // Any status not listed above gives an empty string.
            default:
                return "";
        }
    }

    /**
     * id and label stay null for items built this way.
     */
    public WelveViaItem(eLectureStatus status, eWelveViaSearchType type){
        this.status = status;
        this.type = type;
    }

    public static WelveViaItem ofStatus(eLectureStatus status, eWelveViaSearchType type){
        return new WelveViaItem(status, type);
    }

    public static WelveViaItem ofText(String id, String label, eWelveViaSearchType type){
        return new WelveViaItem(id, label, type);
    }

    public String getId() {
        return id;
    }

    public eLectureStatus getStatus() {
        return status;
    }

    public String getLabel() {
        return label;
    }

    public eWelveViaSearchType getType() {
        return type;
    }
}
