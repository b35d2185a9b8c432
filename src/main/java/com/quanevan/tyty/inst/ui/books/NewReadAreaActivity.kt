/*
 * Opens a screen that lists the subassemblies of an AreasModel. start packs the model into the
 * Intent as a JSON extra. onCreate reads it back, adds a content group titled with the button_ydq
 * string, and builds a NewReadAreaSubView inside that group.
 */
package com.quanevan.tyty.inst.ui.books

import android.content.Intent
import android.os.Bundle
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.apppages.model.AreasModel
import com.quanevan.tyty.common.tools.AppUtils
import com.quanevan.tyty.inst.R
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity
import resource.SkinUtils

class NewReadAreaActivity : HeaderTopMenuActivity<BaseView, BasePresenter<BaseView>>() {


    /**
     * This is lazy, so the extra is parsed only when onCreate first reads it. If the extra is
     * missing, areasModel is null and the !! below throws.
     */
    private val areasModel by lazy{
        AppUtils.getJsonExtraByClass(intent, AreasModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        createContentGroup(SkinUtils.getString(R.string.button_ydq)).let {
            NewReadAreaSubView(this, areasModel!!.subassemblys).createViewIn(it)
        }

    }



    companion object  {

        @JvmStatic
        fun start(activity: BaseActivity, bean: AreasModel) {
            activity.startActivity(Intent(activity, NewReadAreaActivity::class.java).apply {
                AppUtils.putJsonExtra(this, bean)
            })
        }

    }



}
