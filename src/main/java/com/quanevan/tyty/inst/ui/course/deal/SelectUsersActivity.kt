/*
 * Shows a picker screen with a six-column grid of users from getMineManagers, loaded in pages of
 * 20, plus a title-bar button that sets or clears a username filter. onCreate rebuilds the
 * selection listener from the creator in the intent and sends each tapped grid item to it.
 * PagedListView drives loading and cell work back through this activity, which is both its
 * PagedLoader and its CellRenderer. searchKeyword is the shared search state. Each change to it
 * resets the pager, and loadPage reads it again for every page.
 */
package com.quanevan.tyty.inst.ui.course.deal

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import com.handmark.pulltorefresh.library.PullToRefreshGridView
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.user.model.SUser
import com.quanevan.tyty.common.customView.InputDialog
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import com.quanevan.tyty.inst.ui.select.user.UserSelectListener
import app.session.ListCallback
import app.session.PagedLoader
import app.session.ServiceResult
import resource.SkinUtils
import ui.cell.Cell
import ui.cell.ItemSelectListener
import ui.header.HeaderBarTitle
import ui.paging.CellRenderer
import ui.paging.PagedListView
import tracking.ClickTracker

class SelectUsersActivity<V : BaseView?, P : BasePresenter<V>?> : ViewBaseActivity<V, P>(),
    PagedLoader<SUser?>, CellRenderer<SUser?> {
    private lateinit var searchBtn: Button

    //搜索的用户名
    private var searchKeyword: String? = null

    private lateinit var mGridView: PullToRefreshGridView
    private lateinit var mGridDataHelper: PagedListView<SUser?, GridView>

    private var selectUserListener: UserSelectListener? = null

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the launcher left out this extra or put something else there;
        // SelectUserDelegate.launch provides it.
        val serializableExtra =
            intent.getSerializableExtra("kActivityLisstenerCreator") as iActivityListenerCreator<*>
        // Passes this activity's result helper so the listener can set the result and finish this
        // screen.
        selectUserListener = serializableExtra.create(activityResultHelper) as UserSelectListener

        val title: String = SkinUtils.getString(R.string.title_select_belonger)
        val titleBar: HeaderBarTitle = HeaderBarTitle(title)
        setHeaderWithBinder(titleBar)

        searchBtn = titleBar.addStringButton(R.string.button_s_suo)

        searchBtn.setOnClickListener { v ->
            ClickTracker.onClick(v)
            if (TextUtils.isEmpty(searchKeyword)) {
                showSearchInputDialog()
            } else {
                clearSearch()
            }
        }

        //网格加载相关
        mGridView = createPullToRefreshGrid()
        mGridView.getRefreshableView().setNumColumns(6)
        // The same activity is passed as loader and renderer, with 20 as the page size, so the
        // first request is loadPage(from, 20, …).
        mGridDataHelper = PagedListView(getHostActivity(), this, this, mGridView, 20)

        mGridDataHelper.loadNextPage()

        mGridDataHelper.setItemSelectListener(object : ItemSelectListener<SUser?> {
            override fun onItemSelected(position: Int, item: SUser?): Boolean {
                // Whatever the listener returns goes back to the pager. SelectUserDelegate always
                // returns true here.
                return selectUserListener!!.toggleUserSelection(item, null)
            }
        })
    }

    private fun showSearchInputDialog() {
        InputDialog(
            this,
            SkinUtils.getString(com.quanevan.tyty.common.R.string.button_s_suo),
            "",
            SkinUtils.getString(R.string.message_dia_input_username)
        ) { value ->
            searchKeyword = value
            // The button now shows the cancel label, so the next tap goes to clearSearch.
            searchBtn.setText(SkinUtils.getString(R.string.button_q_xiao))
            // Starts again from the first page, and loadPage then picks up the new keyword.
            mGridDataHelper.resetAndLoad()
        }
            .show()
    }

    private fun clearSearch() {
        searchKeyword = null
        searchBtn.setText(SkinUtils.getString(R.string.button_s_suo))
        // Reloads the full, unfiltered list from the start.
        mGridDataHelper.resetAndLoad()
    }

    // PagedLoader
    override fun loadPage(from: Int, pageSize: Int, callback: ListCallback<SUser?>?) {
        var searchName: String? = null
        if (searchKeyword != null) {
            searchName = searchKeyword
        }
        // from and pageSize come from PagedListView. A null searchName asks for the unfiltered
        // list.
        ServiceRegistry.bannerService.getMineManagers(
            from,
            pageSize,
            searchName
        ) { response, ex ->
            if (ResponseChecker.handleErrorWithMessage(
                    getHostActivity(),
                    response,
                    ex,
                    SkinUtils.getString(R.string.description_hqsyxy)
                )
            ) {
                // A true result from handleErrorWithMessage is taken as success, and the
                // response's users are passed on with no error.
                callback!!.onDataLoaded(response.users, null)
            } else {
                // On failure the pager gets no items, plus a ServiceResult that wraps the
                // exception.
                callback!!.onDataLoaded(null, ServiceResult(ex))
            }
        }
    }

    override fun getCellClass(): Class<*> = UserGridCell::class.java

    override fun createCellView(parent: ViewGroup?): View? {
        // bindCell later reads this view's tag as a UserGridCell, so the view must come from
        // UserGridCell's factory.
        val cell6View: View? = UserGridCell.createView6(getLayoutInflater(), parent)
        return cell6View
    }

    override fun bindCell(position: Int, convertView: View?, item: SUser?) {
        // Throws if the recycled view's tag is not a UserGridCell. Each item is bound first and
        // then has its validity state updated.
        val cell = convertView?.getTag() as UserGridCell
        cell.bindUser(item)
        cell.updateValidate(item)
    }

    override fun setCellVisible(view: View?, visible: Boolean) {
        // Views without a Cell tag are skipped. For the others, visible is mapped to whether the
        // cell can be selected.
        if (view!!.getTag() !is Cell) return

        (view.getTag() as Cell).setSelectable(visible)
    }
}
