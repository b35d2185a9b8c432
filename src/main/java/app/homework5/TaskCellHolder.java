/*
 * Holds one task cell's cover image and its title, status, date and score text views.
 */
package app.homework5;

import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.inst.customView.DisguiseImageView;

public class TaskCellHolder {
    public View rootView;
    public DisguiseImageView coverImage;
    public TextView titleView;
    public TextView statusView;
    public TextView dateView;
    public TextView scoreView;
}
