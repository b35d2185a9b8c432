/*
 * Groups LiveRadioButtons by tag without being a view itself. addButton wires each button's check
 * listener to select. select checks the button whose tag equals the given one, unchecks the rest
 * and then notifies the OnSelectedListener. Because LiveRadioButton.setChecked does not call back,
 * select does not re-enter itself.
 */
package com.quanevan.tyty.common.customView.LayoutRadioButton;

import java.util.ArrayList;
import java.util.List;

public class LiveRadioButtonGroup<TAG_TYPE> {

    private List<LiveRadioButton> buttons = new ArrayList<>();
    private OnSelectedListener<TAG_TYPE> listener;
    /**
     * Index of the last button that select matched; -1 before any match.
     */
    private int selectedIndex = -1;



    public LiveRadioButtonGroup() {

    }

    /**
     * The tag is kept both in the listener closure and as the view tag; select compares against
     * the view tag.
     */
    public void addButton(LiveRadioButton compoundButton, String text, int resId, TAG_TYPE tag) {
        compoundButton.setOnCheckedChangeListener((button, checked) -> onButtonChecked(tag, button, checked));
        compoundButton.setText(text);
        compoundButton.setTag(tag);
        compoundButton.setLiveTypeImageSourceByResId(resId);
        buttons.add(compoundButton);
    }

    private void onButtonChecked(Object tag, LiveRadioButton button, boolean checked) {
        if (checked) {
            select((TAG_TYPE) tag);
        }
    }

    /**
     * If tags repeat, each matching button is checked and selectedIndex ends at the last match.
     * The listener is called even when no button matched.
     */
    public void select(TAG_TYPE tag) {
        for (int index = 0; index < buttons.size(); ++index) {
            LiveRadioButton compoundButton = buttons.get(index);
            TAG_TYPE compareTag = (TAG_TYPE) compoundButton.getTag();
            if (!compareTag.equals(tag)) {
                compoundButton.setChecked(false);
            } else {
                selectedIndex = index;
                compoundButton.setChecked(true);
            }
        }
        if (listener != null) {
            listener.onSelected(tag);
        }
    }

    public void setOnSelectedListener(OnSelectedListener<TAG_TYPE> onSelectedListener) {
        this.listener = onSelectedListener;
    }

    public interface OnSelectedListener<TAG_TYPE> {

        void onSelected(TAG_TYPE tag);
    }

}
