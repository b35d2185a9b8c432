// Stand-in for SmartRefreshLayout 1.x: makes the header of each new refresh layout (DefaultRefreshHeaderCreator), under the name the code imports.
package ln;

import android.content.Context;

public interface b_2 {

    f_2 a(Context context, i_2 layout);
}
