/*
 * Contract for a home-page component view. Callers attach listeners for one or three integer
 * results and a title TextView, ask for a refresh, and load next-lecture info asynchronously
 * through a callback. The view binds a SubassemblyBean to title, size and icon views, says whether
 * it is visible and whether it handles an action type, and shares.
 */
package app.attainment.books;

import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.apppages.model.NextLectureInfo;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.SShare;

public interface SubassemblyView {
    void setThreeIntListener(ThreeIntListener listener);//设置三个数字回调
    void setIntListener(IntListener listener);//设置一个数字回调
    void refresh();//刷新数据
    void setTitleView(TextView tvTitle);//设置显示标题的控件
    void fetchNextLecture(ResponseCallback<NextLectureInfo> callback);//获取最新课程信息
    void bindSubassemblyTitle(final SubassemblyBean data, TextView sizeView);
    void bindSubassemblyView(SubassemblyBean data, TextView titleView, ImageView iconView);
    boolean isSubassemblyVisible(SubassemblyBean data);
    boolean canHandleAction(eMainItemActionType type);
    void share(SShare share);
}
