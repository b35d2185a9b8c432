// Stand-in for SmartRefreshLayout 1.x: makes the footer of each new refresh layout (DefaultRefreshFooterCreator), under the name the code imports.
package ln;

import android.content.Context;

public interface a_2 {

    e_2 a(Context context, i_2 layout);
}
