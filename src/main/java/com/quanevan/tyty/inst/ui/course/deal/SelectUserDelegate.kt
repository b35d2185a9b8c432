/*
 * Runs a user pick from start to result. launch sends a serializable Parameter to
 * SelectUsersActivity, which calls create with its own dispatcher to build this delegate there. A
 * tap then opens a confirm dialog, and confirming writes the user as JSON into the result and
 * finishes that activity. The caller's startForResult callback passes the returned intent to
 * deliverResult, which decodes the user for the callback.
 */
package com.quanevan.tyty.inst.ui.course.deal

import android.app.Activity
import android.content.Intent
import callback.BooleanFinishListener
import callback.ValueCallback2
import com.quanevan.common.UI.activity.ActivityResultDispatcher
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.user.model.SUser
import com.quanevan.tyty.common.customView.MessageDialog
import com.quanevan.tyty.common.tools.AppUtils
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.select.user.UserSelectListener
import app.helper.NickNameDisplay
import resource.SkinUtils

class SelectUserDelegate(private val activityRef: ActivityResultDispatcher?) : UserSelectListener {
    /**
     * Always returns true and ignores listener, so the tap is reported as handled before the user
     * answers the dialog. The real result arrives only through the dialog's listener.
     */
    override fun toggleUserSelection(user: SUser?, listener: BooleanFinishListener?): Boolean {
        showConfirmDialog(user)
        return true
    }

    private fun showConfirmDialog(user: SUser?) {
        // Needs a non-null dispatcher whose activity is a BaseActivity, or this line throws.
        val activity = activityRef!!.activity as BaseActivity
        val title = SkinUtils.getString(R.string.title_select_belonger)
        val format: String = SkinUtils.getString(R.string.message_alt_select_friend_enq)
        // The format string is filled with two arguments: the selection title and the user's
        // display name.
        val message = String.format(
            format,
            SkinUtils.getString(R.string.title_select_belonger),
            NickNameDisplay.getDisplayName(user)
        )
        MessageDialog.showSingleListener(
            activity,
            title,
            message,
            SkinUtils.getString(R.string.button_q_xiao),
            SkinUtils.getString(R.string.button_q_ding)
        ) { finishWithUser(user) }
    }

    private fun finishWithUser(user: SUser?) {
        val intent = Intent()
        // Stored as JSON so that deliverResult can read it back with getJsonExtraByClass for
        // SUser.
        AppUtils.putJsonExtra(intent, user)
        activityRef?.activity?.setResult(Activity.RESULT_OK, intent)
        activityRef?.activity?.finish()
    }

    /**
     * This object travels in the intent and is turned back into a live listener inside the picker
     * activity. So the delegate always acts on the picker's dispatcher, not the caller's.
     */
    class Parameter : iActivityListenerCreator<UserSelectListener?> {
        override fun create(activity: ActivityResultDispatcher?): UserSelectListener? {
            return SelectUserDelegate(activity)
        }
    }

    companion object {
        fun launch(activity: ActivityResultDispatcher, callback: ValueCallback2<SUser?>) {
            val p = Parameter()
            val intent = Intent(activity.activity, SelectUsersActivity::class.java)
            intent.putExtra("kActivityLisstenerCreator", p)
            activity.startForResult(intent) { resultCode, data ->
                deliverResult(
                    callback,
                    resultCode,
                    data
                )
            }
        }

        /**
         * resultCode is not checked. A returned intent is decoded, and a null one, as Android
         * gives when the picker finishes without setResult, reports null.
         */
        private fun deliverResult(callback: ValueCallback2<SUser?>, resultCode: Int, data: Intent?) {
            if (data == null) {
                callback.onValue(null)
                return
            }

            callback.onValue(
                AppUtils.getJsonExtraByClass(
                    data,
                    SUser::class.java
                )
            )
        }
    }
}
