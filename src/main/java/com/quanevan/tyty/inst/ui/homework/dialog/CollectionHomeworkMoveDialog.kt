/*
 * Lets the user pick a target collector and moves the given workcell ids into it. onCreate wires
 * up the views and then loads every collector-type workcell from the workcell collector service
 * into a four-column grid. When showGroupMoveItem is false, an extra group-move entry goes in
 * front of that list. Tapping an item makes it the only checked one and records its collector id
 * in selectedCollectorId. Confirm then calls movePubWorkCell with that id, and on success the
 * listener's onMoved runs and the dialog closes.
 */
package com.quanevan.tyty.inst.ui.homework.dialog

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.model.SWorkcell
import com.quanevan.service.social.model.ePubTempTypeEnum
import com.quanevan.service.social.model.ePubWorkcellTypeEnum
import com.quanevan.service.social.model.eQueryProjectType
import com.quanevan.service.social.model.task.gson_PubWorkCellSearchArgu
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.CommonDialog
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.homework.adapter.CollectionMoveDialogAdapter
import resource.SkinUtils
import tracking.ClickTracker
import app.util.ToastUtils

class CollectionHomeworkMoveDialog : CommonDialog<BaseView, BasePresenter<BaseView>> {

    private val adapter: CollectionMoveDialogAdapter by lazy { CollectionMoveDialogAdapter(null, true) }

    private val activity: BaseActivity
    private var moveListener: OnMoveListener? = null
    private val showGroupMoveItem: Boolean
    /**
     * The ids to move, passed unchanged to movePubWorkCell.
     */
    private val workcellIds: List<String>?
    private var selectedCollectorId: String? = null

    private val moveAdapter: CollectionMoveDialogAdapter
        get() = adapter

    fun setMoveListener(listener: OnMoveListener?) {
        this.moveListener = listener
    }

    constructor(context: BaseActivity, showGroupMoveItem: Boolean, workcellIds: List<String>?) : super(context) {
        setOwnerActivity(context)
        activity = context
        this.showGroupMoveItem = showGroupMoveItem
        this.workcellIds = workcellIds
    }

    /**
     * The query covers positions 0 to Int.MAX_VALUE with an empty title, so the whole collector
     * list is requested in one call rather than paged.
     */
    private fun createSearchArgu(): gson_PubWorkCellSearchArgu.PubWorkCellSearchArgu {
        val argu = gson_PubWorkCellSearchArgu.PubWorkCellSearchArgu()
        argu.startPos = 0
        argu.endPos = 2147483647
        argu.projectType = eQueryProjectType.all
        argu.tempType = ePubTempTypeEnum.pubEditor
        argu.title = ""
        argu.pubWorkcellType = ePubWorkcellTypeEnum.workcellCollector
        return argu
    }

    /**
     * Scans every item and returns the index of the last checked one. It returns -1 when nothing
     * is checked, for example before the first tap.
     */
    private fun findCheckedIndex(): Int {
        var result = -1
        for (i in moveAdapter.data.indices) {
            if ((moveAdapter.data[i] as SWorkcell).checked) {
                result = i
            }
        }
        return result
    }

    private fun loadWorkcells() {
        activity.showLoadingOnUi()
        ServiceRegistry.workcellCollector.queryPubWorkCellV2(createSearchArgu()) { workcellsResponse, error ->
            activity.dismissLoading()
            // The list is rebuilt only on a successful response. On failure the error message is
            // shown and the grid keeps its previous data.
            if (ErrorHandler.handleErrorWithMessage(getActivity(), workcellsResponse, error, SkinUtils.getString(R.string.descrip_q_qiu))) {
                val workcells = ArrayList<SWorkcell>()
                // The extra entry is added first, so it sits at position 0, ahead of the server's
                // collectors.
                if (!showGroupMoveItem) {
                    // Extra entry with collector id "0"
                    val groupMove = SWorkcell()
                    groupMove.pubWorkcellType = ePubWorkcellTypeEnum.workcellGroupMove
                    groupMove.workcellCollectorId = "0"
                    workcells.add(groupMove)
                }
                workcells.addAll(workcellsResponse.workcells)
                moveAdapter.setNewData(workcells)
            }
        }
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            ClickTracker.onClick(it)
            AppBootstrap.soundManager.playClickSound()
            onClose()
        }

        findViewById<TextView>(R.id.tv_que_ding)?.setOnClickListener {
            ClickTracker.onClick(it)
            AppBootstrap.soundManager.playClickSound()
            // Confirm is ignored until some item is checked. moveWorkcells also requires a
            // non-empty selected id.
            if (findCheckedIndex() >= 0) {
                moveWorkcells()
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view)?.let { recyclerView ->
            recyclerView.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
            recyclerView.adapter = moveAdapter
        }

        // Sets checked on the tapped position and clears it on all others, so at most one item is
        // checked. For example, tapping position 2 after position 0 unchecks 0, checks 2 and
        // stores item 2's collector id. The full refresh redraws both the old and the new
        // selection.
        moveAdapter.setOnItemClickListener { _, _, position ->
            moveAdapter.data.forEachIndexed { index, model ->
                val workcell = model as SWorkcell
                val checked = position == index
                workcell.checked = checked
                if (checked) {
                    selectedCollectorId = workcell.workcellCollectorId
                }
            }
            moveAdapter.notifyDataSetChanged()
        }
    }

    private fun moveWorkcells() {
        // Guards against a checked item whose collector id is null or empty.
        if (TextUtils.isEmpty(selectedCollectorId)) {
            return
        }

        activity.showLoadingOnUi()
        ServiceRegistry.workcellCollector.movePubWorkCell(selectedCollectorId, workcellIds) { n, error ->
            activity.dismissLoading()
            if (ErrorHandler.handleErrorWithMessage(getActivity(), n, error, SkinUtils.getString(R.string.descrip_q_qiu))) {
                ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_move_success))
                // The listener is told before the dialog closes, while the event below is posted
                // after onClose.
                moveListener?.onMoved()
                onClose()
                // Event 155 is posted only when the target was the extra "0" entry.
                if (TextUtils.equals(selectedCollectorId, "0")) {
                    AppBootstrap.appRuntime.eventBus.post(155)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkinEnabled(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_collection_homework_move)
        // initViews attaches the adapter to the grid before loadWorkcells fills it.
        initViews()
        loadWorkcells()
    }

    /**
     * Callback for a completed move. It is not called on failure or cancel.
     */
    interface OnMoveListener {
        fun onMoved()
    }
}
