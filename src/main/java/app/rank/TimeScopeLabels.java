/*
 * Maps a time scope to the skin string shown as the filter menu's label.
 */
package app.rank;

import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

public class TimeScopeLabels {
    public static String labelFor(eTimeScope timeScope) {
        String label;
        // Switching on a null enum throws NullPointerException. The all scope, and any value
        // without its own case, get the same label as periodLabels[0] in the header classes.
        switch (timeScope) {
            case day:
                label = SkinUtils.getString(R.string.description_j_ri);
                break;
            case week:
                label = SkinUtils.getString(R.string.button_b_zhou);
                break;
            case month:
                label = SkinUtils.getString(R.string.button_b_yue);
                break;
            case lastWeek:
                label = SkinUtils.getString(R.string.button_s_zhou);
                break;
            case lastMonth:
                label = SkinUtils.getString(R.string.button_s_yue);
                break;
            case custom:
                label = SkinUtils.getString(R.string.button_zdy);
                break;
            case all:
            default:
                label = SkinUtils.getString(R.string.button_z_bang);
                break;
        }
        return label;
    }
}
