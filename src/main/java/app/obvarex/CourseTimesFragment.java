/*
 * Hosts a tab page for a user's purchased courses and, after that page reports success, fetches
 * course-period totals to show on it. The single tab is a PurchasedCourseListFragment that gets
 * this fragment as its finish listener. When onFinish(true) fires, the periods are requested and
 * onTimesLoaded passes the total and available counts back to that page.
 */
package app.obvarex;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.CourseTimesResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import app.ui.fragment.TabMenuPageFragment;
import callback.BooleanFinishListener;
import resource.SkinUtils;

public class CourseTimesFragment extends TabMenuPageFragment implements BooleanFinishListener {

    private SUser user;

    private PurchasedCourseListFragment progressPage;

    public CourseTimesFragment(BaseActivity context, SUser user) {
        super(context);
        this.user = user;
    }

    @Override
    public void initPages() {
        progressPage = new PurchasedCourseListFragment(this.getContext2(), user, this);
        addTab(R.string.title_khhz, progressPage);
    }

    @Override
    public void onFinish(boolean success) {
        // A failed finish from the page skips the request, so the counts are left unchanged.
        if (!success) {
            return;
        }

        // The period request uses the signed-in session's profile userId, not the user field
        // passed to the constructor.
        ServiceRegistry.ticketService.getCoursePeriods(AppBootstrap.userSession.profile.userId,
                (response, e) -> onTimesLoaded(response, e));
    }

    private void onTimesLoaded(CourseTimesResponse response, Exception e) {
        if (ResponseChecker.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString( R.string.description_hqsj))) {
            // The counts are forwarded only when the checker accepts the response and the page has
            // been created by initPages.
            if (progressPage != null) {
                progressPage.onCountsChanged(response.getTotal(), response.getAvailable());
            }
        }
    }

}
