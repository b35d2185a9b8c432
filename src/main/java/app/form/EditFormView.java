/*
 * Contract for a form view whose fields callers fill through setters and read back through
 * getters. Setters cover contact, profile and remark text plus state toggles such as visible,
 * editable, optional, flagged, required, highlighted, selected and checked. Getters return entered
 * values, with gender as an int and a count from getCount. No field rules or validation are
 * defined here; implementations decide them.
 */
package app.form;

public interface EditFormView {
    void setVisible(boolean visible);

    void setEditable(boolean editable);

    void setOptional(boolean optional);

    int getCount();

    void setPhone(String phone);

    void setName(String name);

    void setNote(String note);

    void setDescription(String description);

    void setTitle(String title);

    void setSubject(String subject);

    void setAvatarUrl(String url);

    void setEmail(String email);

    void setAddress(String address);

    void setCode(String code);

    void setIndex(int index);

    String getPhone();

    String getName();

    String getNote();

    String getTitle();

    String getEmail();

    String getAddress();

    void setFlagged(boolean flagged);

    void setRequired(boolean required);

    void setHighlighted(boolean highlighted);

    void setRemark(String remark);

    void setSelected(boolean selected);

    void setChecked(boolean checked);

    /** The member's home city, shown from the applicant's home address. */
    void setCity(String city);

    /** The details a new member's account is created with. */
    String getNicknameNote();

    String getRemark();

    String getBirthday();

    int getGender();

    String getSchool();

    String getHomeAddress();

    String getGrade();
}
