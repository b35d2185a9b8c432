/*
 * Shows a tip dialog with a check icon, a tip text, and cancel and confirm buttons, all bound in
 * onCreate. Tapping the icon or the tip text flips the same checked/agreed state and swaps the
 * icon drawable. Cancel only dismisses. Confirm saves isProficientTipShown in ProficientTipPrefs
 * when agreed is true, then forwards the click to the listener from setClickListener. When show()
 * finds the flag already set, it forwards a confirm click on tvQueDing at once and dismisses.
 */
package app.proficient

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.tyty.common.customView.ColorFilterTextView
import com.quanevan.tyty.common.customView.CommonDialog
import com.quanevan.tyty.inst.R
import resource.SkinUtils
import app.tips.ProficientTipPrefs
import tracking.ClickTracker

class ProficientTipDialog(context: BaseActivity) : CommonDialog<BaseView, BasePresenter<BaseView>>(context) {

    lateinit var ivCheck: ImageView

    lateinit var tvCancel: ColorFilterTextView

    lateinit var tvQueDing: ColorFilterTextView

    lateinit var tvTip: TextView

    private var clickListener: View.OnClickListener? = null
    /**
     * Only agreed decides whether confirming saves the tip flag. Checked just tracks the toggle.
     */
    private var agreed: Boolean = false
    private var checked: Boolean = false
    private var activity: BaseActivity

    init {
        setOwnerActivity(context)
        activity = context
    }

    /**
     * Sets agreed to the opposite of the new checked value. Starting from false/false, the first
     * tap gives checked true, agreed false and ls_alone_select_n. The second tap gives checked
     * false, agreed true and ls_alone_select_p.
     */
    private fun onIconClick(view: View) {
        ClickTracker.onClick(view)
        checked = !checked
        if (checked) {
            agreed = false
            SkinUtils.setImageResource(ivCheck, R.drawable.ls_alone_select_n)
        } else {
            agreed = true
            SkinUtils.setImageResource(ivCheck, R.drawable.ls_alone_select_p)
        }
    }

    /**
     * Uses the same toggle as onIconClick, so the tip text and the icon share one state.
     */
    private fun onTipClick(view: View) {
        ClickTracker.onClick(view)
        checked = !checked
        if (checked) {
            agreed = false
            SkinUtils.setImageResource(ivCheck, R.drawable.ls_alone_select_n)
        } else {
            agreed = true
            SkinUtils.setImageResource(ivCheck, R.drawable.ls_alone_select_p)
        }
    }

    private fun onCancelClick(view: View) {
        ClickTracker.onClick(view)
        this.dismiss()
    }

    /**
     * Confirm does not dismiss the dialog itself. Closing is left to the listener, if one is set.
     */
    private fun onConfirmClick(view: View) {
        ClickTracker.onClick(view)
        if (agreed) {
            ProficientTipPrefs.getInstance().isProficientTipShown = true
        }
        this.clickListener?.onClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_proficient_tip)
        // The lateinit views are assigned only here, so the click handlers and show() rely on
        // onCreate having run first.
        ivCheck = findView(R.id.iv_check)
        tvCancel = findView(R.id.tv_cancel)
        tvQueDing = findView(R.id.tv_que_ding)
        tvTip = findView(R.id.tv_tip)

        ivCheck.setOnClickListener { view -> this.onIconClick(view) }
        tvTip.setOnClickListener { view -> this.onTipClick(view) }
        tvCancel.setOnClickListener { view -> this.onCancelClick(view) }
        tvQueDing.setOnClickListener { view -> this.onConfirmClick(view) }
    }

    override fun show() {
        super.show()
        // Once the tip has been acknowledged, confirm right away without showing it again
        if (ProficientTipPrefs.getInstance().isProficientTipShown) {
            // Passes tvQueDing as the clicked view, so the listener receives the same view as a
            // real confirm tap.
            this.clickListener?.onClick(tvQueDing)
            this.dismiss()
        }
    }

    /**
     * A null argument clears the listener. Set it before show() so the automatic confirm for an
     * acknowledged tip reaches the caller.
     */
    fun setClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }
}
