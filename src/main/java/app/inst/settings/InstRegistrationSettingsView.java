/*
 * Shows two switches for an institution's registration settings, open registration and
 * registration review, and saves each change to the server. onRootViewReady seeds both switches
 * and the last-requested flags from the session's instExtendConfig, then wires each switch to its
 * save method. Both save methods share one request object holding the institution id and code, put
 * in it only the setting being changed, and send it through updateExtendInstConfig. On success the
 * session value is updated and the activity result is set to RESULT_OK; on failure the switch is
 * put back to the session value.
 */
package app.inst.settings;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.EnableRegistrationReviewConfigInfo;
import com.quanevan.service.social.model.Gson_ExtendInstConfigInfo;
import com.quanevan.service.social.model.hasOpenRegistrationConfigInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.ui.fragment.RightBaseFragment2;

import tracking.ClickTracker;

public class InstRegistrationSettingsView extends RightBaseFragment2{
    private SwitchButton registerSwitch;
    private SwitchButton auditingSwitch;
    private View registerItemView;
    /**
     * Last value sent for each setting, compared against every switch event so that a repeated
     * value sends nothing; reset to the session value when a request fails.
     */
    private boolean requestedOpenRegistration;
    private boolean requestedRegistrationReview;

    public InstRegistrationSettingsView(BaseActivity context) {
        super(context, R.layout.subview_myself_register);
    }

    @Override
    protected void onRootViewReady() {
        // Built once and captured by both listeners, so the institution id and code are set only
        // here; each save overwrites instExtendConfig before sending.
        final Gson_ExtendInstConfigInfo input = new Gson_ExtendInstConfigInfo();
        input.ExtendInstConfigInfo = new Gson_ExtendInstConfigInfo.ExtendInstConfigInfo();
        input.ExtendInstConfigInfo.instId = AppBootstrap.userSession.institution.id;
        input.ExtendInstConfigInfo.code = AppBootstrap.userSession.institution.code;

        registerSwitch = (SwitchButton)findView3(R.id.register_switch);
        auditingSwitch = (SwitchButton)findView3(R.id.auditing_switch);

        registerItemView = (View)findView3(R.id.item2);
        // The item2 row is shown only while registration is open: here from the stored value,
        // later in saveHasOpenRegistration from each switch change.
        registerItemView.setVisibility(AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration ? View.VISIBLE : View.GONE);

        registerSwitch.setChecked(AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration);
        auditingSwitch.setChecked(AppBootstrap.userSession.institution.instExtendConfig.enableRegistrationReview);
        requestedOpenRegistration = AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration;
        requestedRegistrationReview = AppBootstrap.userSession.institution.instExtendConfig.enableRegistrationReview;

        registerSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            saveHasOpenRegistration(input, buttonView, isChecked);
        });

        auditingSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            saveEnableRegistrationReview(input, buttonView, isChecked);
        });
    }

    /************************************************************************
     用户设置是否开放注册
     ************************************************************************/
    private void saveHasOpenRegistration(Gson_ExtendInstConfigInfo input, CompoundButton buttonView, boolean ischecked) {
        ClickTracker.onCheckedChanged(buttonView, ischecked);
        // Visibility follows the switch at once, before the request finishes; if the request
        // fails, the reverting setChecked reaches this line again and restores it.
        registerItemView.setVisibility(ischecked ? View.VISIBLE : View.GONE);

        // When this value was already the last one requested, nothing is sent. This also keeps the failure
        // revert from starting a second request.
        if(requestedOpenRegistration == ischecked){
            return;
        }
        requestedOpenRegistration = ischecked;

        input.ExtendInstConfigInfo.instExtendConfig = new hasOpenRegistrationConfigInfo(ischecked);
        ServiceRegistry.classroomService.updateExtendInstConfig(input, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse r, Exception ex) {
                // handleError returning true is taken as success, and only then does the session
                // copy change, so the session holds the last value the server accepted.
                if(ResponseChecker.handleError(getContext2(), r, ex)){
                    AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration = ischecked;
                    getContext2().setResult(Activity.RESULT_OK);
                }else{
                    // Example: stored value false, the user turns it on, the request fails.
                    // requestedOpenRegistration goes back to false, then setChecked(false) fires
                    // the listener, which hides item2 and returns at the guard because the flag
                    // already equals false.
                    requestedOpenRegistration = AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration;
                    registerSwitch.setChecked(AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration);
                }
            }
        });
    }

    /************************************************************************
     用户设置注册是否需要审核
     ************************************************************************/
    private void saveEnableRegistrationReview(Gson_ExtendInstConfigInfo input, CompoundButton buttonView, boolean ischecked) {
        ClickTracker.onCheckedChanged(buttonView, ischecked);
        // Mirrors the guard in saveHasOpenRegistration.
        if(requestedRegistrationReview == ischecked){
            return;
        }
        requestedRegistrationReview = ischecked;

        // Only the review setting goes in this request; any open-registration config placed in the
        // shared object earlier is replaced.
        input.ExtendInstConfigInfo.instExtendConfig = new EnableRegistrationReviewConfigInfo(ischecked);
        ServiceRegistry.classroomService.updateExtendInstConfig(input, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse r, Exception ex) {
                if(ResponseChecker.handleError(getContext2(), r, ex)){
                    AppBootstrap.userSession.institution.instExtendConfig.enableRegistrationReview = ischecked;
                    getContext2().setResult(Activity.RESULT_OK);
                }else{
                    // The flag is restored before setChecked so the listener call that setChecked
                    // triggers finds no change and sends nothing.
                    requestedRegistrationReview = AppBootstrap.userSession.institution.instExtendConfig.enableRegistrationReview;
                    auditingSwitch.setChecked(AppBootstrap.userSession.institution.instExtendConfig.enableRegistrationReview);
                }
            }
        });
    }
}
