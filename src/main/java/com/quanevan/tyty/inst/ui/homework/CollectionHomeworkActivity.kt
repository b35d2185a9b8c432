/*
 * Hosts a homework collection screen whose list, selection and dialogs all live in a
 * CollectionHomeworkSubView, while this activity maps the base activity's menu and edit hooks onto
 * it. On creation, subject flags from AppBootstrap decide which filter menus show, and then the
 * sub view is built inside a frame container. Menu choices switch on checkboxes or swipe editing
 * and raise a mode flag. The Launcher functions start the screen in group, filtered or add-to-set
 * form, using intent extras.
 */
package com.quanevan.tyty.inst.ui.homework

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.social.model.ePubTempStatus
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.ui.course.remark.CollectionHomeworkSubView
import app.helper.ViewStyleHelper

class CollectionHomeworkActivity : CollectionHomeworkBaseActivity() {

    /**
     * Built lazily from this activity; its first use is in onCreate, where its view is placed into
     * the frame container.
     */
    private val subView: CollectionHomeworkSubView by lazy { CollectionHomeworkSubView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the first matching flag applies, so a config with both art and calligraphy set gets
        // the art layout; when no flag matches, the menus keep whatever visibility the base
        // activity gave them.
        when {
            AppBootstrap.subjectModelConfig.isArtSubject -> {
                gradeMenu?.visibility = View.GONE
                levelMenu?.visibility = View.GONE
            }
            AppBootstrap.subjectModelConfig.isCalligraphySubject -> {
                gradeMenu?.visibility = View.GONE
                levelMenu?.visibility = View.GONE
                subjectMenu?.visibility = View.VISIBLE
                stageMenu?.visibility = View.VISIBLE
            }
            AppBootstrap.subjectModelConfig.isChineseSubject -> {
                levelMenu?.visibility = View.GONE
            }
        }
        subView.createViewIn(createFrameContainer())
    }

    override fun setCheckboxesVisible(visible: Boolean) {
        // Checkbox visibility is expressed through the sub view's load-more switch; hiding also
        // disables the confirm button, while showing leaves that button as it is.
        subView.setLoadMoreEnabled(visible)
        if (!visible) ViewStyleHelper.setViewEnabledState(confirmButton, false)
    }

    override fun onCollectionMenuSelected(id: Int) {
        when (id) {
            // Ids 3 and 6 both show checkboxes and differ only in which flag they raise, while 4
            // turns on swipe editing with multi-select; any other id does nothing.
            3 -> {
                setCheckboxesVisible(true)
                isMoveMode = true
            }
            4 -> {
                setListEditable(true)
                isMultiSelect = true
            }
            6 -> {
                setCheckboxesVisible(true)
                isAddMode = true
            }
        }
    }

    override fun setListEditable(editable: Boolean) { subView.setSwipeEnabled(editable) }
    /**
     * Always asks the sub view to load with true, whatever withFixedPage holds.
     */
    override fun refreshList(withFixedPage: Boolean) { subView.loadWorkcells(true) }
    override fun getSelectedIds(): ArrayList<String> { return subView.getCheckedResourceIds() }
    override fun getSelectedCount(): Int { return subView.getCheckedCount() }
    override fun reloadList() { subView.refreshWorkcells() }

    override fun openTemplateCreator() { subView.openNewTask() }

    /**
     * Passes the target id, which may be null, together with the ids currently checked in the sub
     * view.
     */
    override fun collectToWorkcell(targetWorkcellId: String?) {
        subView.showDeleteWorkcellDialog(targetWorkcellId, getSelectedIds())
    }

    companion object Launcher {
        @JvmStatic
        fun launchGroup(activity: Activity) {
            val intent = Intent(activity, CollectionHomeworkActivity::class.java)
            // Group form with no filter extras.
            intent.putExtra("is_group", true)
            activity.startActivity(intent)
        }

        fun start(activity: Activity, grade: String?, level: String?, duration: String?,
                  tempStatus: ePubTempStatus?, shareAssignmentId: String?) {
            val intent = Intent(activity, CollectionHomeworkActivity::class.java)
            // Non-group form; each filter goes in its own extra, and shareAssignmentId is stored
            // under the workcellCollectorId key, the same key startAddToSet uses.
            intent.putExtra("is_group", false)
            intent.putExtra("grade", grade)
            intent.putExtra("level", level)
            intent.putExtra("duration", duration)
            intent.putExtra("tempStatus", tempStatus)
            intent.putExtra("workcellCollectorId", shareAssignmentId)
            activity.startActivity(intent)
        }

        fun startAddToSet(activity: BaseActivity, shareAssignmentId: String?,
                          listener: ResultCallback) {
            val intent = Intent(activity, CollectionHomeworkActivity::class.java)
            intent.putExtra("is_group", true)
            intent.putExtra("isAddActivityToSet", true)
            intent.putExtra("workcellCollectorId", shareAssignmentId)
            // Needs a BaseActivity because the started screen's result is delivered to listener
            // through startActivityWithCallback.
            activity.startActivityWithCallback(intent, listener)
        }
    }
}
