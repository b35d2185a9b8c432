/*
 * Edits the signed-in user's profile through dialogs and pickers, then saves the result. Most edit
 * methods set the shared profileKey and open a dialog, and the dialog's result reaches
 * updateProfile. updateProfile sends the value under that key to the user service. On success it
 * writes the value into the matching session profile field, saves the profile, posts
 * PROFILE_CHANGED and reports true to the caller's listener. Mobile number and location bypass
 * updateProfile and write the session profile themselves. profileKey must be set before
 * updateProfile runs, because updateProfile reads it at call time.
 */
package app.profile;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.LocationResponse;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.EnumChild;
import com.quanevan.service.user.model.EnumItemBean;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.intention.CluePopUtil;

import callback.BooleanFinishListener;
import callback.BoolValueCallback;

import pickerdialog.DatePickerDialogs;

import app.dialog2.AddressEditDialog;
import app.dialog2.BindPhoneDialog;
import app.dialog2.EditAddressDialog;
import app.dialog2.EditNameDialog;
import app.dialog2.EditPhotoDialog;
import app.dialog2.GradeSelectDialog;
import app.dialog2.NicknameEditDialog;

import app.session.UserSession;

import app.util.PermissionHelper;
import app.util.ToastUtils;

import resource.SkinUtils;

import review.EventCodes;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows the dialogs for editing the user's profile fields and saves the changes.
 */
public class ProfileEditor {
    /**
     * Host activity; used for every dialog and for the loading indicator that wraps service calls.
     */
    private BaseActivity activity;
    /**
     * Latest nickname dialog, kept so updateProfile can close it after a successful nickname save;
     * each editNickname call replaces it.
     */
    private NicknameEditDialog dialog;
    /**
     * Field the next updateProfile call targets; shared by all edit paths, so the most recent
     * setter wins.
     */
    private UserService.eUpdateProfileKey profileKey;

    /**
     * Grade id preselected in GradeSelectDialog; editGrade seeds it from the caller's value, and a
     * selection overwrites it with the chosen child's id.
     */
    private String pendingValue = "";

    public ProfileEditor(BaseActivity activity) {
        this.activity = activity;
    }


    /**
     * Runs asynchronously: the loading indicator is dismissed on every response, and the listener,
     * which may be null, gets true only when ErrorHandler accepts the response and false
     * otherwise.
     */
    private void updateProfile(String profileValue, BooleanFinishListener callback) {


        activity.showLoadingOnUi();

        UserSession userSession = AppBootstrap.userSession;

        // The key is captured now, so the response is cached under the field this value belongs
        // to even if another editor changes the shared key meanwhile.
        final UserService.eUpdateProfileKey profileKey = this.profileKey;
        ServiceRegistry.userService.updateUserProfile(profileKey, profileValue, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse n, Exception e) {
                activity.dismissLoading();
                // A true result is the success path; the else branch handles the rejection case,
                // where the profile is left untouched.
                if (ErrorHandler.handleErrorWithMessage(activity, n, e, SkinUtils.getString(R.string.message_tst_alert_user_info))) {
                    if (profileKey == UserService.eUpdateProfileKey.birthday) {
                        userSession.profile.birthday = profileValue;
                    } else if (profileKey == UserService.eUpdateProfileKey.gender) {
                        userSession.profile.gender = profileValue;
                    } else if (profileKey == UserService.eUpdateProfileKey.nickname) {
                        userSession.profile.nickname = profileValue;
                        // The nickname dialog closes only on success, so a failed save leaves it
                        // open with the user's input.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else if (profileKey == UserService.eUpdateProfileKey.wxUsername) {
                        userSession.profile.wxUsername = profileValue;
                    } else if (profileKey == UserService.eUpdateProfileKey.wxTip) {
                        userSession.profile.wxTip = profileValue;
                    } else if (profileKey == UserService.eUpdateProfileKey.grade) {
                        userSession.profile.grade = profileValue;
                    } else if (profileKey == UserService.eUpdateProfileKey.school) {
                        userSession.profile.school = profileValue;
                    } else if (profileKey == UserService.eUpdateProfileKey.homeAddress) {
                        userSession.profile.homeAddress = profileValue;
                    }
                    // Saving and the PROFILE_CHANGED event happen for any accepted key, including
                    // one that matches no branch of the chain above.
                    userSession.profile.save();
                    AppBootstrap.appRuntime.eventBus.post(EventCodes.PROFILE_CHANGED, null);

                    if (callback != null) {
                        callback.onFinish(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onFinish(false);
                    }
                }
            }
        });


    }



    /**
     * The stored value has the form "province-city-area" with an optional "-address", e.g.
     * "P-C-A-D" splits into P, C, A and D. With fewer than three parts, all four fields stay
     * blank. The value splits into at most four parts, so dashes in the address are kept.
     */
    private void editRegion(String value, BooleanFinishListener callback) {

        String province = "";
        String city = "";
        String area = "";
        String address = "";

        if (!TextUtils.isEmpty(value)) {
            String[] regionArr = value.split("-", 4);
            if (regionArr.length >= 3) {
                province = regionArr[0];
                city = regionArr[1];
                area = regionArr[2];
                if (regionArr.length == 4) {
                    address = regionArr[3];
                }
            }
        }

        new AddressEditDialog(activity, province, city, area, address, new AddressEditDialog.AddressListener() {
            @Override
            public void onAddressSaved(String province1, String city1, String area1, String detailAddress) {
                StringBuilder stringBuilder = new StringBuilder();

                // The three-part region is written only when province1 is non-empty. Examples: P,
                // C, A, D gives "P-C-A-D"; an empty province with detail D gives "D"; both empty
                // sends an empty string. A saved "D" alone has fewer than three parts, so the next
                // editRegion opens with all fields blank.
                String region = province1 + "-" + city1 + "-" + area1;

                if (!TextUtils.isEmpty(province1)) {
                    stringBuilder.append(region);
                }
                if (!TextUtils.isEmpty(detailAddress)) {
                    if (TextUtils.isEmpty(province1)) {
                        stringBuilder.append(detailAddress);
                    } else {
                        stringBuilder.append("-");
                        stringBuilder.append(detailAddress);
                    }
                }
                updateProfile(stringBuilder.toString(), callback);
            }
        }).show();
    }

    /**
     * Loads enum items only for members whose cached list is null, and then calls
     * onGradeEnumLoaded. In every other case it does nothing and never uses the listener.
     */
    private void loadEnumItemsThen(BooleanFinishListener callBack) {
        if (AppBootstrap.userSession.isMember()) {
            if (AppBootstrap.appRuntime.enumItems == null) {
                activity.showLoadingOnUi();
                CluePopUtil.getInstance().loadEnumList(success -> onGradeEnumLoaded(callBack, success));
            }
        }
    }

    /**
     * Sets the key before the picker opens because onBirthdayPicked calls updateProfile without
     * setting it. An empty value or the placeholder string starts the picker at the date from
     * getDateFields(-1).
     */
    private void showBirthdayPicker(String value, BooleanFinishListener callback) {
        profileKey = UserService.eUpdateProfileKey.birthday;
        int year, month, day;
        if (TextUtils.isEmpty(value) || TextUtils.equals(value, SkinUtils.getString(R.string.description_wsz))) {
            year = DateUtils.getDateFields(-1)[0];
            // Subtracting 1 makes this month match the zero-based Calendar.MONTH that the other
            // branch reads.
            month = DateUtils.getDateFields(-1)[1] - 1;
            day = DateUtils.getDateFields(-1)[2];
        } else {
            // Pads a value shorter than 10 characters to a full day, so "1990-05" becomes
            // "1990-05-01" before parsing.
            if (value.length() < 10) value = value + "-01";
            Calendar c = Calendar.getInstance();
            c.setTime(DateUtils.dateOnlyFormatter.parseDate(value));
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialogs.showDatePicker(activity, "",
                year, month, day,
                DateUtils.getDateFields(-1)[0], DateUtils.getDateFields(-1)[1] - 1, DateUtils.getDateFields(-1)[2],
                (date, view) -> onBirthdayPicked(callback, date, view));
    }


    /**
     * Ignores the success flag; showGradePicker still returns without a dialog if the enum list is
     * still null.
     */
    private void onGradeEnumLoaded(BooleanFinishListener callBack, boolean success) {
        activity.dismissLoading();
        profileKey = UserService.eUpdateProfileKey.grade;
        showGradePicker(callBack);
    }

    /**
     * Formats the picked date as yyyy-MM-dd and saves only when it differs from the stored
     * birthday, so picking the same date calls neither the service nor the listener.
     */
    private void onBirthdayPicked(BooleanFinishListener callBack, Date d, View v) {
        UserSession userSession = AppBootstrap.userSession;
        String dateValue = DateUtils.dateOnlyFormatter.formatDate(d, "yyyy-MM-dd");
        if (userSession.profile.birthday == null || !(userSession.profile.birthday.equals(dateValue))) {
            updateProfile(dateValue, callBack);
        }
    }

    /**
     * Without a loaded enum list nothing is shown, so editGrade relies on onGradeEnumLoaded to
     * open the picker later.
     */
    private void showGradePicker(BooleanFinishListener callBack) {
        List<EnumItemBean> grade = AppBootstrap.appRuntime.enumItems;
        if (grade == null) return;

        GradeSelectDialog dialog = new GradeSelectDialog(activity, grade, pendingValue);
        dialog.setListener(new GradeSelectDialog.OnChildSelectedListener() {
            @Override
            public void onChildSelected(EnumChild child) {
                // The child's id becomes the next preselection, while its title is the value sent
                // and stored as the grade.
                pendingValue = child.id;
                updateProfile(child.title, callBack);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Normalises the dialog result: non-empty text yields true with that text, and empty text
     * yields false with an empty string, whatever flag the dialog passed.
     */
    private void showTextInputDialog(String defaultValue, String title, BoolValueCallback<String> callback) {

        EditNameDialog editNameDialog = new EditNameDialog(activity, defaultValue, new BoolValueCallback<String>() {
            @Override
            public void onResult(boolean success, String text) {
                if (!TextUtils.isEmpty(text)) {
                    callback.onResult(true, text);
                } else {
                    callback.onResult(false, "");
                }
            }
        });
        editNameDialog.show();
    }


    /**
     * Hands the caller's listener straight to the photo dialog; nothing here touches the session
     * profile.
     */
    public void showSelectionDialog(EditPhotoDialog.PhotoUploadListener photoUploadListener) {
        EditPhotoDialog editPhotoDialog = new EditPhotoDialog(activity);
        editPhotoDialog.setListener(photoUploadListener);
        editPhotoDialog.show();
    }


    /**
     * Reports true only when the address dialog calls onSaved; this class records nothing itself.
     */
    public void showConfirmDialog(BooleanFinishListener callback) {
        EditAddressDialog editAddressDialog = new EditAddressDialog(activity);
        editAddressDialog.setSaveCallback(new EditAddressDialog.SaveCallback() {
            @Override
            public void onSaved() {
                if (callback != null) {
                    callback.onFinish(true);
                }
            }
        });
        editAddressDialog.show();
    }

    /**
     * If the enum list is already cached, showGradePicker opens at once. Otherwise it returns
     * early, and the load started by loadEnumItemsThen opens the picker through onGradeEnumLoaded.
     */
    public void editGrade(String value, BooleanFinishListener callback) {
        pendingValue = value;
        loadEnumItemsThen(callback);
        profileKey = UserService.eUpdateProfileKey.grade;
        showGradePicker(callback);
    }

    /**
     * Sets the key first because the address dialog's save path calls updateProfile directly.
     */
    public void editHomeAddress(String value, BooleanFinishListener callback) {
        profileKey = UserService.eUpdateProfileKey.homeAddress;
        editRegion(value, callback);
    }

    /**
     * Stores the bound phone number locally and saves it, without calling the profile service or
     * posting PROFILE_CHANGED.
     */
    public void editMobile(BooleanFinishListener callback) {
        UserSession userSession = AppBootstrap.userSession;
        BindPhoneDialog dialog = new BindPhoneDialog(activity);
        dialog.setListener(new BindPhoneDialog.PhoneListener() {
                               @Override
                               public void onPhoneBound(String phone) {
                                   userSession.profile.mobile = phone;
                                   userSession.profile.save();
                                   if (callback != null) {
                                       callback.onFinish(true);
                                   }
                               }
                           }
        );
        dialog.show();
    }

    /**
     * The key is set inside the listener, so an edit opened in between cannot redirect the
     * nickname to another field.
     */
    public void editNickname(String value, BooleanFinishListener callback) {
        dialog = new NicknameEditDialog(activity, value);
        dialog.setListener(new NicknameEditDialog.NicknameListener() {
            @Override
            public void onNicknameSaved(String nickname) {
                profileKey = UserService.eUpdateProfileKey.nickname;
                updateProfile(nickname, callback);
            }
        });
        dialog.show();
    }

    public void editSchool(String value, BooleanFinishListener callback) {
        profileKey = UserService.eUpdateProfileKey.school;
        // A null school name becomes empty, so the text dialog always gets a non-null default.
        if (TextUtils.isEmpty(value)) value = "";
        showTextInputDialog(value, SkinUtils.getString(R.string.button_txjzxx), (confirm, schoolName) -> onSchoolEntered(callback, confirm, schoolName));
    }

    private void onSchoolEntered(BooleanFinishListener callback, boolean confirm, String sch) {
        // Empty input arrives as false, so nothing is sent and the caller's listener is never
        // called.
        if (confirm) updateProfile(sch, callback);
    }


    /**
     * Sends the given value directly with no dialog, so the caller supplies the final gender
     * value.
     */
    public void editGender(String value, BooleanFinishListener callback) {
        profileKey = UserService.eUpdateProfileKey.gender;
        updateProfile(value, callback);
    }

    /**
     * showBirthdayPicker sets the birthday key itself.
     */
    public void editBirthday(String value, BooleanFinishListener callback) {
        showBirthdayPicker(value, callback);
    }


    /**
     * Asks for coarse and fine location permission; on denial nothing happens. The progress dialog
     * is dismissed on every later path. Success requires both a null exception and isSucess().
     * Only then is the location stored in the profile and the listener told true; any failure
     * shows a toast instead.
     */
    public void updateLocation(BooleanFinishListener callback) {
        PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    AppBootstrap.appSettings.progressDialog.show();
                    LocationHelper.getInstance().requestLocation(new LocationHelper.LocationCallback() {
                        @Override
                        public void onLocationResult(SLocation location, LocationResponse response) {
                            if (location != null) {
                                ServiceRegistry.userService.updateUserLocation(location, new ResponseCallback<ServiceResponse>() {
                                    @Override
                                    public void onResult(ServiceResponse n, Exception e) {
                                        AppBootstrap.appSettings.progressDialog.dismiss();
                                        if (e == null && n.isSucess()) {
                                            AppBootstrap.userSession.profile.location = location;
                                            AppBootstrap.userSession.profile.save();
                                            if (callback != null) {
                                                callback.onFinish(true);
                                            }
                                        } else {
                                            ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_update_area_fail_try_later), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } else {
                                // No location was obtained, so the service is never called and the
                                // listener gets no result.
                                AppBootstrap.appSettings.progressDialog.dismiss();
                                ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_location_fail_try_later), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }
}
