/*
 * Keeps a set of CompoundButtons mutually exclusive by tag. Each added button's check listener
 * tracks the change and calls select when the button becomes checked. select then unchecks every
 * other button and notifies the OnSelectedListener. Unchecking fires those listeners with false,
 * and they return without selecting. Index-based helpers read or set the checked position by list
 * order.
 */
package com.quanevan.tyty.common.customView.LayoutRadioButton;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

public class RadioButtonGroup<TAG_TYPE> {

    private List<CompoundButton> buttons = new ArrayList<>();
    private OnSelectedListener<TAG_TYPE> listener;
    /**
     * Set by select to the matched position; selectIndex and getCheckedIndex do not read or update
     * it.
     */
    private int selectedIndex = -1;



    public RadioButtonGroup() {

    }

    /**
     * The tag is kept both in the listener closure and as the view tag; select compares against
     * the view tag.
     */
    public void addButton(CompoundButton compoundButton, TAG_TYPE tag) {
        compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.onCheckedChanged(buttonView, isChecked);
                if (isChecked) {
                    select((TAG_TYPE) tag);
                }
            }
        });
        compoundButton.setTag(tag);
        buttons.add(compoundButton);
    }

    /**
     * Same wiring as addButton, and also sets the button's text.
     */
    public void addButtonWithText(CompoundButton compoundButton, String text, TAG_TYPE tag) {
        compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.onCheckedChanged(buttonView, isChecked);
                if (isChecked) {
                    select((TAG_TYPE) tag);
                }
            }
        });
        compoundButton.setText(text);
        compoundButton.setTag(tag);
        buttons.add(compoundButton);
    }

    /**
     * Returns the first checked position in list order, or -1 when no button is checked or the
     * list is empty.
     */
    public int getCheckedIndex() {
        for (int index = 0; index < buttons.size(); ++index) {
            CompoundButton compoundButton = buttons.get(index);
            if (compoundButton.isChecked()) {
                return index;
            }
        }
        return -1;
    }


    @Deprecated
    public int getCheckedIndexOrZero() {
        for (int index = 0; index < buttons.size(); ++index) {
            CompoundButton compoundButton = buttons.get(index);
            if (compoundButton.isChecked()) {
                return index;
            }
        }
        return 0;
    }

    /**
     * If select checks a button that was unchecked, that button's listener calls select again with
     * the same tag. The nested call finds the button already checked and gets no further callback,
     * so it stops there. If tags repeat, every match is checked and selectedIndex ends at the last
     * one.
     */
    public void select(TAG_TYPE tag) {
        for (int index = 0; index < buttons.size(); ++index) {
            CompoundButton compoundButton = buttons.get(index);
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

    /**
     * Checks the button at buttonIndex and unchecks the rest; an index outside the list unchecks
     * every button. If the chosen button was unchecked, its listener calls select with its tag, so
     * the OnSelectedListener is notified as well.
     */
    public void selectIndex(int buttonIndex) {
        for(int i=0; i<buttons.size(); i++){
            if(i!=buttonIndex) {
                buttons.get(i).setChecked(false);
            } else {
                buttons.get(i).setChecked(true);
            }
        }
    }

    /**
     * Only removes the button from the list; its check listener still calls select on this group
     * when the button becomes checked.
     */
    public void removeButton(CompoundButton button) {
        buttons.remove(button);
    }

    public void checkTag(TAG_TYPE tag) {
        select(tag);
    }

    public void setOnSelectedListener(OnSelectedListener<TAG_TYPE> onSelectedListener) {
        this.listener = onSelectedListener;
    }

    public interface OnSelectedListener<TAG_TYPE> {

        void onSelected(TAG_TYPE tag);
    }

}
