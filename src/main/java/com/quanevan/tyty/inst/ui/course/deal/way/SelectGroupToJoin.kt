/*
 * Lets the user pick a class group through GroupListActivityNew and hands the pick back to the
 * caller. startSelectGroup puts a SelectClassConfig in the intent whose group-select listener
 * creator is a Parameter, and Parameter.create binds a new SelectGroupToJoin to whichever result
 * dispatcher it is given. A single-group pick is written as a JSON SelectResult into a result
 * intent with code 6 and the dispatcher's activity finishes; the launcher's callback then decodes
 * that intent and passes it on to the ValueCallback2.
 */
package com.quanevan.tyty.inst.ui.course.deal.way

import android.content.Intent
import com.quanevan.common.UI.activity.ActivityResultDispatcher
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.service.social.model.course.SCourseArgu
import com.quanevan.service.user.model.SUser
import com.quanevan.tyty.common.tools.IntentUtils
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew
import com.quanevan.tyty.inst.ui.group.list.Requseter.BuyCourseRequester
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener
import com.quanevan.tyty.inst.ui.select.user.UserGroupList
import callback.ValueCallback2

class SelectGroupToJoin(
    private val parameter: Parameter,
    private val callbackRegistry: ActivityResultDispatcher?
) : GroupSelectListener {

    override fun onSelectGroup(groupInfo: SGroupInfo) {
        this.returnResult(groupInfo, null)
    }

    override fun onSelectGroupList(list: MutableList<SGroupInfo>) {
    }

    override fun onSelectGroupList(
        withBuyClassGroup: MutableList<SGroupInfo>,
        withBuyClassPreGroup: MutableList<String>,
        notMemberGroup: MutableList<String>
    ) {
        GroupSelectHelper.dispatchGroupList(this,
            withBuyClassGroup,
            withBuyClassPreGroup,
            notMemberGroup
        )
    }

    override fun onSelectGroupWithSelectedMembers(
        groupInfo: SGroupInfo,
        selectedMembers: UserGroupList
    ) {
        GroupSelectHelper.dispatchWithMembers(this, groupInfo, selectedMembers)
    }

    /**
     * curCourses is null from the only caller in this file, so SelectResult.courses stays null on
     * this path.
     */
    private fun returnResult(groupInfo: SGroupInfo, curCourses: ArrayList<SCourseArgu>?) {
        val result = SelectResult(groupInfo, curCourses)
        val resultIntent = Intent()
        IntentUtils.putJsonExtra(resultIntent, result)
        // With no dispatcher or activity, neither the result nor finish is applied.
        this.callbackRegistry?.activity?.setResult(6, resultIntent)
        this.callbackRegistry?.activity?.finish()
    }

    class Parameter : iActivityListenerCreator<GroupSelectListener> {
        override fun create(activityForResult: ActivityResultDispatcher): GroupSelectListener {
            return SelectGroupToJoin(this, activityForResult)
        }
    }

    class SelectResult(val groupInfo: SGroupInfo, val courses: ArrayList<SCourseArgu>?)

    companion object {

        fun startSelectGroup(
            user: SUser,
            courseArgu: SCourseArgu?,
            buyingCourses: MutableList<SCourseArgu>,
            activityForResult: ActivityResultDispatcher,
            callback: ValueCallback2<SelectResult>
        ) {
            val p = Parameter()
            val config = SelectClassConfig(false, false, true, user.userId)
            config.setCourseArgu(courseArgu)
            // This appends the user's courses to the caller's own list, so buyingCourses is
            // changed after the call and repeated calls add the same courses again.
            user.courses?.let { buyingCourses.addAll(it) }
            config.setPageDataRequesterCreator(
                BuyCourseRequester.createParameter(courseArgu, user, buyingCourses, false)
            )
            config.setmUser(user)
            config.setmCanCreateClass(true)
            config.setSelectGroupListenerCreator(p)

            val intent = Intent(activityForResult.activity, GroupListActivityNew::class.java)
            intent.putExtra("kSelectClassConfig", config)
            // resultCode is passed along but deliverResult does not check it, so any returned
            // intent is decoded.
            activityForResult.startForResult(intent) { resultCode, resultIntent ->
                deliverResult(callback, resultCode, resultIntent)
            }
        }

        private fun deliverResult(
            callback: ValueCallback2<SelectResult>, resultCode: Int, resultIntent: Intent?
        ) {
            // A null result intent ends here and the callback is never called.
            resultIntent ?: return
            val result = IntentUtils.getJsonExtraByClass(resultIntent, SelectResult::class.java)
            callback.onValue(result)
        }
    }
}
