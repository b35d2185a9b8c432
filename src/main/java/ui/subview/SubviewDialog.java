package ui.subview;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog window for a subview; its callers only show and dismiss it.
 */
public class SubviewDialog extends Dialog {

    public SubviewDialog(Context context) {
        super(context);
    }
}
