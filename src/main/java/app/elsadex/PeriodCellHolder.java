/*
 * Builds and fills one row of the lesson table: a name column, total, consumed and available
 * amounts, and an edit control for users who can edit lessons. createView lays out the columns
 * with ListCellBuilder, using weights from two static tables chosen by portrait mode and edit
 * permission. It then tags the row view with the holder so a renderer can fetch the holder again.
 * bind writes an SUserPeriod into the stored views, and ElsaDexFragment also reads the static
 * weight tables when it builds the column headers.
 */
package app.elsadex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SUserPeriod;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;

import java.math.BigDecimal;

import app.helper.NickNameDisplay;
import app.permission.Permissions;
import app.ui.cell.ListCellBuilder;
import resource.SkinUtils;
import ui.cell.Cell;

public class PeriodCellHolder implements Cell {
    /**
     * Read by index; for example, without edit rights the consumed column takes portWeights[2],
     * which is 8, and the name column takes portWeights[0], which is 7.
     */
    private static final int[] portWeights = new int[]{7, 7, 8, 8};
    /**
     * Used for rows only when the app is portrait and the user can edit lessons; index 4 sizes the
     * edit column.
     */
    private static final int[] landWeights = new int[]{7, 6, 5, 4, 3};
    public TextView availableView;
    public ImageView editIcon;
    public TextView consumingView;
    public RelativeLayout editContainer;
    public TextView nameView;
    public TextView totalView;

    public static int[] getPortWeights() {
        return portWeights;
    }

    public static int[] getLandWeights() {
        return landWeights;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());
        // The name column wraps to two lines in portrait and stays on one line in landscape.
        nameView = builder.addTextWithLines(getPortWeights()[0], AppBootstrap.isPortraitApp() ? 2 : 1);
        if (Permissions.canEditLessons()) {
            if (AppBootstrap.isPortraitApp()) {
                totalView = builder.addSingleLineText(getLandWeights()[1]);
            } else {
                // Landscape with edit rights adds an unnamed spacer column of weight 2 before the
                // total, then places the edit icon right after the total, ahead of the consumed
                // and available columns.
                builder.addSingleLineText(2f);
                totalView = builder.addSingleLineText(4f);
                editIcon = builder.addIconView(2f, R.drawable.icon_form_edit_portrait);
            }
        } else {
            // Without edit rights, totalView uses portWeights[0], the same weight as the name
            // column.
            totalView = builder.addSingleLineText(getPortWeights()[0]);

        }


        consumingView = builder.addSingleLineText(AppBootstrap.isPortraitApp() && Permissions.canEditLessons() ? getLandWeights()[2] : getPortWeights()[2]);
        availableView = builder.addSingleLineText(AppBootstrap.isPortraitApp() && Permissions.canEditLessons() ? getLandWeights()[3] : getPortWeights()[3]);

        // Edit icon column (portrait only)
        if (AppBootstrap.isPortraitApp() && Permissions.canEditLessons()
                ) {
            // The edit image is sized to 24 in both directions by the runtime dimension scaler.
            editContainer = builder.addImageWrapper(getLandWeights()[4], AppBootstrap.appRuntime
                            .dimenScaler.scaleX(24),
                    AppBootstrap
                            .appRuntime.dimenScaler.scaleX(24), R.drawable.icon_form_edit_portrait);
        }
        // Storing the holder as the tag lets bindCell recover it from a reused view.
        builder.getContainer().setTag(this);
        builder.updateBackground();
        return builder.getContainer();
    }

    @Override
    public void setSelectable(boolean selectable) {
    }

    @Override
    public void bind(int position, Object cellData, boolean selected) {
        // Data of any other type is ignored, so the row keeps its previous texts.
        if (cellData instanceof SUserPeriod) {
            SUserPeriod period = (SUserPeriod) cellData;

            nameView.setText(NickNameDisplay.userDisplayName(period.user));
            totalView.setFilters(NumberInputUtils.createDecimalFilters());
            availableView.setFilters(NumberInputUtils.createDecimalFilters());
            consumingView.setFilters(NumberInputUtils.createDecimalFilters());
            // Amounts are shown with two decimals, rounded half up; for example, 3.456 becomes
            // 3.46 and 2 becomes 2.00. total, consuming and available must not be null.
            consumingView.setText(String.valueOf(period.consuming.setScale(2, BigDecimal.ROUND_HALF_UP)));
            totalView.setText(String.valueOf(period.total.setScale(2, BigDecimal.ROUND_HALF_UP)));
            availableView.setText(String.valueOf(period.available.setScale(2, BigDecimal.ROUND_HALF_UP)));
            // The colour is reset on every bind because rows are reused; only portrait rows with
            // available above zero turn green.
            availableView.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
            if (AppBootstrap.isPortraitApp() && period.available.compareTo(new BigDecimal(0)) == 1) {
                availableView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_green));
            }
        }

    }
}
