/*
 * Drives the student-adding screen through an AccountCheckListener. It validates and searches an
 * account, checks whether the account can join this institution, and registers new students.
 * Before registering, it stores whether the account is homeschool or standard in a per-user
 * setting, which getLastAccountType reads back later. After a successful register call it may add
 * lesson minutes, then adds the new user to at most one group. The loading indicator stays up
 * until the final callback in that chain. A failure reported by ResponseChecker ends the chain and
 * hides loading.
 */
package com.quanevan.tyty.inst.ui.manage

import android.app.Activity
import android.text.TextUtils
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceCallback
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.service.social.model.UserInfoResponse
import com.quanevan.service.social.model.course.eDataOper
import com.quanevan.service.user.model.ApplicantResponse
import com.quanevan.service.user.model.Gson_UserInfo
import com.quanevan.service.user.model.RegisterOption
import com.quanevan.service.user.model.UserIdsArgu
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.Utils.LessonAddHelper
import com.quanevan.tyty.inst.ui.manage.model.eAccountType
import resource.SkinUtils
import java.math.BigDecimal

class AddStudentToInstPresenter : BasePresenter<AccountCheckListener>() {


    /**
     * Key of the per-user setting that holds an eAccountType name. It is written in
     * registerUserWithGroup and read in getLastAccountType.
     */
    private val accountTypeKey = "lastSelectAccountType"

    /**
     * 'abcde' fails the length check. 'abc def' passes that check but fails the regex because of
     * the space. Only a name that passes both triggers the search.
     */
    fun searchAccount(account: String) {
        val regex = Regex("[A-Za-z0-9_]{6,}")



        if (account.length <= 5
        ) {
            val msg =SkinUtils.getString(R.string.message_tst_qsrsjhhyhm6_12zfyn)
            view.showMessage(msg)
            return

        }

        if(!regex.matches(account)){

            val tst=SkinUtils.getString(R.string.message_tst_can_only_contain_letters_numbers_and_underscores)
            view.showMessage(tst)
            return

        }

        view.showLoading()
        ServiceRegistry.userService.searchByAccount(account, object : ServiceCallback<UserInfoResponse> {
            override fun onResult(userInfo: UserInfoResponse?, e: Exception?) {
                // A not-found response ends here and is still handed to onUserLoaded. Only an
                // accepted response leads on to the applicant check.
                if (userInfo != null && userInfo.isNotFound) {
                    view.hideLoading()
                    view.onUserLoaded(userInfo.user)
                } else if (ResponseChecker.handleResponseInActivity(userInfo, e, SkinUtils.getString(R.string.message_tst_add_user), false, true)) {

                    this@AddStudentToInstPresenter.userInfo = userInfo
                    ServiceRegistry.userService.checkApplicant(account, object : ServiceCallback<ApplicantResponse> {
                        override fun onResult(applicantResponse: ApplicantResponse?, e: Exception?) {
                            // Loading is hidden before branching, so every outcome below leaves
                            // the indicator off.
                            view.hideLoading()

                            if (applicantResponse != null && applicantResponse.inOtherInst()) {
                                val msg = SkinUtils.getString(R.string.message_alt_account_invailable_for_using_in_other_inst_comfirm_please)
                                view.showMessage(msg)
                            } else if (applicantResponse != null && applicantResponse.inMyInst()) {
                                val msg = SkinUtils.getString(R.string.message_tst_the_user_is_already_in_the_school)
                                view.showMessage(msg)
                            } else if (applicantResponse != null && applicantResponse.isSucess) {
                                view.onUserLoaded(userInfo!!.user)
                            } else if (applicantResponse != null && applicantResponse.isServiceInternalError && applicantResponse.message == null) {
                                var msg = SkinUtils.getString(R.string.message_tst_network_connect_fail_try_it_later)
                                msg += java.lang.String.format(" code: S%d", applicantResponse.code)
                                view.checkAccountFailed(msg, false)
                                view.showToast(msg)
                            } else if (applicantResponse != null && applicantResponse.message == null) {
                                view.showToast(SkinUtils.getString(R.string.message_tst_fail))
                                view.checkAccountFailed(SkinUtils.getString(R.string.message_tst_fail), false)
                            } else {
                                val msg = applicantResponse?.message ?: SkinUtils.getString(R.string.message_tst_fail)
                                view.showToast(msg)
                                view.checkAccountFailed(msg, false)
                            }
                        }
                    })
                } else {
                    view.hideLoading()
                    val msg = SkinUtils.getString(R.string.message_tst_fail)
                    view.checkAccountFailed(msg, false)
                    view.showToast(SkinUtils.getString(R.string.message_tst_fail))
                }
            }
        })
    }

    private var userInfo: UserInfoResponse? = null

    /**
     * Unlike AddStaffToInstPresenter.modifyUser, this hides loading as soon as any response
     * arrives and never continues to a role update.
     */
    fun modifyUser(info: Gson_UserInfo) {
        view.showLoading()
        ServiceRegistry.userService.modifyUserInfo(info) { r, e ->
            view.hideLoading()
            if (ResponseChecker.handleErrorInActivity(r, e, SkinUtils.getString(R.string.description_course_xgxyxx))) {
                if (r.isSucess) {
                    view.showToast(SkinUtils.getString(R.string.message_tst_successfully_modified))
                    view.setLoading(r.isSucess)
                } else {
                    view.showToast(r.message)
                }
            }
        }
    }


    /**
     * An empty or missing value falls back to standardAccount. Otherwise valueOf needs the stored
     * text to be an exact constant name, which holds for values written via accountType.name.
     */
    fun getLastAccountType(): eAccountType {
        var  last= AppBootstrap.kidsSetting.getStringWithUserId(accountTypeKey)
        if (TextUtils.isEmpty(last)){
            return eAccountType.standardAccount
        }else{
            return eAccountType.valueOf(last)
        }
    }

    fun registerUser(activity: Activity,
                     registerOption: RegisterOption,
                     groupInfo: SGroupInfo?,
                     minutes: Int) {

        registerUserWithGroup(activity, registerOption, groupInfo, minutes)

    }


    /**
     * The account type is saved before the register request, so it is remembered even if
     * registration then fails.
     */
    fun registerUserWithGroup(activity: Activity,
                              registerOption: RegisterOption,
                              groupInfo: SGroupInfo?,
                              minutes: Int, register: Boolean = false) {
        view.showLoading()

        val accountType = if (registerOption.ishomeschoolAccount) eAccountType.homeschoolAccount else eAccountType.standardAccount
        AppBootstrap.kidsSetting.saveStringWithUserId(accountTypeKey, accountType.name)


        ServiceRegistry.userService.register(registerOption) { r, e ->
            if (ResponseChecker.handleErrorInActivity(r, e, SkinUtils.getString(R.string.description_cjyh))) {


                // Minutes are added only when positive. For example, 45 becomes
                // BigDecimal.valueOf(45), passed with eDataOper.append. The empty callback means
                // that result is not awaited and does not affect the rest of this flow.
                if (minutes > 0) {
                    LessonAddHelper.submitAdd(activity, r.user.userId, eDataOper.append, BigDecimal.valueOf(minutes.toLong()), null) {}
                }


                // With no group, the flow ends here with the success toast. When register is true
                // the buttons are re-enabled; otherwise setLoading(true) is called.
                if (groupInfo == null) {
                    view.hideLoading()
                    view.showToast(SkinUtils.getString(R.string.message_tst_creat_success))
                    if (register) {
                        view.setButtonsEnabled(true)
                    } else {
                        view.setLoading(true)
                    }
                } else {
                    // Loading remains shown, and addToGroup hides it when its own callback runs.
                    addToGroup(groupInfo.id, r.user.userId, register)
                }
            } else {
                view.hideLoading()
            }
        }
    }

    /**
     * Shows no indicator of its own and relies on the caller's. The callback hides it whether or
     * not the request succeeded, and the success toast appears only after the user has joined the
     * group.
     */
    fun addToGroup(groupId: String, userId: String, register: Boolean) {

        ServiceRegistry.bannerService.batchAddUsers(UserIdsArgu(groupId, arrayOf(userId))) { r, e ->
            view.hideLoading()
            if (ResponseChecker.handleErrorInActivity(r, e, SkinUtils.getString(R.string.description_jrdbj))) {
                view.showToast(SkinUtils.getString(R.string.message_tst_creat_success))
                if (register) {
                    view.setButtonsEnabled(true)
                } else {

                    view.setLoading(true)
                }
            }

        }
    }
}
