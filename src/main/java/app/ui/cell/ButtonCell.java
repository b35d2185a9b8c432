/*
 * Builds a fixed row of four single-line text buttons through ListCellBuilder. The last button
 * carries the look-course label in the theme colour. bind is empty, so the row looks the same for
 * every position and data item.
 */
package app.ui.cell;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class ButtonCell extends ImageCell{
    public TextView firstButton;
    public TextView secondButton;
    public TextView thirdButton;
    public TextView lookButton;
    /**
     * Returns the values passed to addSingleLineText for each slot in order: 10 for the first
     * button, 7 for the next two and 4 for the look button. A new array is made on each call.
     */
    public static int[] getPaddings(){
        int lastThreePadding = 7;
        return new int[]{10,lastThreePadding,lastThreePadding,4};
    }
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder Builder = new ListCellBuilder(parent.getContext());
        Builder.setMarginEnabled(false);
        firstButton = Builder.addSingleLineText(getPaddings()[0]);
        secondButton = Builder.addSingleLineText(getPaddings()[1]);
        thirdButton = Builder.addSingleLineText(getPaddings()[2]);
        lookButton = Builder.addSingleLineText(getPaddings()[3]);
        lookButton.setText(SkinUtils.getString(R.string.button_look_course));
        // The same scaled dimension is applied as raw pixels to all four texts, since setTextSize
        // is given COMPLEX_UNIT_PX.
        firstButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(parent.getContext(), R.dimen.text_button_content_rect_font));
        secondButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(parent.getContext(), R.dimen.text_button_content_rect_font));
        thirdButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(parent.getContext(), R.dimen.text_button_content_rect_font));
        lookButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(parent.getContext(), R.dimen.text_button_content_rect_font));
        lookButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));

        // The cell is kept as the container's tag so an adapter can reach the button fields from a
        // recycled view.
        Builder.getContainer().setTag(this);
        Builder.getContainer().setPadding(0, 0, 0, 0);
        // The pressed-state drawable is set on the container itself, so the whole row shares one
        // press background rather than one per button.
        SkinUtils.setViewBackground(Builder.getContainer(), R.drawable.bg_btn_white_press);
        Builder.updateBackground();
        return Builder.getContainer();
    }

    @Override
    public void bind(final int pos, Object data, boolean selected) {

    }

    public ButtonCell() {
        super(R.drawable.user_head);
    }
}
