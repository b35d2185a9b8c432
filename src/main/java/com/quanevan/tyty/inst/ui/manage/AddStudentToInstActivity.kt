/*
 * Registers a new student account with the institution, or edits an existing student's profile
 * when opened through startForEdit. In add mode the account number is checked when its field loses
 * focus, either from a tap elsewhere or when keyboardListener sees the soft keyboard close. The
 * presenter answers through onUserLoaded or checkAccountFailed, which set accountValid and
 * lastAccountNumber; both header buttons check these before submitting. Form values go into a
 * RegisterOption from buildRegisterOption, or into a Gson_UserInfo for modifyUser, with the
 * address kept as one dash-joined string. The chosen class lives in the companion's static
 * selectedGroup, which is written by the class picker's listener or by the launching intent, read
 * back in onActivityResult, and cleared in onDestroy unless the screen is relaunching itself.
 */
package com.quanevan.tyty.inst.ui.manage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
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
import com.quanevan.tyty.common.customView.MessageDialog
import com.quanevan.tyty.common.tools.AppUtils
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.common.tools.KeyboardScrollHelper
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.Utils.AddressLoader
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig
import com.quanevan.tyty.inst.ui.intention.CluePopUtil
import com.quanevan.tyty.inst.ui.manage.model.eAccountType
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity
import com.zhy.autolayout.AutoCardView
import com.zhy.autolayout.AutoLinearLayout
import address.AddressItem
import tracking.ClickTracker
import pickerdialog.DatePickerDialogs
import account.AccountTypeDialog
import app.dialog2.GradeSelectDialog
import app.helper.SpanHelper
import app.helper.StringUtils2
import app.util.ToastUtils
import resource.SkinUtils
import ui.header.HeaderBarTitle
import ui.header.HeaderBaseView
import java.util.Calendar
import java.util.Date

/**
 * Serves as its own AccountCheckListener, so the account-check and save callbacks land in the
 * overrides further down this class.
 */
class AddStudentToInstActivity : ViewBaseActivity<AccountCheckListener, AddStudentToInstPresenter>(), AccountCheckListener {
    lateinit var edAccountNumber: EditText
    lateinit var tvError: TextView
    lateinit var edUserNickname: EditText
    lateinit var layoutClassInfo: AutoLinearLayout
    lateinit var layoutClass: AutoLinearLayout
    lateinit var ivClass: ImageView
    lateinit var tvClass: TextView
    lateinit var ivDeleteClass: ImageView
    lateinit var layoutClassHour: AutoLinearLayout
    lateinit var edClassHour: EditText
    private var gender = 0 // 0-男 1-女
    lateinit var layoutGenderMale: AutoCardView
    lateinit var tvMale: TextView
    lateinit var ivMale: ImageView
    lateinit var layoutGenderFemale: AutoCardView
    lateinit var tvFemale: TextView
    lateinit var ivFemale: ImageView
    lateinit var layoutBirthdayInfo: AutoLinearLayout
    lateinit var tvBirthday: TextView
    private var mBirthday = ""
    lateinit var layoutGradeInfo: AutoLinearLayout
    lateinit var tvGrade: TextView
    lateinit var edSchool: EditText
    lateinit var layoutCity: AutoLinearLayout
    lateinit var tvAddress: TextView
    lateinit var tvAddressTip: TextView
    lateinit var edAddress: EditText
    private var province = ""
    private var city = ""
    private var district = ""
    /**
     * Address picker data filled asynchronously by loadAddressData; the lists start empty so the
     * city picker can open before loading finishes.
     */
    private var provinceItems: List<AddressItem<String>> = ArrayList()
    private var cityItems: List<List<AddressItem<String>>> = ArrayList()
    private var districtItems: List<List<List<AddressItem<String>>>> = ArrayList()
    lateinit var edNote: EditText
    lateinit var sureBtn: ColorFiltButton
    private val helper = KeyboardScrollHelper(this)
    /**
     * Nickname last generated from the institution title and the account's last six characters;
     * onUserLoaded replaces the nickname only while the field is empty or still equals this value,
     * so a nickname the user typed is kept.
     */
    private var defaultNickname = ""
    /**
     * Account number the last check ran for; the focus and keyboard listeners only start a new
     * check when the field text differs from it, so refocusing without editing does not search
     * again.
     */
    var lastAccountNumber: String? = null
        private set
    /**
     * Set true by onUserLoaded and false by checkAccountFailed; while false, both submit buttons
     * stop and toast tvError's text instead.
     */
    private var accountValid = false
    private var addBtn: ColorFiltButton? = null
    /**
     * Read from the K_Edit extra before initView runs, because initView uses it to lock the
     * account field and hide the class row.
     */
    private var editMode = false
    private var user: SUser? = null
    private var groupAdd = false // 班级中是否添加学员
    /**
     * Set just before this screen relaunches itself, so that onDestroy leaves the shared
     * selectedGroup in place.
     */
    private var restarting = false

    override fun createPresenter(): AddStudentToInstPresenter = AddStudentToInstPresenter()
    /**
     * Changed only by the picker and by onUserLoaded; sent as ishomeschoolAccount on register,
     * modify and the change check.
     */
    private var accountType = eAccountType.standardAccount
    /**
     * Binds the views and wires their listeners; it needs setContentLayout to have run and
     * editMode to be read already.
     */
    fun initView() {
        tvError = findView2(R.id.tv_input_error_message)
        edAccountNumber = findView2(R.id.ed_account_number)
        // The focus listener is installed only in add mode, since edit mode disables the account
        // field.
        if (!editMode) {
            edAccountNumber.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
            edAccountNumber.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    ClickTracker.onFocusChange(v, hasFocus)
                    // While focused, layout changes are watched so a closing keyboard can end
                    // editing; the listener is removed on blur so repeated focus changes do not
                    // stack copies.
                    if (hasFocus) {
                        edAccountNumber.viewTreeObserver
                            .addOnGlobalLayoutListener(keyboardListener)
                    } else {
                        // 移除监听器
                        edAccountNumber.viewTreeObserver.removeOnGlobalLayoutListener(keyboardListener)

                        // Losing focus with non-empty text that differs from lastAccountNumber
                        // starts a server check, whose outcome comes back through onUserLoaded or
                        // checkAccountFailed.
                        if (!TextUtils.isEmpty(edAccountNumber.text
                                .toString()) && lastAccountNumber != edAccountNumber.text.toString()
                        ) {
                            presenter.searchAccount(edAccountNumber.text.toString())
                        }
                    }
                }
            }
        }
        // Account type views exist only in the layout chosen in onCreate when
        // isCurrentSubjectEnabled is false; the type starts from the presenter's last used value.
        if (!AppBootstrap.isCurrentSubjectEnabled()) {
            // 全科：账号类型
            findViewById<TextView>(R.id.tv_account_type_title)?.text =
                "${SkinUtils.getString(R.string.title_account_type)}:"
            findViewById<AppCompatImageView>(R.id.iv_account_type_help).setOnClickListener {
                ClickTracker.onClick(it)
                showAccountTypeDialog()
            }
            findViewById<AutoLinearLayout>(R.id.layout_account_type_info).setOnClickListener {
                ClickTracker.onClick(it)
                showAccountTypePicker()
            }
            accountType = presenter.getLastAccountType()
            findViewById<TextView>(R.id.tv_account_type)?.text = accountType.getName()
        }
        edUserNickname = findView2(R.id.ed_user_nickname)
        edNoteNickname = findView2(R.id.ed_note_nickname)
        layoutClassInfo = findView2(R.id.layout_class_info)
        layoutClassInfo.setOnClickListener {
            ClickTracker.onClick(it)
            // While a class is chosen, the delete icon is visible and the row will not reopen the
            // picker; the class must be cleared first.
            if (ivDeleteClass.visibility == View.VISIBLE) return@setOnClickListener
            val intent = Intent(activity, SelectMyClassActivity::class.java)
            val config = SelectClassConfig()
            config.setMultipleSelect(false)
            config.setAddStudentAddGroup(true)
            // The picker gets a listener creator instead of returning data: AddUserToInstParameter
            // writes the choice into selectedGroup and onActivityResult displays it.
            config.setSelectGroupListenerCreator(groupListenerCreator)
            intent.putExtra("kSelectClassConfig", config)
            startActivityForResult(intent, 1)
        }
        layoutClass = findView2(R.id.layout_class)
        ivClass = findView2(R.id.iv_class)
        tvClass = findView2(R.id.tv_class)
        ivDeleteClass = findView2(R.id.iv_delete_class)
        ivDeleteClass.setOnClickListener {
            ClickTracker.onClick(it)
            ivDeleteClass.visibility = View.GONE
            ivClass.visibility = View.VISIBLE
            // Clearing the shared field means the next register call passes no group.
            selectedGroup = null
            tvClass.text = ""
        }
        // Nothing in this class fills edClassHour and its row is hidden, so the submit handlers
        // parse it and fall back to 0 when parsing fails.
        layoutClassHour = findView2(R.id.layout_class_hour)
        edClassHour = findView2(R.id.ed_class_hour)
        layoutClassHour.visibility = View.GONE // 隐藏classhour
        layoutGenderMale = findView2(R.id.layout_gender_male)
        tvMale = findView2(R.id.tv_male)
        ivMale = findView2(R.id.iv_male)
        // Selecting male sets gender 0 and swaps both cards' backgrounds, text colours and icons
        // so only one card looks selected; the female handler mirrors this with gender 1.
        layoutGenderMale.setOnClickListener {
            ClickTracker.onClick(it)
            gender = 0
            layoutGenderMale.setCardBackgroundColor(Color.parseColor("#1A3291FA"))
            layoutGenderFemale.setCardBackgroundColor(Color.parseColor("#33C9CDD4"))
            SkinUtils.setTextColor(tvMale, R.color.ls_color_theme)
            SkinUtils.setImageResource(ivMale, R.drawable.ls_gender_male_select)
            SkinUtils.setTextColor(tvFemale, R.color.ls_color_course_place_text)
            SkinUtils.setImageResource(ivFemale, R.drawable.ls_gender_female)
        }
        layoutGenderFemale = findView2(R.id.layout_gender_female)
        tvFemale = findView2(R.id.tv_female)
        ivFemale = findView2(R.id.iv_female)
        layoutGenderFemale.setOnClickListener {
            ClickTracker.onClick(it)
            gender = 1
            layoutGenderFemale.setCardBackgroundColor(Color.parseColor("#1AFC7CCB"))
            layoutGenderMale.setCardBackgroundColor(Color.parseColor("#33C9CDD4"))
            tvFemale.setTextColor(Color.parseColor("#FC7CCB"))
            SkinUtils.setImageResource(ivFemale, R.drawable.ls_gender_female_select)
            SkinUtils.setImageResource(ivFemale, R.drawable.ls_gender_female_select)
            SkinUtils.setTextColor(tvMale, R.color.ls_color_course_place_text)
            SkinUtils.setImageResource(ivMale, R.drawable.ls_gender_male)
        }
        // Posted so it runs after layout, when the height is known; half the height gives
        // pill-shaped cards, e.g. a 96 px card gets radius 48, and the female card reuses the male
        // card's height.
        layoutGenderMale.post {
            layoutGenderMale.setRadius((layoutGenderMale.height / 2).toFloat())
            layoutGenderFemale.setRadius((layoutGenderMale.height / 2).toFloat())
        }
        layoutBirthdayInfo = findView2(R.id.layout_birthday_info)
        tvBirthday = findView2(R.id.tv_birthday)
        layoutBirthdayInfo.setOnClickListener {
            ClickTracker.onClick(it)
            showBirthdayPicker(mBirthday)
        }
        layoutGradeInfo = findView2(R.id.layout_grade_info)
        tvGrade = findView2(R.id.tv_grade)
        // Grade options load lazily: when the cached list is null, a loading indicator shows until
        // CluePopUtil fills the enum list, and then the picker opens.
        layoutGradeInfo.setOnClickListener {
            ClickTracker.onClick(it)
            if (AppBootstrap.appRuntime.gradeList == null) {
                activity.showLoadingOnUi()
                CluePopUtil.getInstance().loadEnumList {
                    activity.dismissLoading()
                    showGradePicker()
                }
            } else {
                showGradePicker()
            }
        }
        edSchool = findView2(R.id.ed_school)
        layoutCity = findView2(R.id.layout_city)
        tvAddress = findView2(R.id.tv_address)
        tvAddressTip = findView2(R.id.tv_address_tip)
        edAddress = findView2(R.id.ed_address)
        layoutCity.setOnClickListener {
            ClickTracker.onClick(it)
            showCityPicker()
        }
        // The tip is shown only until a region is chosen; tapping it while no region is set just
        // reminds the user to pick one.
        tvAddressTip.setOnClickListener {
            ClickTracker.onClick(it)
            if (TextUtils.isEmpty(tvAddress.text.toString())) {
                ToastUtils.showLongToast(this, SkinUtils.getString(R.string.description_qxzssq))
            }
        }
        edNote = findView2(R.id.ed_note)
        // In edit mode the class row is hidden and the account number is read-only, shown without
        // the edit box background.
        layoutClass.visibility = if (editMode) View.GONE else View.VISIBLE
        edAccountNumber.isEnabled = !editMode
        if (editMode) {
            edAccountNumber.background = null
        } else {
            SkinUtils.setViewBackground(edAccountNumber, R.drawable.edit_box_bg9)
        }
    }

    /**
     * 显示年级选择弹窗
     */
    private fun showGradePicker() {
        // Does nothing if the grade list is still null.
        val items = AppBootstrap.appRuntime.gradeList ?: return
        val dialog = GradeSelectDialog(
            activity,
            items,
            tvGrade.text.toString(),
            SkinUtils.getString(R.string.button_xznj)
        )
        // The picked child's title is stored as plain text in tvGrade, which is what register,
        // modify and hasChanges read back.
        dialog.setListener { child ->
            tvGrade.text = child.title
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * 显示出生日期选择弹窗
     */
    private fun showBirthdayPicker(valueStr: String) {
        val initYear: Int
        val initMonth: Int
        val initDay: Int
        // A stored value shorter than yyyy-MM-dd, such as year and month only, gets -01 appended
        // so it parses as the first day of that month.
        if (!TextUtils.isEmpty(valueStr)) {
            val str = if (valueStr.length < "yyyy-MM-dd".length) {
                "$valueStr-01"
            } else {
                valueStr
            }
            val cal = Calendar.getInstance()
            cal.time = DateUtils.dateOnlyFormatter.parseDateOnly(str)
            initYear = cal.get(Calendar.YEAR)
            initMonth = cal.get(Calendar.MONTH)
            initDay = cal.get(Calendar.DAY_OF_MONTH)
        } else {
            // With no birthday yet, the picker starts at the fields from getDateFields(-1); the
            // second field minus one matches the zero-based month that Calendar.MONTH yields in
            // the parsed branch.
            initYear = DateUtils.getDateFields(-1)[0]
            initMonth = DateUtils.getDateFields(-1)[1] - 1
            initDay = DateUtils.getDateFields(-1)[2]
        }
        DatePickerDialogs.showDatePicker(
            this, "",
            initYear,
            initMonth,
            initDay,
            DateUtils.getDateFields(-1)[0],
            DateUtils.getDateFields(-1)[1] - 1,
            DateUtils.getDateFields(-1)[2]
        ) { date: Date, _: View? ->
            applyBirthday(date)
        }
    }

    /**
     * Explains the two account types in one message; SpanHelper colours the first occurrence of
     * each subtitle so the subtitles read as headings.
     */
    private fun showAccountTypeDialog() {
        val dialog = MessageDialog.create(activity)
        dialog.setHideCloseBtn(true)
        dialog.setTitleText(SkinUtils.getString(R.string.title_account_type))
        val standardAccountTitle = SkinUtils.getString(R.string.title_standard_account_sub)
        val homeschoolAccountTitle = SkinUtils.getString(R.string.title_homeschool_account_sub)
        val message = SpanHelper.colorFirstOccurrences(
            StringBuffer(standardAccountTitle)
                .append("\n")
                .append(SkinUtils.getString(R.string.description_standard_account))
                .append("\n")
                .append(homeschoolAccountTitle)
                .append("\n")
                .append(SkinUtils.getString(R.string.description_homeschool_account)).toString(),
            SkinUtils.getColor(R.color.ls_new_color_main), standardAccountTitle, homeschoolAccountTitle
        )
        dialog.setMessageColorRes(R.color.ls_new_color_assist)
        dialog.setMessageSpan(message)
        dialog.setMessageGravity(Gravity.LEFT)
        dialog.addConfirmRes(R.string.button_zdl) { dialog.dismiss() }.show()
    }

    /**
     * The picker reports the choice through setAccountType, which also refreshes the label.
     */
    private fun showAccountTypePicker() {
        val popup = AccountTypeDialog(activity)
        popup.setAccountType(accountType)
        popup.setOnAccountTypeListener { type -> setAccountType(type) }
        popup.show()
    }

    /**
     * Keeps yyyy-MM-dd for the server but shows slashes, so a value in yyyy-MM-dd appears as
     * yyyy/MM/dd; an empty result shows a dash.
     */
    private fun applyBirthday(date: Date) {
        val fDate = DateUtils.dateOnlyFormatter.formatDate(date, "yyyy-MM-dd")
        mBirthday = fDate
        tvBirthday.text = if (TextUtils.isEmpty(fDate)) "-" else fDate.replace("-", "/")
    }

    private fun setAccountType(value: eAccountType) {
        accountType = value
        findViewById<TextView>(R.id.tv_account_type)?.text = value.getName()
    }

    /**
     * Each list is replaced only when its callback argument is non-null, so a missing level keeps
     * its previous, possibly empty, list.
     */
    private fun loadAddressData() {
        AddressLoader().loadAddresses(this) { options1Items, options2Items, options3Items ->
            options1Items?.let { provinceItems = it }
            options2Items?.let { cityItems = it }
            options3Items?.let { districtItems = it }
        }
    }

    /**
     * A selection stores the three names separately and joins them with dashes in tvAddress; the
     * detail field becomes visible only once a region is chosen.
     */
    private fun showCityPicker() {
        DatePickerDialogs<String, AddressItem<String>>(activity)
            .setOnSelectListener { options1, options2, options3, _ ->
                province = options1.name
                city = options2.name
                district = options3.name
                tvAddress.text =
                    "${options1.name}-${options2.name}-${options3.name}"
                tvAddressTip.visibility = View.GONE
                edAddress.visibility = View.VISIBLE
            }
            .show(
                provinceItems, cityItems, districtItems,
                SkinUtils.getString(R.string.description_please_choose_city)
            )
    }

    /**
     * setContentLayout must come before initView, which looks up views, and the mode flags and
     * group must be read before both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        editMode = intent.getBooleanExtra("K_Edit", false)
        groupAdd = intent.getBooleanExtra("K_GROUP_ADD", false)
        // A group passed by startForGroup overwrites the shared selectedGroup for this instance.
        selectedGroup = AppUtils.getJsonExtraByClass(intent, SGroupInfo::class.java)
        user = AppUtils.getJsonExtraByClass(intent, SUser::class.java)
        // This choice must agree with the isCurrentSubjectEnabled check in initView, which only
        // binds account type views in the second layout.
        val contentLayoutId = if (AppBootstrap.isCurrentSubjectEnabled()) {
            R.layout.activity_add_student_to_inst
        } else {
            R.layout.activity_add_student_to_inst_all
        }
        setContentLayout(contentLayoutId)
        loadAddressData()
        initView()
        // A group supplied up front is fixed: the picker arrow is hidden and initView's click
        // listener is removed, so the class cannot be changed here.
        if (selectedGroup != null) {
            tvClass.text = selectedGroup?.title
            layoutClassInfo.background = null
            ivClass.visibility = View.GONE
            layoutClassInfo.setOnClickListener(null)
        }
        val headerTextBar: HeaderBaseView = HeaderBarTitle(if (editMode) R.string.description_course_xgxyxx else R.string.button_tjxy)
        setHeaderWithBinder(headerTextBar)
        // Edit mode fills the form straight from the intent's user through the same callback the
        // account check uses, which also marks the account valid without a server check.
        if (editMode) {
            onUserLoaded(user)
        } else {
            // Only add mode gets this extra button; it runs the same checks as the confirm button
            // but calls registerUserWithGroup with an extra final true.
            addBtn = headerTextBar.addRightBlackButton(SkinUtils.getString(R.string.button_wcbtjxyg))
            addBtn?.setOnClickListener {
                ClickTracker.onClick(it)
                if (TextUtils.isEmpty(edAccountNumber.text.toString())) {
                    ToastUtils.showResToast(activity, R.string.description_xyzhbnwk)
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(edUserNickname.text.toString())) {
                    ToastUtils.showResToast(activity, R.string.description_xyncbnwk)
                    return@setOnClickListener
                }
                if (!accountValid) {
                    ToastUtils.showToast(activity, tvError.text.toString())
                    return@setOnClickListener
                }
                // An empty or non-numeric class hour leaves 0.
                var classHourInt = 0
                try {
                    classHourInt = edClassHour.text.toString().toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
                presenter.registerUserWithGroup(this@AddStudentToInstActivity, buildRegisterOption(), selectedGroup, classHourInt, true)
            }
        }
        sureBtn = headerTextBar.addStringButton(R.string.button_w_cheng)
        sureBtn.setOnClickListener {
            ClickTracker.onClick(it)
            if (TextUtils.isEmpty(edAccountNumber.text.toString())) {
                ToastUtils.showResToast(activity, R.string.description_xyzhbnwk)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(edUserNickname.text.toString())) {
                ToastUtils.showResToast(activity, R.string.description_xyncbnwk)
                return@setOnClickListener
            }
            if (!accountValid) {
                ToastUtils.showToast(activity, tvError.text.toString())
                return@setOnClickListener
            }
            // In edit mode an unchanged form just closes; otherwise only profile fields go into
            // the modify request.
            if (editMode) {
                if (!hasChanges()) {
                    finish()
                    return@setOnClickListener
                }
                val info = Gson_UserInfo()
                // The address is the region text plus -detail when a normalized detail exists,
                // e.g. region A-B-C and detail D give A-B-C-D; buildRegisterOption and hasChanges
                // build it the same way.
                user?.let { user ->
                    val strAddress = tvAddress.text.toString() + if (TextUtils.isEmpty(
                            StringUtils2.normalize(edAddress.text.toString())
                        )
                    ) {
                        ""
                    } else {
                        "-${StringUtils2.normalize(edAddress.text.toString())}"
                    }
                    info.UserProfile.apply {
                        userId = user.userId
                        nickname = edUserNickname.text.toString()
                        nicknameNote = edNoteNickname.text.toString()
                        remark = StringUtils2.normalize(edNote.text.toString())
                        this.gender = this@AddStudentToInstActivity.gender
                        birthday = mBirthday
                        school = edSchool.text.toString()
                        grade = tvGrade.text.toString()
                        homeAddress = strAddress
                        ishomeschoolAccount = accountType.isHomeschoolAccount
                    }
                    presenter.modifyUser(info)
                }
            } else {
                var classHourInt = 0
                try {
                    classHourInt = edClassHour.text.toString().toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
                // selectedGroup may be null here, in which case no class is passed with the
                // registration.
                presenter.registerUser(this@AddStudentToInstActivity, buildRegisterOption(), selectedGroup, classHourInt)
            }
        }
    }

    lateinit var edNoteNickname: EditText
    /**
     * Handed to the picker's config; its listener writes the static selectedGroup, which is why
     * that field sits in the companion.
     */
    private val groupListenerCreator = AddUserToInstParameter()

    /**
     * requestCode and resultCode are not checked: whatever group is in selectedGroup after any
     * result is shown, with the delete icon replacing the picker arrow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        selectedGroup?.let { group ->
            tvClass.text = group.title
            ivDeleteClass.visibility = View.VISIBLE
            ivClass.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared group so a later fresh open does not inherit it; skipped when
        // setButtonsEnabled relaunches the screen, so the old instance does not wipe the group it
        // handed to the new one.
        if (!restarting) selectedGroup = null
    }

    /**
     * Success path of the account check, also used by edit mode to fill the form. With a null user
     * only the default nickname is set, built from the institution title and the last six
     * characters of the account number, and only if the user has not typed their own.
     */
    override fun onUserLoaded(user: SUser?) {
        accountValid = true
        tvError.visibility = View.GONE
        lastAccountNumber = edAccountNumber.text.toString()
        if (user == null) {
            if (TextUtils.isEmpty(edUserNickname.text.toString()) || defaultNickname == edUserNickname.text.toString()) {
                defaultNickname = AppBootstrap.userSession.institution.title + AppUtils.lastSixChars(lastAccountNumber)
                edUserNickname.setText(defaultNickname)
            }
        } else {
            if (editMode) {
                if (null != user.username) {
                    edAccountNumber.setText(user.username)
                }
            }
            // Edit mode takes the type from the stored user; add mode keeps the presenter's last
            // type instead of the found user's flag.
            accountType = if (editMode) {
                if (user.ishomeschoolAccount) eAccountType.homeschoolAccount else eAccountType.standardAccount
            } else {
                presenter?.getLastAccountType() ?: eAccountType.standardAccount
            }
            findViewById<TextView>(R.id.tv_account_type)?.text = accountType.getName()
            if (null != user.nickname) {
                edUserNickname.setText(user.nickname)
            }
            if (null != user.nicknameNote) {
                edNoteNickname.setText(user.nicknameNote)
            }
            if (null != user.school) {
                edSchool.setText(user.school)
            }
            if (null != user.birthday) {
                mBirthday = user.birthday
                tvBirthday.text = if (TextUtils.isEmpty(mBirthday)) "-" else user.birthday.replace("-", "/")
            }
            if (null != user.gender) {
                // Gender is stored as a string: "1" selects female and any other non-null value
                // selects male, via performClick so the card styling and the gender field change
                // together.
                if (user.gender == "1") {
                    layoutGenderFemale.performClick()
                } else {
                    layoutGenderMale.performClick()
                }
            }
            if (null != user.grade) {
                tvGrade.text = user.grade
            }
            if (null != user.remark) {
                edNote.setText(user.remark)
            }
            if (null != user.homeAddress) {
                // limit = 4 keeps dashes inside the free-text detail: A-B-C-D-E splits into A, B,
                // C and D-E, and that fourth part goes back into edAddress; empty region parts are
                // skipped.
                val addressArr = user.homeAddress.split("-", limit = 4)
                val strBuffer = StringBuilder()
                if (addressArr.size >= 1 && addressArr[0].isNotEmpty()) strBuffer.append(addressArr[0])
                if (addressArr.size >= 2 && addressArr[1].isNotEmpty()) strBuffer.append("-${addressArr[1]}")
                if (addressArr.size >= 3 && addressArr[2].isNotEmpty()) strBuffer.append("-${addressArr[2]}")
                if (strBuffer.isNotEmpty()) tvAddress.text = strBuffer
                tvAddressTip.visibility = if (TextUtils.isEmpty(tvAddress.text)) View.VISIBLE else View.GONE
                edAddress.visibility = if (TextUtils.isEmpty(tvAddress.text)) View.GONE else View.VISIBLE
                if (addressArr.size >= 4) edAddress.setText(addressArr[3])
            }
        }
    }

    /**
     * Compares every editable field with the loaded user, using the same normalization and address
     * format as the save path; gender 1 matches a stored "1". With no user it reports no change,
     * so confirm just closes.
     */
    private fun hasChanges(): Boolean {
        user?.let { user ->
            val tvAddress1 = tvAddress.text.toString() + if (TextUtils.isEmpty(
                    StringUtils2.normalize(edAddress.text.toString())
                )
            ) {
                ""
            } else {
                "-${StringUtils2.normalize(edAddress.text.toString())}"
            }
            return !(user.nickname == edUserNickname.text.toString()
                    && user.nicknameNote == edNoteNickname.text.toString()
                    && user.remark == StringUtils2.normalize(edNote.text.toString())
                    && user.gender == gender.toString()
                    && user.birthday == mBirthday
                    && user.school == edSchool.text.toString()
                    && user.grade == tvGrade.text.toString()
                    && user.homeAddress == tvAddress1
                    && user.ishomeschoolAccount == accountType.isHomeschoolAccount)
        } ?: return false
    }

    /**
     * Relaunches the screen for another entry: the class is dropped unless the screen was opened
     * for a group, the user cache is refreshed for the account, event 161 is posted, and a new
     * instance starts with or without the group before this one finishes.
     */
    override fun setButtonsEnabled(enabled: Boolean) {
        if (!groupAdd) {
            selectedGroup = null
        }
        ServiceRegistry.dataService.loadUser(edAccountNumber.text.toString()) { _, _ -> }
        AppBootstrap.appRuntime.eventBus.post(161, "addSuccess")
        restarting = true
        if (selectedGroup == null) {
            start(this)
        } else {
            startForGroup(this, selectedGroup!!)
        }
        finish()
    }

    /**
     * Closes after a save, posting event 161 in both modes; in edit mode the loaded user object is
     * updated in place from the form and posted as event 162, so receivers get the new values.
     */
    override fun setLoading(loading: Boolean) {
        AppBootstrap.appRuntime.eventBus.post(161, "addSuccess")
        if (!editMode) {
            ServiceRegistry.dataService.loadUser(edAccountNumber.text.toString()) { _, _ -> }
        } else {
            user?.let { user ->
                user.username = edAccountNumber.text.toString()
                user.nickname = edUserNickname.text.toString()
                user.nicknameNote = edNoteNickname.text.toString()
                user.remark = edNote.text.toString()
                user.gender = gender.toString()
                user.birthday = mBirthday
                user.school = edSchool.text.toString()
                user.grade = tvGrade.text.toString()
                val addressDetail = StringUtils2.normalize(edAddress.text.toString())
                val address = tvAddress.text.toString() + if (TextUtils.isEmpty(addressDetail)) "" else "-$addressDetail"
                user.homeAddress = address
                user.ishomeschoolAccount = accountType.isHomeschoolAccount
                AppBootstrap.appRuntime.eventBus.post(162, user)
            }
        }
        finish()
    }

    /**
     * Password and repeat password are both the account's last six characters, e.g. abcdef123456
     * gives 123456; a valid phone number registers as mobile and anything else as username, with
     * an empty SMS code, end-type validity of NO_LIMIT_DATE and member role.
     */
    fun buildRegisterOption(): RegisterOption {
        val address = tvAddress.text.toString() + if (TextUtils.isEmpty(
                StringUtils2.normalize(edAddress.text.toString())
            )
        ) {
            ""
        } else {
            "-${StringUtils2.normalize(edAddress.text.toString())}"
        }
        return RegisterOption()
            .apply {
                username = edAccountNumber.text.toString()
                val password = AppUtils.lastSixChars(edAccountNumber.text.toString())
                this.password = password
                repassword = password
                nickname = edUserNickname.text.toString()
                nicknameNote = edNoteNickname.text.toString()
                remark = StringUtils2.normalize(edNote.text.toString())
                registerType =
                    if (AppUtils.isValidPhoneNumber(edAccountNumber.text.toString())) eRegisterType.mobile else eRegisterType.username
                smsCode = ""
                timeType = eTimeType.end
                endDate = ValidityUtils.NO_LIMIT_DATE
                role = eGroupRole.groupMember
                this.gender = this@AddStudentToInstActivity.gender
                birthday = mBirthday
                school = edSchool.text.toString()
                grade = tvGrade.text.toString()
                homeAddress = address
                ishomeschoolAccount = accountType.isHomeschoolAccount
            }
    }

    /**
     * Treats the keyboard as closed when the strip below the visible frame is at most a third of
     * the root height, e.g. root 1800 px and visible bottom 1500 give 300 ≤ 600. If the account
     * text is then new, clearing focus fires the focus listener, which starts the check.
     */
    val keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
        // 判断键盘的高度
        val rect = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = activity.window.decorView.rootView.height
        val keypadHeight = screenHeight - rect.bottom
        // 软键盘已收起且账号内容有变化时，取消焦点
        if (edAccountNumber.isFocused && keypadHeight <= screenHeight / 3 && !TextUtils
                .isEmpty(edAccountNumber.text.toString()) && lastAccountNumber != edAccountNumber.text.toString()
        ) {
            edAccountNumber.clearFocus()
        }
    }

    /**
     * Failure path of the account check: marks the account invalid and records the number so the
     * same text is not checked again; the message is always stored for the submit toasts but shown
     * inline only when needEdit is true.
     */
    override fun checkAccountFailed(msg: String, needEdit: Boolean) {
        accountValid = false
        lastAccountNumber = edAccountNumber.text.toString()
        tvError.visibility = if (!needEdit) View.GONE else View.VISIBLE
        tvError.text = msg
    }

    /**
     * selectedGroup is static so the picker's listener, which holds no reference to this activity,
     * can pass the choice back; every instance shares it.
     */
    companion object {
        private var selectedGroup: SGroupInfo? = null

        fun start(context: Context) {
            val intent = Intent(context, AddStudentToInstActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * The user is passed as JSON and read back in onCreate; K_Edit switches the form into edit
         * mode.
         */
        fun startForEdit(context: Context, user: SUser) {
            val intent = Intent(context, AddStudentToInstActivity::class.java)
            intent.putExtra("K_Edit", true)
            AppUtils.putJsonExtra(intent, user)
            context.startActivity(intent)
        }

        /**
         * Opens add mode with the class fixed; K_GROUP_ADD keeps that group when setButtonsEnabled
         * relaunches the screen.
         */
        fun startForGroup(context: BaseActivity, groupInfo: SGroupInfo) {
            val intent = Intent(context, AddStudentToInstActivity::class.java)
            intent.putExtra("K_GROUP_ADD", true)
            AppUtils.putJsonExtra(intent, groupInfo)
            context.startActivity(intent)
        }

        /**
         * Builds the listener the class picker calls: a single pick is stored in selectedGroup and
         * the picker finishes with RESULT_OK, after which onActivityResult here shows it; a list
         * selection is ignored.
         */
        class AddUserToInstParameter : iActivityListenerCreator<GroupSelectListener> {
            override fun create(activityResultDispatcher: ActivityResultDispatcher?): GroupSelectListener {
                return object : GroupSelectListener {
                    override fun onSelectGroup(groupInfo: SGroupInfo?) {
                        selectedGroup = groupInfo
                        activityResultDispatcher?.activity?.setResult(Activity.RESULT_OK)
                        activityResultDispatcher?.activity?.finish()
                    }

                    override fun onSelectGroupList(groupList: List<SGroupInfo>?) {}
                }
            }
        }
    }
}
