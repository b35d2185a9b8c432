/*
 * Abstract base for award-order list cells that fills the parts every order row shares: snapshot
 * image, title and request date. Subclasses must assign image, name and date in their own view
 * creation before bind runs, and they add status handling on top.
 */
package award;

import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SInstOrder;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import app.ui.cell.ImageCell;

public abstract class AwardPrizeCell extends ImageCell {


    /**
     * Assigned by subclasses; bind dereferences image, name and date without null checks.
     */
    public ImageView image;
    public TextView name;
    public TextView date;
    public TextView state;
    public VerticalImageButton button;


    @Override
    public void bind(int index, Object item, boolean isEdit) {
        if (item instanceof SInstOrder) {
            SInstOrder order = (SInstOrder) item;
            if (order != null) {
                AppBootstrap.contentObserver.displayImage(order.snapshotUrl, image);
                name.setText(order.title);
                String s = DateUtils.dateTimeFormatter.format(order.requestDate);
                // Each space in the formatted date-time becomes a line break, so the text wraps at
                // those points.
                s = s.replace(" ", "\n");
                date.setText(s);
            }
        }
    }


    public AwardPrizeCell() {
        super(R.drawable.user_head);
    }
}
