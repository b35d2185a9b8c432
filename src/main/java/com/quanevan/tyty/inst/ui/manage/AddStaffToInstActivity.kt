/*
 * Shows a form that adds a staff account to the institution, or edits an existing staff member
 * when started with the K_Edit extra. onCreate reads the intent extras, binds views in initView,
 * builds the class grid and adds the header buttons. Account text is checked through
 * presenter.searchAccount whenever it differs from lastCheckedAccount. The presenter answers
 * through onUserLoaded or checkAccountFailed, and both record accountValid and lastCheckedAccount,
 * which every submit handler tests first. After a successful request, setLoading finishes the
 * screen, while setButtonsEnabled also relaunches a fresh form with the same role.
 */
package com.quanevan.tyty.inst.ui.manage

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanevan.common.UI.activity.ActivityResultDispatcher
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.service.social.model.eGroupRole
import com.quanevan.service.user.model.Gson_UserInfo
import com.quanevan.service.user.model.RegisterOption
import com.quanevan.service.user.model.SUser
import com.quanevan.service.user.model.eRegisterType
import com.quanevan.service.user.model.eTimeType
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup
import com.quanevan.tyty.common.tools.AppUtils
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.common.tools.KeyboardScrollHelper
import com.quanevan.tyty.common.ui.base.RecyclerViewItemSpacingDivider
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity
import com.zhy.autolayout.AutoCardView
import com.zhy.autolayout.AutoLinearLayout
import pickerdialog.DatePickerDialogs
import ui.header.HeaderBarTitle
import ui.header.HeaderBaseView
import resource.SkinUtils
import app.util.ToastUtils
import java.util.Calendar
import java.util.Date

class AddStaffToInstActivity : ViewBaseActivity<AccountCheckView, AddStaffToInstPresenter>(), AccountCheckView {

    /**
     * Every lateinit view is bound in initView, which onCreate calls after setContentLayout;
     * reading any of them earlier throws.
     */
    lateinit var accountInput: EditText
    lateinit var accountSecondText: TextView
    lateinit var nicknameInput: EditText
    /**
     * Links each role radio button to an eGroupRole tag; a selection writes the tag into role.
     */
    lateinit var roleManager: RadioButtonGroup<eGroupRole>
    lateinit var adminRadio: CustomLayoutRadioButton
    lateinit var jiaowuRadio: CustomLayoutRadioButton
    lateinit var headTeacherRadio: CustomLayoutRadioButton
    lateinit var teacherRadio: CustomLayoutRadioButton
    lateinit var salerRadio: CustomLayoutRadioButton
    lateinit var classLayout: AutoLinearLayout
    lateinit var classInfoLayout: AutoLinearLayout
    lateinit var classInfoLayout2: AutoLinearLayout  // 从班级页面进入添加员工时显示传递过来的班级
    lateinit var groupRecyclerView: RecyclerView
    lateinit var classTipText: TextView
    lateinit var classText: TextView
    lateinit var maleLayout: AutoCardView
    lateinit var maleText: TextView
    lateinit var maleIcon: ImageView
    lateinit var femaleLayout: AutoCardView
    lateinit var femaleText: TextView
    lateinit var femaleIcon: ImageView
    lateinit var birthdayLayout: AutoLinearLayout
    lateinit var birthdayText: TextView

    /**
     * Backing list of the class grid adapter. Its first entry is a placeholder with typeItem 1,
     * and the submit handlers send only the entries whose itemType is 0.
     */
    private val groupList = ArrayList<SGroupInfo>()
    /**
     * Starts as groupTeacher, then is replaced by the intent extra, a radio selection or a loaded
     * user's role.
     */
    private var role: eGroupRole? = eGroupRole.groupTeacher
    /**
     * Holds a "yyyy-MM-dd" string, or stays empty until a date is picked or loaded; it is compared
     * with editUser.birthday to detect changes.
     */
    private var birthday = ""
    private val activityHelper = KeyboardScrollHelper(this)
    /**
     * Remembers the generated nickname so a later successful check can replace it, without
     * overwriting a nickname the user typed.
     */
    private var defaultNickname = ""
    private var groupAdapter: AddStaffSelectGroupAdapter? = null
    private var targetGroup: SGroupInfo? = null
    private var submitButton: ColorFiltButton? = null
    lateinit var sureButton: ColorFiltButton
    lateinit var errorText: TextView
    /**
     * Account text that the last presenter result refers to. When the current text differs, submit
     * starts a new search instead of submitting.
     */
    private var lastCheckedAccount: String? = null
    /**
     * 0 means the male card and 1 the female card. It is sent as an Int but compared as a string
     * with editUser.gender.
     */
    private var gender = 0
    private var accountValid = false
    /**
     * Read from the K_Edit extra. It must be set before initView, which reads it to choose
     * listeners and visibility.
     */
    private var editMode = false
    /**
     * Read from the K_GROUP_ADD extra; setButtonsEnabled uses it to decide whether the relaunched
     * form keeps the current class.
     */
    private var fromGroupAdd = false

    /**
     * The user being edited, parsed from the JSON extra; it is null in add mode.
     */
    private var editUser: SUser? = null

    override fun createPresenter(): AddStaffToInstPresenter {
        return AddStaffToInstPresenter()
    }

    /**
     * The order matters: extras are read before initView because initView reads editMode,
     * targetGroup and role. The grid and header are configured only after the views are bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 选择班级后的结果回调
        registerCallback(144) { eventId: Int, params: Any? ->
            val resultList = if (params == null) {
                null
            } else {
                params as MutableList<SGroupInfo>
            }
            // Rebuilds the whole list as placeholder first, then the returned classes, so a new
            // selection replaces the previous one instead of adding to it; a null result leaves
            // only the placeholder.
            groupList.clear()
            val empty = SGroupInfo()
            empty.typeItem = 1
            groupList.add(empty)

            if (null != resultList) {
                groupList.addAll(resultList)
            }

            groupAdapter?.notifyDataSetChanged()
        }
        editMode = intent.getBooleanExtra("K_Edit", false)
        fromGroupAdd = intent.getBooleanExtra("K_GROUP_ADD", false)
        // Both objects are parsed by class from JSON extras and are null when the matching extra
        // is absent.
        targetGroup = AppUtils.getJsonExtraByClass(intent, SGroupInfo::class.java)
        editUser = AppUtils.getJsonExtraByClass(intent, SUser::class.java)

        setContentLayout(R.layout.activity_add_staff_to_inst)
        // A missing role extra falls back to groupTeacher. This must run before initView, which
        // calls roleManager.checkTag(role).
        role = AppUtils.getJsonExtraByClass(intent, eGroupRole::class.java) ?: eGroupRole.groupTeacher
        // Resets the shared companion list for this screen instance; it is cleared again in
        // onDestroy.
        selectedGroups = mutableListOf()

        // 初始化View
        initView()

        // 配置RecyclerView
        if (targetGroup == null) {
            // The selectable class grid exists only when the screen was not opened from a class.
            val empty = SGroupInfo()
            empty.typeItem = 1
            groupList.add(empty)
            groupAdapter = AddStaffSelectGroupAdapter(groupList, object : AddStaffSelectGroupAdapter.SelectGroupCallback {
                override fun onGroupSelected(group: SGroupInfo) {
                    // Removes a tapped class from both the grid list and the shared selection,
                    // then redraws the grid.
                    groupList.remove(group)
                    selectedGroups?.remove(group)
                    groupAdapter?.notifyDataSetChanged()
                }

                override fun onAddGroup() {
                    // Passes the currently chosen classes to the selection screen; its result
                    // returns through the registered callback above.
                    val nums = groupList.filter { it.itemType == 0 }.toMutableList()
                    SelectMyClassActivity.startForResult(hostActivity, selectParameter, nums)
                }
            })
            // Two columns with a horizontal spacing of 16 units scaled to the screen width.
            groupRecyclerView.layoutManager = GridLayoutManager(this, 2)
            val divider = RecyclerViewItemSpacingDivider(true, AppBootstrap.appRuntime.dimenScaler.scaleX(16))
            groupRecyclerView.addItemDecoration(divider)
            groupRecyclerView.adapter = groupAdapter
        }

        // 如果从班级列表添加账号进入，将当前进入时所在班级设置为加入班级
        targetGroup?.let {
            // When opened from a class, the grid area is hidden and the fixed class title is shown
            // instead. The class is appended to groupList so the submit filters can include it.
            classTipText.visibility = View.GONE
            classInfoLayout2.visibility = View.VISIBLE
            classInfoLayout.visibility = View.GONE
            classText.text = it.title
            classInfoLayout.background = null
            groupList.add(it)
            classInfoLayout.setOnClickListener(null)
        }

        val headBar: HeaderBaseView = HeaderBarTitle(if (editMode) R.string.title_xgygxx else R.string.title_tjyg)
        setHeaderWithBinder(headBar)
        if (editMode) {
            // Filling the form through onUserLoaded also sets accountValid to true and records
            // lastCheckedAccount, which lets edit mode skip the account search. The account text
            // is then mirrored into the read-only text view.
            onUserLoaded(editUser)
            accountInput.visibility = View.GONE
            accountSecondText.text = accountInput.text
            accountSecondText.visibility = View.VISIBLE
            classLayout.visibility = View.GONE
        } else {
            accountSecondText.visibility = View.GONE
            SkinUtils.setViewBackground(accountInput, R.drawable.edit_box_bg9)
            classLayout.visibility = View.VISIBLE

            // This header button exists only in add mode and submits through
            // registerUserWithGroups, after the same checks as the other button.
            submitButton = headBar.addRightBlackButton(SkinUtils.getString(R.string.button_wcbtjxyg))
            submitButton?.setOnClickListener {
                if (TextUtils.isEmpty(accountInput.text.toString())) {
                    ToastUtils.showResToast(hostActivity, R.string.description_ygzhbnwk)
                    return@setOnClickListener
                }
                // The first tap on an unchecked account only starts a search. For example, after
                // typing "abc" and tapping, the search runs, and a second tap after the result
                // arrives submits the form.
                if (lastCheckedAccount != accountInput.text.toString()) {
                    presenter!!.searchAccount(accountInput.text.toString())
                    return@setOnClickListener
                }
                if (!accountValid) {
                    // 显示错误提示
                    ToastUtils.showToast(hostActivity, errorText.text.toString())
                    return@setOnClickListener
                }

                if (TextUtils.isEmpty(nicknameInput.text.toString())) {
                    ToastUtils.showResToast(hostActivity, R.string.description_yhncbnwk)
                    return@setOnClickListener
                }

                // 已选择班级列表
                val nums = groupList.filter { it.itemType == 0 }
                presenter!!.registerUserWithGroups(buildRegisterOption(), nums.toMutableList(), true)
            }
        }
        // Present in both modes; in edit mode it saves the changes, and in add mode it registers
        // the account.
        sureButton = headBar.addTextButton(R.string.button_w_cheng)
        sureButton.setOnClickListener {
            if (TextUtils.isEmpty(accountInput.text.toString())) {
                ToastUtils.showResToast(hostActivity, R.string.description_ygzhbnwk)
                return@setOnClickListener
            }
            // Edit mode never searches, because onUserLoaded already recorded the account as
            // checked.
            if (!editMode && lastCheckedAccount != accountInput.text.toString()) {
                presenter!!.searchAccount(accountInput.text.toString())
                return@setOnClickListener
            }
            if (!accountValid) {
                // 显示错误提示
                ToastUtils.showToast(hostActivity, errorText.text.toString())
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(nicknameInput.text.toString())) {
                ToastUtils.showResToast(hostActivity, R.string.description_yhncbnwk)
                return@setOnClickListener
            }

            if (editMode) {
                // Closes without any request when the nickname, gender, role and birthday all
                // match editUser.
                if (!isInfoChanged()) {
                    finish()
                    return@setOnClickListener
                }

                // If only the role differs, for example nickname and birthday are unchanged,
                // gender 0 matches "0", and the role moved from groupTeacher to groupEducator,
                // then only updateRole is called. Otherwise modifyUser sends the profile together
                // with a flag telling whether the role changed.
                if (editUser?.nickname == nicknameInput.text.toString() && editUser?.gender == gender.toString()
                    && editUser?.birthday == birthday) {
                    // 仅修改了角色
                    if (editUser?.role != role) {
                        editUser?.userId?.let { it1 -> presenter!!.updateRole(it1, role!!, true) }
                    }
                } else {
                    val info = Gson_UserInfo()
                    info.UserProfile.userId = editUser?.userId
                    info.UserProfile.nickname = nicknameInput.text.toString()
                    info.UserProfile.gender = gender
                    info.UserProfile.birthday = birthday
                    presenter!!.modifyUser(info, role!!, editUser?.role != role)
                }
                return@setOnClickListener
            }

            // Add mode registers the account together with the classes whose itemType is 0.
            val nums1 = groupList.filter { it.itemType == 0 }
            presenter!!.registerUser(buildRegisterOption(), nums1.toMutableList())
        }
    }

    /**
     * Drops the class reference and the shared companion selection so they do not carry over to
     * the next screen instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        targetGroup = null
        selectedGroups = null
    }

    /**
     * Handed to SelectMyClassActivity, which uses it to build the listener for the class selection
     * screen.
     */
    private val selectParameter = AddUserToInstParameter()

    /**
     * Binds the views and wires the role, gender and birthday controls. It relies on editMode,
     * targetGroup and role already being set by onCreate.
     */
    fun initView() {
        roleManager = RadioButtonGroup()
        adminRadio = findView2(R.id.user_role_manager) as CustomLayoutRadioButton
        jiaowuRadio = findView2(R.id.user_role_jiaowu_charge) as CustomLayoutRadioButton
        headTeacherRadio = findView2(R.id.user_role_teacher_charge) as CustomLayoutRadioButton
        teacherRadio = findView2(R.id.user_role_teacher) as CustomLayoutRadioButton
        salerRadio = findView2(R.id.user_role_saler) as CustomLayoutRadioButton
        roleManager.addButtonWithText(adminRadio, SkinUtils.getString(R.string.button_gly), eGroupRole.groupAdmin)
        roleManager.addButtonWithText(jiaowuRadio, SkinUtils.getString(R.string.button_role_jiaowu), eGroupRole.groupEducator)
        roleManager.addButtonWithText(headTeacherRadio, SkinUtils.getString(R.string.button_fgly), eGroupRole.groupHeadTeacher)
        roleManager.addButtonWithText(teacherRadio, SkinUtils.getString(R.string.button_l_shi), eGroupRole.groupTeacher)
        roleManager.addButtonWithText(salerRadio, SkinUtils.getString(R.string.button_x_shou), eGroupRole.saler)

        // 销售助手
        if ((!editMode && AppBootstrap.userSession.canManageSaler()) || AppBootstrap.userSession.isSalerAdmin()) {
            // 从班级页面进入时不显示销售助手选项
            salerRadio.visibility = if (targetGroup == null) View.VISIBLE else View.GONE
        } else {
            salerRadio.visibility = View.GONE
        }
        // 机构端超管不显示角色管理员
        if (AppBootstrap.userSession.isSuperAdmin()) {
            adminRadio.visibility = View.GONE
        }
        // 机构端教务不显示【管理员、教务、副管理】角色
        if (AppBootstrap.userSession.isEducator()) {
            adminRadio.visibility = View.GONE
            jiaowuRadio.visibility = View.GONE
            headTeacherRadio.visibility = View.GONE
        }

        errorText = findView2(R.id.tv_input_error_message) as TextView
        accountInput = findView2(R.id.ed_account_number) as EditText
        accountSecondText = findView2(R.id.ed_account_number2) as TextView
        // In add mode only, focus drives the account check: gaining focus starts watching for the
        // keyboard, and losing focus with new non-empty text starts a search.
        if (!editMode) {
            // Stops the IME from taking over the screen with its full-screen extract editor, so
            // the layout listener keeps seeing the real window.
            accountInput.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
            accountInput.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    if (hasFocus) {
                        accountInput.viewTreeObserver.addOnGlobalLayoutListener(layoutChangedListener)
                    } else {
                        accountInput.viewTreeObserver.removeOnGlobalLayoutListener(layoutChangedListener)
                        if (!TextUtils.isEmpty(accountInput.text.toString())) {
                            if (lastCheckedAccount != accountInput.text.toString()) {
                                presenter!!.searchAccount(accountInput.text.toString())
                            }
                        }
                    }
                }
            }
        }

        nicknameInput = findView2(R.id.ed_user_nickname) as EditText
        classInfoLayout2 = findView2(R.id.layout_class_info2) as AutoLinearLayout
        classInfoLayout = findView2(R.id.layout_class_info) as AutoLinearLayout
        classTipText = findView2(R.id.tv_class_tip) as TextView
        classText = findView2(R.id.tv_class) as TextView
        groupRecyclerView = findView2(R.id.recycleView) as RecyclerView
        classLayout = findView2(R.id.layout_class) as AutoLinearLayout
        classText = findView2(R.id.tv_class) as TextView
        maleLayout = findView2(R.id.layout_gender_male) as AutoCardView
        maleText = findView2(R.id.tv_male) as TextView
        maleIcon = findView2(R.id.iv_male) as ImageView
        femaleLayout = findView2(R.id.layout_gender_female) as AutoCardView
        femaleText = findView2(R.id.tv_female) as TextView
        femaleIcon = findView2(R.id.iv_female) as ImageView
        // Each gender card stores the gender value and restyles both cards; onUserLoaded reuses
        // these handlers through performClick.
        maleLayout.setOnClickListener {
            gender = 0
            maleLayout.setCardBackgroundColor(Color.parseColor("#1A3291FA"))
            femaleLayout.setCardBackgroundColor(Color.parseColor("#33C9CDD4"))
            SkinUtils.setTextColor(maleText, R.color.ls_color_theme)
            SkinUtils.setImageResource(maleIcon, R.drawable.ls_gender_male_select)
            SkinUtils.setTextColor(femaleText, R.color.ls_color_course_place_text)
            SkinUtils.setImageResource(femaleIcon, R.drawable.ls_gender_female)
        }
        femaleLayout.setOnClickListener {
            gender = 1
            femaleLayout.setCardBackgroundColor(Color.parseColor("#1AFC7CCB"))
            maleLayout.setCardBackgroundColor(Color.parseColor("#33C9CDD4"))
            femaleText.setTextColor(Color.parseColor("#FC7CCB"))
            SkinUtils.setImageResource(femaleIcon, R.drawable.ls_gender_female_select)
            SkinUtils.setTextColor(maleText, R.color.ls_color_course_place_text)
            SkinUtils.setImageResource(maleIcon, R.drawable.ls_gender_male)
        }
        // Posted so the card height is measured first; a radius of half the height gives rounded
        // ends, and both cards use the male card's height.
        maleLayout.post(Runnable {
            updateGenderCardRadius()
        })

        birthdayLayout = findView2(R.id.layout_birthday_info) as AutoLinearLayout
        birthdayText = findView2(R.id.tv_birthday) as TextView
        // Opens the picker at the current birthday, or at the fallback date when no birthday is
        // set.
        birthdayLayout.setOnClickListener(View.OnClickListener { v: View? -> showBirthdayPicker(birthday) })
        // The class section is hidden in edit mode; the role listener below keeps it hidden in
        // edit mode and for the saler role.
        classLayout.visibility = if (editMode) View.GONE else View.VISIBLE
        accountInput.isEnabled = !editMode
        roleManager.setOnSelectedListener { tag: eGroupRole ->
            role = tag
            classLayout.visibility =
                if ((role === eGroupRole.saler) or editMode)
                    View.GONE
                else
                    View.VISIBLE
        }
        // Selects the starting role from the extra or the default groupTeacher.
        roleManager.checkTag(role)
    }

    /**
     * Returns false when editUser is null. Gender is compared as text, so gender 1 matches "1".
     */
    private fun isInfoChanged(): Boolean {
        return if (editUser == null) {
            false
        } else editUser?.nickname != nicknameInput.text.toString()
                || editUser?.gender != gender.toString() || editUser?.role != role || editUser?.birthday != birthday
    }

    /**
     * Divides the height with integer division before converting, so a 101 px card gets a radius
     * of 50.
     */
    private fun updateGenderCardRadius() {
        maleLayout.radius = (maleLayout.height / 2).toFloat()
        femaleLayout.radius = (maleLayout.height / 2).toFloat()
    }

    /**
     * A value shorter than 10 characters gets "-01" appended, so "1990-05" is parsed as
     * "1990-05-01". Without a value, the fields from DateUtils.getDateFields(-1) are used, with
     * the month reduced by 1 because Calendar months start at 0. Those same fields are passed
     * again as the last three picker arguments.
     */
    private fun showBirthdayPicker(defaultValue: String) {
        val year: Int
        val month: Int
        val day: Int
        if (!TextUtils.isEmpty(defaultValue)) {
            var target = defaultValue
            if (target.length < 10) {
                target = "$target-01"
            }
            val calendar = Calendar.getInstance()
            val date = DateUtils.dateOnlyFormatter.parseDate(target)
            calendar.time = date
            year = calendar[Calendar.YEAR]
            month = calendar[Calendar.MONTH]
            day = calendar[Calendar.DAY_OF_MONTH]
        } else {
            year = DateUtils.getDateFields(-1).get(0)
            month = DateUtils.getDateFields(-1).get(1) - 1
            day = DateUtils.getDateFields(-1).get(2)
        }
        DatePickerDialogs.showDatePicker(
            this,
            "",
            year, month, day,
            DateUtils.getDateFields(-1).get(0), DateUtils.getDateFields(-1).get(1) - 1, DateUtils.getDateFields(-1).get(2)
        ) { date, _ ->
            updateBirthdayText(date)
        }
    }

    /**
     * The date is stored with dashes and shown with slashes, so "1990-05-01" is displayed as
     * "1990/05/01"; an empty result shows "-".
     */
    private fun updateBirthdayText(date: Date) {
        birthday = DateUtils.dateOnlyFormatter.formatDate(date, "yyyy-MM-dd")
        birthdayText.text = if (TextUtils.isEmpty(birthday)) "-" else birthday.replace("-", "/")
    }

    /**
     * The registration type is mobile when the account text passes AppUtils.isValidPhoneNumber,
     * and username otherwise. The password and its confirmation both come from
     * AppUtils.lastSixChars of the account text. No SMS code is set, and the validity runs to
     * ValidityUtils.NO_LIMIT_DATE.
     */
    fun buildRegisterOption(): RegisterOption {
        val option = RegisterOption()

        val regType: eRegisterType
        regType = if (AppUtils.isValidPhoneNumber(accountInput.text.toString())) {
            eRegisterType.mobile
        } else {
            eRegisterType.username
        }
        option.username = accountInput.text.toString()
        val pwd = AppUtils.lastSixChars(accountInput.text.toString())
        option.repassword = pwd
        option.password = pwd
        option.nickname = nicknameInput.text.toString()
        option.role = role
        option.registerType = regType
        option.smsCode = ""
        option.timeType = eTimeType.end
        option.endDate = ValidityUtils.NO_LIMIT_DATE
        option.role = role
        option.gender = gender
        option.birthday = birthday
        return option
    }

    /**
     * Called by the presenter after a successful account check, and called directly in edit mode.
     * A null user means no existing profile: the nickname becomes the institution title plus
     * lastSixChars of the account, but only if the field is empty or still holds the previous
     * default.
     */
    override fun onUserLoaded(user: SUser?) {
        accountValid = true
        errorText.visibility = View.GONE
        lastCheckedAccount = accountInput.text.toString()
        if (user == null) {
            if (TextUtils.isEmpty(nicknameInput.text.toString()) || defaultNickname.equals(nicknameInput.text.toString())) {
                defaultNickname = AppBootstrap.userSession.institution.title +
                        AppUtils.lastSixChars(lastCheckedAccount)
                nicknameInput.setText(defaultNickname)
            }
        } else {
            if (editMode) {
                user.username?.let { accountInput.setText(it) }
            }

            user.nickname?.let { nicknameInput.setText(it) }
            // A missing role or groupMember is shown as groupTeacher; for a saler, the whole role
            // section is hidden.
            role = if (user.role == null || user.role === eGroupRole.groupMember) {
                eGroupRole.groupTeacher
            } else {
                user.role
            }
            roleManager.checkTag(role)
            if (role === eGroupRole.saler) {
                findView2<View>(R.id.layout_role).visibility = View.GONE
            }
            user.birthday?.let {
                birthday = it
                birthdayText.text =
                    if (TextUtils.isEmpty(birthday)) "-" else birthday.replace("-", "/")
            }
            // "1" selects the female card, and any other non-null value selects the male card; the
            // selection runs through the click handlers so the styling matches.
            user.gender?.let {
                if (it == "1") {
                    femaleLayout.performClick()
                } else {
                    maleLayout.performClick()
                }
            }
        }
    }

    /**
     * Presenter success callback. It broadcasts event 161 and, in add mode, reloads the new user
     * by account. In edit mode it copies the form values into editUser and broadcasts it with
     * event 162. The screen always finishes afterwards.
     */
    override fun setLoading(success: Boolean) {
        // 广播添加成功事件
        AppBootstrap.appRuntime.eventBus.dispatch(161, "addSuccess")
        if (!editMode) {
            ServiceRegistry.dataService.loadUser(accountInput.text.toString()) { _, _ -> }
        } else {
            editUser?.let {
                it.username = accountInput.text.toString()
                it.nickname = nicknameInput.text.toString()
                it.gender = gender.toString()
                it.birthday = birthday
                // 广播更新后的用户信息
                AppBootstrap.appRuntime.eventBus.dispatch(162, it)
            }
        }

        finish()
    }

    /**
     * Success path that reopens the form for the next staff member with the same role. Without
     * fromGroupAdd the class is dropped and a plain form opens; with it, the same class is passed
     * on. This screen then finishes.
     */
    override fun setButtonsEnabled(success: Boolean) {
        if (!fromGroupAdd) {
            targetGroup = null
            selectedGroups = null
        }
        ServiceRegistry.dataService.loadUser(accountInput.text.toString()) { _, _ -> }
        AppBootstrap.appRuntime.eventBus.dispatch(161, "addSuccess")
        if (targetGroup == null) {
            launchWithRole(this, role)
        } else {
            launchGroupAddWithRole(this, targetGroup!!, role)
        }
        finish()
    }

    /**
     * Records the failed text so it is not searched again. Later submits show errorText as a toast
     * until the account is changed and checked successfully.
     */
    override fun checkAccountFailed(errorMsg: String, b: Boolean) {
        accountValid = false
        lastCheckedAccount = accountInput.text.toString()
        errorText.visibility = View.VISIBLE
        errorText.text = errorMsg
    }

    /**
     * Estimates the keyboard height as the root height minus the bottom of the visible frame. For
     * example, a height of 2000 with a bottom of 1900 gives 100, which is at most 666, so the
     * keyboard counts as closed. Focus is then cleared when the account text is unchecked, and
     * that triggers the search in the focus listener.
     */
    private val layoutChangedListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            hostActivity.window.decorView.getWindowVisibleDisplayFrame(r)
            val screenHeight = hostActivity.window.decorView.rootView.height
            val keypadHeight = screenHeight - r.bottom
            // 一般键盘高度会大于1/3屏幕高度，否则视为键盘已收起
            if (keypadHeight <= screenHeight / 3) {
                if (accountInput.isFocused) {
                    if (!TextUtils.isEmpty(accountInput.text.toString())
                        && lastCheckedAccount != accountInput.text.toString()) {
                        accountInput.clearFocus()
                    }
                }
            }
        }

    companion object {
        /**
         * A single list shared by every instance of this screen; onCreate resets it, deselecting
         * removes from it, and onDestroy and setButtonsEnabled set it to null.
         */
        private var selectedGroups: MutableList<SGroupInfo>? = null
        /**
         * Opens the form in add mode with no class and the default role.
         */
        fun launch(context: Context) {
            val intent = Intent(context, AddStaffToInstActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Opens the form in edit mode with the user passed as a JSON extra.
         */
        fun launchEdit(context: Context, user: SUser) {
            val intent = Intent(context, AddStaffToInstActivity::class.java)
            intent.putExtra("K_Edit", true)
            AppUtils.putJsonExtra(intent, user)
            context.startActivity(intent)
        }

        /**
         * Opens the add form fixed to one class, with fromGroupAdd set.
         */
        fun launchGroupAdd(context: BaseActivity, group: SGroupInfo) {
            val intent = Intent(context, AddStaffToInstActivity::class.java)
            intent.putExtra("K_GROUP_ADD", true)
            AppUtils.putJsonExtra(intent, group)
            context.startActivity(intent)
        }

        /**
         * Opens the add form with the given role preselected through a JSON extra.
         */
        fun launchWithRole(context: Context, role: eGroupRole?) {
            val intent = Intent(context, AddStaffToInstActivity::class.java)
            AppUtils.putJsonExtra(intent, role)
            role?.let { AppUtils.putJsonExtra(intent, it) }
            context.startActivity(intent)
        }

        /**
         * Like launchGroupAdd, but also preselects the role when one is given.
         */
        fun launchGroupAddWithRole(context: BaseActivity, group: SGroupInfo, role: eGroupRole?) {
            val intent = Intent(context, AddStaffToInstActivity::class.java)
            intent.putExtra("K_GROUP_ADD", true)
            AppUtils.putJsonExtra(intent, group)
            role?.let { AppUtils.putJsonExtra(intent, it) }
            context.startActivity(intent)
        }

        /**
         * Builds the class selection listener: a single-class pick does nothing, and a list pick
         * finishes the activity held by the dispatcher, when it has one.
         */
        class AddUserToInstParameter : iActivityListenerCreator<GroupSelectListener> {
            override fun create(dispatcher: ActivityResultDispatcher?): GroupSelectListener {
                return object : GroupSelectListener {
                    override fun onSelectGroup(selectedClasses: SGroupInfo?) {}

                    override fun onSelectGroupList(selectedClassesList: MutableList<SGroupInfo>?) {
                        dispatcher?.activity?.finish()
                    }
                }
            }
        }
    }
}
