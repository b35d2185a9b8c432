/*
 * Holds a campus draft (name, logo URL and inst code) and moves it through create or edit, a
 * status check, an optional metadata update and a switch into the institution. With no inst code
 * in the intent, onSubmit fetches one, sends createBranchInstitution, records the draft in
 * profile.creatingCampus and starts the check. With a code, it validates the name before the
 * check, and the needCheck extra starts the check at once. onCheckPassed chains saveCampusInfo and
 * then bindCampus, which stores the new token and flags and hands the response to the view's
 * onAuthSuccess. logoUrl, changed by uploadLogo, is sent by both the create and the update.
 */
package com.quanevan.tyty.qpinst.ui.createCampus

import android.content.Intent
import android.text.TextUtils

import callback.BooleanFinishListener
import com.quanevan.service.common.ErrorMessages
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.model.InstCreateState
import com.quanevan.service.social.model.gson_InstInfo
import com.quanevan.service.user.model.AuthResponse
import com.quanevan.tyty.common.R
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.LoadingDialog.DownProgress
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress
import resource.SkinUtils
import app.util.FileUtils
import app.auth.view.LoginView

import java.io.File
import java.nio.charset.Charset

class CheckCampusPresenter<V : LoginView> : CheckCampusBasePresenter<V>() {
    /**
     * True when the intent carried a non-empty inst code; it selects the validation path in
     * onSubmit and allows the update in saveCampusInfo.
     */
    private var editing: Boolean = false
    /**
     * Taken from the needCheck extra, defaulting to false, and read only in initFromIntent.
     */
    private var directSubmit: Boolean = false
    /**
     * Starts at the parent logo URL, the same value saveCampusInfo compares against to tell
     * whether the logo changed.
     */
    private var logoUrl: String? = AppBootstrap.userSession.institution.branchParentLogoUrl
    /**
     * Starts at CreateCampusPresenter.description, the baseline saveCampusInfo compares against;
     * the view's text watcher replaces it with the trimmed field text after each edit.
     */
    private var campusName: String? = CreateCampusPresenter.description

    /**********************校园码  */
    fun fetchInstCode() {
        (getView() as LoginView).showLoading2()
        // Makes two calls in a row: fetch a code for the parent institution, then create the
        // branch with it. The loading view shown above is dismissed on the first failure, or when
        // the second call returns, whatever its result.
        ServiceRegistry.centerService
            .fetchInstCode(
                AppBootstrap.userSession.institution.branchParentId
            ) { response, error ->
                    if (!ErrorMessages.handleResult(
                            getView(),
                            response,
                            error
                        )
                    ) {
                        (getView() as LoginView?)?.dismissLoading2()
                        return@fetchInstCode
                    }
                    setInstCodeText(response.data)

                    val oldInst = AppBootstrap.userSession.institution
                    // Name and logo come from this draft; operator, phone, SMS phone, email and
                    // the logo-change flag are copied from the current institution.
                    val inst = gson_InstInfo(
                        getInstCode(), campusName, oldInst.operateName,
                        oldInst.mobile, oldInst.smsMobile, oldInst.email, logoUrl,
                        oldInst.hasLogoChange
                    )

                    ServiceRegistry.classroomService
                        .createBranchInstitution(
                            AppBootstrap.userSession.institution.branchParentId,
                            inst
                        ) { result, error2 ->
                                (getView() as LoginView?)?.dismissLoading2()
                                if (!ErrorMessages.handleResult(
                                        getView(),
                                        result,
                                        error2
                                    )
                                ) {
                                    return@createBranchInstitution
                                }

                                // The draft is stored under its inst code and persisted before the
                                // check starts; an entry with the same code is replaced.
                                val creatingCampusesMap =
                                    AppBootstrap.userSession.profile.creatingCampus
                                creatingCampusesMap[getInstCode()] = inst
                                AppBootstrap.userSession.profile
                                    .saveCreatingCampus()

                                (getView() as LoginView?)?.onLoginCancelled()
                                startCheck()
                            }
                }
    }

    fun setCampusName(name: String) {
        campusName = name;
    }

    fun initFromIntent(intent: Intent) {
        setInstCode(intent.getStringExtra(CheckCampusInfoActivity_H.getInstCodeKey()))
        directSubmit = intent.getBooleanExtra(CheckCampusInfoActivity_H.getNeedCheckKey(), false)
        // For example, an intent with no code or "" leaves editing false, so onSubmit takes the
        // fetchInstCode path.
        editing = !TextUtils.isEmpty(getInstCode())
        // needCheck skips the form entirely: the view swaps layouts and the check starts before
        // any input.
        if (directSubmit) {
            (getView() as LoginView?)?.onLoginCancelled()
            startCheck()
        } else {
            logoUrl = AppBootstrap.userSession.institution.branchParentLogoUrl
            if (!TextUtils.isEmpty(logoUrl)) {
                (getView() as LoginView).showMessage(logoUrl)
            }
            (getView() as LoginView)!!.showError(logoUrl)
        }
    }

    fun bindCampus(campusId: String, domain: String, serverId: String) {
        // Already in this institution: nothing is switched and onAuthSuccess is not called.
        if (TextUtils.equals(
                campusId,
                AppBootstrap.appSettings.userConfig.institutionCode
            )
        ) {
            return
        }

        ServiceRegistry.userService
            .switchInstitution(
                domain, serverId, campusId
            ) { resp: AuthResponse, error ->
                    if (ErrorMessages.processResult(
                            getView(),
                            resp,
                            error,
                            SkinUtils.getString(R.string.message_tst_get_data),
                            false,
                            true
                        )
                    ) {
                        // An admin token is replaced only when one is already stored; an empty one
                        // stays empty.
                        if (!TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken)) {
                            AppBootstrap.kidsSetting.adminToken = resp.token
                            AppBootstrap.kidsSetting.save()
                        }
                        // enterMainSuccess is saved whether or not the token changed, and the
                        // institution is refreshed before the view takes over.
                        AppBootstrap.kidsSetting.enterMainSuccess = true
                        AppBootstrap.kidsSetting.save()
                        AppBootstrap.userSession.refreshInstitution(null)
                        (getView() as LoginView).onAuthSuccess(resp)
                    }
                }
    }

    fun onSubmit() {
        // The edit path checks the name; the create path goes to fetchInstCode without any check.
        if (editing) {
            if (TextUtils.isEmpty((getView() as LoginView).account)) {
                (getView() as LoginView)
                    .showShortMessage(SkinUtils.getString(R.string.description_extern_edit_tip))
                return
            }
            // GBK uses one byte per ASCII character and two per Chinese character. So 12 letters
            // or 6 Chinese characters pass, while "abcdefghijklm" (13 bytes) shows the limit
            // message.
            val bytes = (getView() as LoginView).account.toByteArray(
                Charset.forName(
                    "GBK"
                )
            )
            if (!(bytes.size > 12)) {
                (getView() as LoginView?)?.onLoginCancelled()
                startCheck()
            } else {
                (getView() as LoginView)
                    .showShortMessage(SkinUtils.getString(R.string.description_extern_limit))
                return
            }
        } else {
            fetchInstCode()
        }
    }

    /**********************更新logo  */
    fun uploadLogo(filename: String?) {
        // A null name means no photo was taken or picked, so nothing is uploaded.
        if (filename == null) {
            (getView() as LoginView).showShortMessage(
                SkinUtils.getString(R.string.message_tst_upload_pic_already_cancel)
            )
            return
        }

        // The view builds and shows this dialog; its downloader is handed to the upload, and the
        // callback hides the dialog.
        val progress: DownProgress =
            (getView() as LoginView).getProgressDialog()

        ServiceRegistry.uploadService.uploadImage(
            filename,
            progress.getDownloader()
        ) { b: Boolean, url: String? ->
                (progress as ShowPercentProgress).hide()
                if (b) {
                    // Only a successful upload changes logoUrl; after a failure, the previous URL
                    // and its image stay.
                    logoUrl = url

                    (getView() as LoginView).showMessage(url)
                } else {
                    //失败还显示上一次的。
                    (getView() as LoginView).showShortMessage(
                        SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later)
                    )
                }
                //删除本地照片文件
                FileUtils.deleteFile(File(filename), true)
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelCheck()
    }

    override fun onCheckFailed(data: InstCreateState) {
        (getView() as LoginView)
            .showShortMessage("创建失败")
    }

    /**
     * data.instId is both the id updated by saveCampusInfo and the institution bindCampus switches
     * to.
     */
    override fun onCheckPassed(data: InstCreateState) {
        (getView() as LoginView).dismissLoading5()
        // Binding runs after the save step, only when it reports success.
        saveCampusInfo(
            data.instId,
            object : BooleanFinishListener {
                override fun onFinish(success: Boolean) {
                    if (!success) {
                        return
                    }
                    bindCampus(data.instId, data.serverDomain, data.serverId)
                }
            })
    }

    fun saveCampusInfo(instId: String, listener: BooleanFinishListener) {
        // On the create path, the name and logo already went out with createBranchInstitution, so
        // success is reported at once.
        if (!editing) {
            listener.onFinish(true)
            return
        }

        // For example, with no new logo and the name left at its baseline, the network call is
        // skipped and success is reported.
        if (TextUtils.equals(logoUrl, AppBootstrap.userSession.institution.branchParentLogoUrl)
            && TextUtils.equals(campusName, CreateCampusPresenter.description)
        ) {
            listener.onFinish(true)
            return
        }

        (getView() as LoginView?)?.showLoading2()

        val inst = gson_InstInfo(
            instId, campusName, logoUrl
        )
        ServiceRegistry.classroomService
            .updateInstitutionMeta(inst) { result, error ->
                (getView() as LoginView?)?.dismissLoading2()
                // The listener gets false when the update returns an error, which is shown.
                listener.onFinish(ErrorMessages.handleResultWithDefaultDesc(getView(), result, error))
            }
    }
}
