/*
 * Turns a duration in seconds into text built from localized unit strings. setDurationText picks
 * the format by range, handing the middle and upper ranges to formatShortDuration and
 * formatDuration, and subclasses inherit it to label their rows; the Cell methods here do nothing.
 */
package app.today.works;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import ui.cell.Cell;

public class DurationFormatter implements Cell {

    /**
     * Splits seconds into hours, minutes and leftover seconds, e.g. 3725 gives 1, 2 and 5; a
     * category equal to the title_z_ji string drops the seconds part.
     */
    protected String formatDuration(int duration, String category) {
        int hour = duration / 3600;
        int minus = (duration % 3600) / 60;
        int second = duration - hour * 3600 - minus * 60;
        if (category != null && category.equals(SkinUtils.getString(R.string.title_z_ji)) ){
            return new String(hour +SkinUtils.getString(R.string.description_x_shi_ab) +minus+SkinUtils.getString(R.string.description_minute));
        }
        return new String(hour +SkinUtils.getString(R.string.description_x_shi_ab) +minus+SkinUtils.getString(R.string.description_minute)+second+SkinUtils.getString(R.string.description_miao_ab));
    }

    protected String formatShortDuration(int duration) {
        // At 3600 or more this returns one fixed string; below it, 125 gives 2 minutes and 5
        // seconds.
        if (duration < 3600) {
            int minute = duration / 60;
            int second = ((duration - minute * 60));
            return String.valueOf(minute + SkinUtils.getString(R.string.description_minute)+second+ SkinUtils.getString(R.string.description_miao_ab));
        } else {
            return SkinUtils.getString(R.string.description_dyyxs);
        }
    }

    @Override
    public void bind(int index, Object data, boolean selected) {

    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    public void setDurationText(TextView timeText, int duration, String category) {
		/*<- < 60s -> <- < 3600s -> <- >= 3600s -> */
        if (duration == 0) {
            // 0
            timeText.setText("—");
        } else if (duration < 60) {
            timeText.setText(duration + SkinUtils.getString(R.string.description_miao_ab));
        } else if (duration < 3600) {
            timeText.setText(formatShortDuration(duration));
        } else {
            timeText.setText(formatDuration(duration,category));
        }
    }
}
