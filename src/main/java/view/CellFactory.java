/*
 * Supplies indexed cell views of one view type, plus item count.
 */
package view;

import android.content.Context;
import android.view.View;

public interface CellFactory {
    int getViewType();
    View createView(Context context, int index);
    int getItemCount();
}
