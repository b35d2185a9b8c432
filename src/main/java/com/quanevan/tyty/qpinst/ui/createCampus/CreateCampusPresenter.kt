/*
 * Creates a branch campus through two chained service calls. The first fetches an institution code
 * for the parent institution; the second submits that code with the description and the
 * institution's contact fields. A loading indicator shown at the start is dismissed when either
 * call fails or the second returns. On success, the campus info is stored in the profile under the
 * code, and the view receives the code.
 */
package com.quanevan.tyty.qpinst.ui.createCampus

import app.auth.view.MessageView
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.service.common.ErrorMessages
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.common.ServiceResponse
import com.quanevan.service.social.model.InstCodeResponse
import com.quanevan.service.social.model.gson_InstInfo
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.R
import resource.SkinUtils

class CreateCampusPresenter<V : MessageView> : BasePresenter<V>() {
    companion object {
        /**
         * Resolved once, when the companion initialises.
         */
        val description: String = SkinUtils.getString(R.string.description_extern_schools)
    }
    lateinit var instCode: String
    fun submitCreate() {
        view.showLoading2()
        ServiceRegistry.centerService.fetchInstCode(AppBootstrap.userSession.institution.branchParentId) { response, ex -> handleInstCodeResult(response, ex)
        }
    }

    private fun handleInstCodeResult(response: InstCodeResponse?, ex: Exception?) {
        if(ErrorMessages.handleResult(view, response, ex)){
            // instCode must be set here before the second call starts, because handleCreateResult
            // reads it.
            this.instCode = response!!.data

            val inst = AppBootstrap.userSession.institution
            val instInfo = gson_InstInfo(instCode, description, inst.operateName, inst.mobile, inst.smsMobile, inst.email, inst.branchParentLogoUrl, inst.hasLogoChange)

            ServiceRegistry.classroomService.createBranchInstitution(AppBootstrap.userSession.institution.branchParentId, instInfo) {
                response, ex -> handleCreateResult(instInfo, response, ex)
            }
        }else{
            view.dismissLoading2()
        }
    }

    private fun handleCreateResult(instInfo: gson_InstInfo, response: ServiceResponse?, ex: Exception?) {
        view.dismissLoading2()
        if(ErrorMessages.handleResult(view, response, ex)){
            // The profile is saved first; creatingCampus then gets the new entry and is saved
            // separately.
            AppBootstrap.userSession.profile.save()

            AppBootstrap.userSession.profile.creatingCampus.put(instCode, instInfo)
            AppBootstrap.userSession.profile.saveCreatingCampus()

            view.showToast4(instCode)
        }
    }
}
