/*
 * Drives the staff-adding screen. It validates an account name, searches for it and checks whether
 * the account may join this institution, then reports the outcome to the AccountCheckView.
 * Registration runs as a chain of service callbacks. The new user is registered first. Unless the
 * role is saler or no groups were chosen, the new user id is then added to each selected group one
 * call at a time through addToGroups. modifyUser can hand off to updateRole when registering, so
 * the loading indicator shown at the start stays up until a later callback hides it. Service
 * results pass through ResponseChecker, whose boolean result picks the success or failure branch.
 */
package com.quanevan.tyty.inst.ui.manage

import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceCallback
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.service.social.model.UserInfoResponse
import com.quanevan.service.social.model.eGroupRole
import com.quanevan.service.user.model.ApplicantResponse
import com.quanevan.service.user.model.Gson_UserInfo
import com.quanevan.service.user.model.RegisterOption
import com.quanevan.service.user.model.UserIdsArgu
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.R
import resource.SkinUtils

class AddStaffToInstPresenter : BasePresenter<AccountCheckView>() {


    /**
     * Rejects input before any network call. A length of 5 or less gets the length message. After
     * that, the whole string must match the regex, so 'abc-def' (7 chars) fails on the dash. A
     * name that passes is looked up.
     */
    fun searchAccount(account: String) {
        val regex = Regex("[A-Za-z0-9_]{6,}")

        if (account.length <= 5) {
            val msg = SkinUtils.getString(R.string.message_tst_qsrsjhhyhm6_12zfyn)
            view.showMessage(msg)
            return
        }
        if (!regex.matches(account)) {

            val tst = SkinUtils.getString(R.string.message_tst_can_only_contain_letters_numbers_and_underscores)
            view.showMessage(tst)
            return

        }

        view.showLoading()
        // This callback has three outcomes. A not-found response goes straight to onUserLoaded. A
        // response that ResponseChecker accepts starts checkApplicant. Anything else hides loading
        // and reports the generic failure text.
        ServiceRegistry.userService.searchByAccount(account, object : ServiceCallback<UserInfoResponse> {
            override fun onResult(userInfo: UserInfoResponse?, e: Exception?) {
                if (userInfo != null && userInfo.isNotFound) {
                    view.hideLoading()
                    view.onUserLoaded(userInfo.user)
                } else if (ResponseChecker.handleResponseInActivity(userInfo, e, SkinUtils.getString(R.string.message_tst_add_user), false, true)) {

                    this@AddStaffToInstPresenter.userInfo = userInfo
                    // Loading stays shown across both requests and is hidden only when this second
                    // callback runs. Branch order matters here: membership in another institution
                    // or in this one is reported before success is considered.
                    ServiceRegistry.userService.checkApplicant(account, object : ServiceCallback<ApplicantResponse> {
                        override fun onResult(applicantResponse: ApplicantResponse?, e: Exception?) {
                            view.hideLoading()

                            if (applicantResponse != null && applicantResponse.inOtherInst()) {
                                val msg = SkinUtils.getString(R.string.message_alt_account_invailable_for_using_in_other_inst_comfirm_please)
                                view.showMessage(msg)
                            } else if (applicantResponse != null && applicantResponse.inMyInst()) {
                                val msg = SkinUtils.getString(R.string.message_tst_the_user_is_already_in_the_school)
                                view.showMessage(msg)
                            } else if (applicantResponse != null && applicantResponse.isSucess) {
                                // userInfo here is the outer callback's parameter, which shadows
                                // the field of the same name.
                                view.onUserLoaded(userInfo!!.user)
                            } else if (applicantResponse != null && applicantResponse.isServiceInternalError && applicantResponse.message == null) {
                                var msg = SkinUtils.getString(R.string.message_tst_network_connect_fail_try_it_later)
                                msg += String.format(" code: S%d", applicantResponse.code)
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

    /**
     * Holds the last search response accepted by ResponseChecker. It is assigned before the
     * applicant check starts.
     */
    private var userInfo: UserInfoResponse? = null

    /**
     * With register false, loading is hidden as soon as the response arrives. With register true
     * it stays shown so updateRole can continue the chain and hide it, and each failure path in
     * that mode hides it itself.
     */
    fun modifyUser(info: Gson_UserInfo, role: eGroupRole, register: Boolean) {
        view.showLoading()
        ServiceRegistry.userService.modifyUserInfo(info) { r, e ->
            if (!register) {
                view.hideLoading()
            }
            if (ResponseChecker.handleErrorInActivity(r, e, SkinUtils.getString(R.string.title_xgygxx))) {
                if (r.isSucess) {
                    if (register) {
                        // Passes loading as false because the indicator shown at the top of this
                        // method is still up.
                        this.updateRole(info.UserProfile.userId, role, false)
                    } else {
                        view.showToast(SkinUtils.getString(R.string.message_tst_successfully_modified))
                        view.setLoading(r.isSucess)
                    }
                } else {
                    if (register) {
                        view.hideLoading()
                    }
                    view.showToast(r.message)
                }
            } else if (register) {
                view.hideLoading()
            }
        }
    }

    /**
     * Delegates with register left at its default of false, so completion calls setLoading(true)
     * rather than re-enabling buttons.
     */
    fun registerUser(registerOption: RegisterOption, groupInfo: List<SGroupInfo>) {
        registerUserWithGroups(registerOption, groupInfo)
    }


    fun registerUserWithGroups(registerOption: RegisterOption, groupInfoS: List<SGroupInfo>, register: Boolean = false) {
        view.showLoading()
        ServiceRegistry.userService.register(registerOption) { r, e ->
            if (ResponseChecker.handleErrorInActivity(r, e, SkinUtils.getString(R.string.description_cjyh))) {
                // A saler role or an empty group list skips group assignment and finishes at once
                // with the success toast.
                if (registerOption.role == eGroupRole.saler
                        || groupInfoS.size == 0) {
                    view.hideLoading()
                    view.showToast(SkinUtils.getString(R.string.message_tst_creat_success))
                    if (register) {
                        view.setButtonsEnabled(true)
                    } else {
                        view.setLoading(true)
                    }

                } else {
                    // Group assignment starts from a fresh iterator, so the chain visits groups in
                    // list order.
                    addToGroups(groupInfoS.iterator(), r.user.userId, register)
                }
            } else {
                view.hideLoading()
            }
        }
    }

    // Adds the user to the remaining groups one after another, then reports the result.
    fun addToGroups(infoIterator: Iterator<SGroupInfo>, userId: String, register: Boolean) {
        // Each call consumes one group and recurses from its own callback, so requests never
        // overlap. With three groups there are three batchAddUsers calls, and a fourth invocation
        // finds hasNext false and finishes. A failed step hides loading, and the remaining groups
        // are not attempted.
        if (infoIterator.hasNext()) {
            // The progress dialog from app settings is shown again for each group step.
            AppBootstrap.appSettings.progressDialog.show()

            val next = infoIterator.next()
            ServiceRegistry.bannerService.batchAddUsers(UserIdsArgu(next.getID(), arrayOf(userId))) { r, e ->
                if (ResponseChecker.handleErrorInActivity(r, e, SkinUtils.getString(R.string.description_jrdbj))) {
                    addToGroups(infoIterator, userId, register)
                } else {
                    view.hideLoading()
                }
            }
        } else {
            view.hideLoading()
            if (register) {
                view.showToast(SkinUtils.getString(R.string.message_tst_creat_success))
                view.setButtonsEnabled(true)
            } else {

                view.setLoading(true)
            }
        }
    }

    /**
     * The loading flag only decides whether to show the indicator. The callback hides it in every
     * case, which lets modifyUser pass false while its own indicator is still up.
     */
    fun updateRole(userId: String, role: eGroupRole, loading: Boolean) {
        if (loading) {
            view.showLoading()
        }
        ServiceRegistry.dataService.setUserRole(userId, role.toString()) { r, e ->
            view.hideLoading()
            if (ResponseChecker.handleErrorInActivity(r, e, SkinUtils.getString(R.string.button_xgjs))) {
                view.showToast(SkinUtils.getString(R.string.message_tst_successfully_modified))
                // setLoading receives the response's success flag rather than a fixed true.
                view.setLoading(r.isSucess)
            } else {
                view.showToast(r.message)
            }
        }
    }
}
