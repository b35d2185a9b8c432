/*
 * Header view with an add-course control. Once bindClickListener has run, tapping the parent view
 * opens SelectLessonCardActivity, preloaded with the commodities already in the presenter's
 * orderArgu. The selection comes back to the presenter through onCourseArgusChanged. Subclasses
 * can change both the inflated layout and the id of the clickable view.
 */
package com.quanevan.tyty.inst.ui.course.deal.way

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.quanevan.service.social.model.SRefundCourse
import com.quanevan.service.social.model.course.IClassHourCommodity
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardActivity
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardParam
import app.dialog.GenericDataDialog
import callback.listener.BuyCoursePresenter as OrderPresenter

open class BuyCourseSubTitleView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * This must be assigned before the click handler runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var buyCourse: OrderPresenter<*>
    private lateinit var parentView: View
    var beforeClickListener: (() -> Unit)? = null

    val layoutId = R.layout.course_subheader_add_course

    val itemType: Int
        get() = ItemTypes.getTypeFirst()

    /**
     * inflateLayout is open but called during construction, so a subclass override runs before
     * that subclass's own properties are initialized.
     */
    init {
        inflateLayout()
    }

    open fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.course_subheader_add_course, this)
    }

    fun bindClickListener() {
        getParentView().setOnClickListener {
            buyCourse.orderArgu
            //组件在点击前需要操作什么？
            beforeClickListener?.invoke()

            val param = SelectLessonCardParam().apply {
                this.blendMap = selectCommodityMap
            }

            // Runs after blendMap is filled, so the listener can change or replace the
            // preselection.
            paramPrepareListener?.invoke(param)

            SelectLessonCardActivity.start(buyCourse.baseActivity.hostActivity2, param) { _, data ->
                val result = data?.getSerializableExtra("param") as? SelectLessonCardParam ?: return@start
                // The course tab is checked before the card tab. If neither flag is set, the mixed
                // blendMap is used.
                buyCourse.onCourseArgusChanged(
                    if (result.isCourseTab) {
                        result.iCourseMap as LinkedHashMap<String, IClassHourCommodity>
                    } else if (result.isCardTab) {
                        result.iCardMap as LinkedHashMap<String, IClassHourCommodity>
                    } else {
                        result.blendMap
                    }
                )
            }
        }
    }

    private val selectCommodityMap: LinkedHashMap<String, IClassHourCommodity>
        get() {
            // Keeps the order of orderInfos; entries with the same commodityMapId collapse into
            // one.
            val treeMap = LinkedHashMap<String, IClassHourCommodity>()
            val orderInfos = buyCourse.orderArgu.orderInfos
            for (orderInfo in orderInfos) {
                // Presents an ordered item as a commodity so it shows up as already selected
                val commodity = object : IClassHourCommodity {
                    override fun getCommodityMapId(): String = orderInfo.commodityMapId
                }
                treeMap.put(commodity.commodityMapId, commodity)
            }

            return treeMap
        }

    open fun findParentViewId(): Int {
        return R.id.ll_view
    }

    fun getParentView(): View {
        // The view is looked up once by findParentViewId() and then cached for later calls.
        if (!::parentView.isInitialized) {
            parentView = findViewById(findParentViewId())
        }
        return parentView
    }

    var dialog: GenericDataDialog<SRefundCourse>?
        get() = null
        set(value) {}

    var paramPrepareListener: ((SelectLessonCardParam) -> Unit)? = null

    fun hideView() {
        // INVISIBLE hides the view but keeps its layout space, unlike GONE.
        getParentView().visibility = View.INVISIBLE
    }

    fun showView() {
        getParentView().visibility = View.VISIBLE
    }
}
