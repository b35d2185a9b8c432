/*
 * Lets the user create a new class group or edit an existing one, then returns the result to
 * whichever screen opened it. Each static launcher puts different extras on the intent, and
 * initView reads them to choose between create mode and edit mode and to fill in the title, course
 * row, cover and teacher card. The pickers for cover, teacher and courses all write into the
 * shared groupInfo. Save passes that group to submitGroup, which creates the group when groupInfo
 * has no id and updates it otherwise. When a user came in with the launch, that user is then added
 * to the group before the screen finishes. Create results go back as a serializable
 * "after_create_group_info" extra, and update results go back as JSON under "group_info".
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.CreateGroupResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.GroupArguV2;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.UserIdsArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.group.RelatedCoursesActivity;
import com.quanevan.tyty.inst.ui.group.addUser.AddTeacherActivity;
import com.zhy.autolayout.AutoCardView;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import review.EventCodes;

import app.helper.NickNameDisplay;

import app.reflect2.TypeToken;

import app.util.ToastUtils;

public class CreateClassNewActivity extends BaseActivity {

    private TextView titleLabel;
    private TextView editCourseView;
    private TextView editPhotoView;
    private ColorFiltButton saveButton;
    private ColorFiltButton addCourseButton;

    //老师
    private ColorFiltButton addTeacherButton;

    private AutoCardView teacherCard;
    private ColorFiltButton clearTeacherButton;
    private CircleImageView teacherAvatar;
    private TextView teacherName;
    private TextView teacherPhone;
    private AutoFrameLayout coverContainer;

    //关联课程
    private SCourseArgu userCourse;
    /**
     * User passed by startWithUserAndCourse. When it is non-null, a successful create or update is
     * followed by adding this user to the group through assignManager, and the screen finishes
     * only after that call.
     */
    private SUser user;
    private AutoLinearLayout chargeContainer;

    private String titleText;
    /**
     * Group being built or edited, shared by every picker and by submitGroup. An empty id selects
     * the create request, and a non-empty id selects the update request.
     */
    private SGroupInfo groupInfo;
    /**
     * Last teacher picked from AddTeacherActivity. It is kept across picks, so a later pick that
     * returns no JSON shows this teacher again.
     */
    private SUser selectedTeacher;

    private EditText titleEdit;

    /**
     * Serializable course passed by startWithCourse under "KEY_COURSE". initView applies it after
     * the mode branch, so it replaces any title or course list set earlier.
     */
    private SCourseArgu courseArgu;

    private RoundImageView coverImage;

    /*界面跳转 数据设置*/
    /**
     * 打开编辑班级界面
     */

    public static void start(final BaseActivity context, SGroupInfo groupInfo, boolean isEdit, final ActivityResultDispatcher.ResultCallback callback) {
        // The group is sent as JSON under "group_info", and a non-empty value there is what puts
        // initView into edit mode. On a successful update with no user, the returned intent
        // carries the reloaded group as JSON under the same key.
        Intent intent = new Intent(context, CreateClassNewActivity.class);
        Gson gson = new Gson();
        String groupInfoJson = gson.toJson(groupInfo);
        intent.putExtra("group_info", groupInfoJson);
        context.startActivityWithCallback(intent, callback);
    }

    /**
     * 携带用户和课程打开开班界面
     */
    public static void startWithUserAndCourse(final BaseActivity context, SUser mUser, SCourseArgu mCourseArgu, final ValueCallback2<SGroupInfo> callback) {
        Intent intent = new Intent(context, CreateClassNewActivity.class);
        // Both objects travel as JSON extras and are read back by class with
        // IntentUtils.getJsonExtraByClass. The callback only ever receives the SGroupInfo found in
        // "after_create_group_info", and it is never called on cancel.
        IntentUtils.putJsonExtra(intent,mUser);
        IntentUtils.putJsonExtra(intent,mCourseArgu);
        context.startActivityWithCallback(intent, (resultCode, data) -> deliverGroupInfo(callback, resultCode, data));
    }

    /**
     * 携带课程打开开班界面
     */
    public static void startWithCourse(final BaseActivity context, SCourseArgu courseArgu, final BooleanFinishListener callback) {
        Intent intent = new Intent(context, CreateClassNewActivity.class);
        // The course goes in as a Serializable. initView names the class after the course title
        // plus a resource suffix and makes this course the only linked course.
        intent.putExtra("KEY_COURSE",courseArgu);
        context.startActivityWithCallback(intent, (resultCode, data) -> onCourseResultFinish(callback, resultCode, data));

    }

    /**
     * 打开开班界面
     */
    public static void startForResult(final BaseActivity context, final BooleanFinishListener finishListener) {
        // No extras are put, so the screen opens in plain create mode with the signed-in user
        // shown as teacher.
        context.startActivityWithCallback(new Intent(context, CreateClassNewActivity.class), (resultCode, data) -> onResultFinish(finishListener, resultCode, data));
    }

    /**
     * 携带课程标题打开开班界面
     */
    public static void startWithTitle(final BaseActivity context, String titleText, final BooleanFinishListener finishListener){
        Intent intent = new Intent(context, CreateClassNewActivity.class);
        // An empty title is not put at all, so the title box stays empty. The key must match the
        // one initView reads.
        if(!TextUtils.isEmpty(titleText)) intent.putExtra("KET_COURSE_TITLE", titleText);
        context.startActivityWithCallback(intent, (resultCode, data) -> onResultFinishTitle( finishListener, resultCode, data));
    }

    /**
     * This and the two handlers below behave the same way: the listener gets true only for
     * RESULT_OK, and a null listener is ignored. Pressing back finishes without a result, so
     * RESULT_CANCELED is delivered as false.
     */
    private static void onCourseResultFinish(BooleanFinishListener finishListener, int resultCode, Intent data){
        if (finishListener != null){
            finishListener.onFinish(resultCode == RESULT_OK);
        }
    }

    private static void onResultFinishTitle(BooleanFinishListener finishListener, int resultCode, Intent data){
        if (finishListener != null){
            finishListener.onFinish(resultCode == RESULT_OK);
        }
    }

    private static void onResultFinish(BooleanFinishListener finishListener, int resultCode, Intent data) {
        if (finishListener != null) {
            finishListener.onFinish(resultCode == RESULT_OK);
        }
    }

    private static void deliverGroupInfo(ValueCallback2<SGroupInfo> callback, int resultCode, Intent data) {
        if (callback != null) {
            if (data != null) {
                // The callback fires only when the result intent holds an SGroupInfo under
                // "after_create_group_info". The update path without a user stores "group_info"
                // JSON instead, and that does not trigger this callback.
                if (data.getSerializableExtra("after_create_group_info") instanceof SGroupInfo) {
                    callback.onValue((SGroupInfo) data.getSerializableExtra("after_create_group_info"));
                }
            }
        }
    }

    private void finishWithGroupInfo(SGroupInfo groupInfo, ServiceResponse response, Exception e) {
        // Runs after batchAddUsers. Only when the handler reports success does the screen return
        // OK and close. On failure it stays open, and because groupInfo.id is already set, the
        // next save takes the update path, which retries adding the user.
        if (ErrorHandler.handleResponse(getHostActivity(), response, e, SkinUtils.getString(R.string.title_tjxy), true, true)) {
            setResult(RESULT_OK, new Intent().putExtra("after_create_group_info", groupInfo));
            finish();
        }
    }

    private void onGroupCreated(CreateGroupResponse response, Exception e) {
        // Loading is dismissed before the outcome is checked, so it is hidden on failure as well.
        dismissLoading();
        boolean success = ErrorHandler.handleResponse(getHostActivity(), response, e, SkinUtils.getString(R.string.message_tst_create_class), true, true);
        if (user != null && success) {
            // Storing the new id first means that if adding the user fails, a second save updates
            // this group rather than creating another one.
            groupInfo.id = response.groupId;
            assignManager(response.groupId, response.group);
        } else {
            if (success) {
                // Without a passed user, the server's group is returned right away, and the screen
                // closes only on success.
                setResult(RESULT_OK, new Intent().putExtra("after_create_group_info", response.group));
                finish();
            }
        }
    }

    /**
     * 将用户加入新建的班级
     */
    private void assignManager(String groupId, SGroupInfo groupInfo) {
        // Adds only the passed user, as a one-element id array. The result is routed to
        // finishWithGroupInfo together with the group to return.
        ServiceRegistry.bannerService.batchAddUsers(new UserIdsArgu(groupId, new String[]{user.userId})
                , (response, e) -> finishWithGroupInfo(groupInfo, response, e));
    }

    /**
     * 加载班级信息
     */
    private void loadGroupInfo(String groupId, ValueCallback2<SGroupInfo> callback) {
        // Fetches a single group by id. Its result is reduced by onGroupsLoaded to one group or
        // null.
        ServiceRegistry.bannerService.getGroupsInfo(groupId
                , (response, e) -> onGroupsLoaded(callback, response, e));
    }

    private void onGroupsLoaded(ValueCallback2<SGroupInfo> callback, GroupsResponse response, Exception e) {
        // The callback is always invoked once. It gets the first group when the request succeeded
        // with a non-empty list, and null in every other case, so the caller must cope with null.
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_b_ding))) {
            if (response.groups != null && response.groups.size() > 0) {
                SGroupInfo group = response.groups.get(0);
                callback.onValue(group);
            } else {
                callback.onValue(null);
            }
        } else {
            callback.onValue(null);
        }
    }

    private void onGroupUpdated(ServiceResponse response, Exception e) {
        if (!ErrorHandler.handleResponse(getHostActivity(), response, e, SkinUtils.getString(R.string.description_xgbj), true, true)) {
            // On failure the screen stays open with the user's edits intact, so save can be
            // pressed again.
            dismissLoading();
        } else if (user != null) {
            // The class was created earlier but adding the user failed, so adding is tried again.
            dismissLoading();
            assignManager(groupInfo.id, groupInfo);
        } else {
            // The local copy is posted at once. After the reload, the server copy replaces it and
            // is posted again, so listeners may receive two events.
            AppBootstrap.appRuntime.eventBus.post(EventCodes.groupInfoChanged, groupInfo);
            loadGroupInfo(groupInfo.id, group -> {
                // Loading stays visible until the reload answers. A null reload result keeps the
                // local groupInfo, and the screen still returns OK.
                dismissLoading();

                if (group != null) {
                    groupInfo = group;
                    AppBootstrap.appRuntime.eventBus.post(EventCodes.groupInfoChanged,groupInfo);
                }

                Intent intent = new Intent();
                intent.putExtra("group_info" , new Gson().toJson(groupInfo));
                setResult(RESULT_OK,intent);
                finish();
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView needs this layout inflated first, because it looks up every view by id.
        setContentView(R.layout.activity_create_class_new);
        initView();
    }

    //初始化界面，判断传递过来的群组信息不为空，改变界面为编辑群组信息数据，否则为开班
    private void initView() {
        titleEdit = (EditText) findView2(R.id.create_class_title);
        coverImage = (RoundImageView) findView2(R.id.course_cover);//班级封面
        coverContainer = (AutoFrameLayout) findView2(R.id.course_cover_container);  //班级封面容器
        titleLabel = (TextView) findView2(R.id.class_new_tv); //标题
        saveButton = (ColorFiltButton) findView2(R.id.save_course_model);
        addCourseButton = (ColorFiltButton) findView2(R.id.btn_goto_add_course);
        editCourseView = (TextView) findView2(R.id.dialog_edit_course);
        addTeacherButton = (ColorFiltButton) findView2(R.id.goto_add_teacher_cfb);
        teacherCard = (AutoCardView) findView2(R.id.acv_teacher);
        teacherAvatar = (CircleImageView) findView2(R.id.iv_teacher);
        clearTeacherButton = (ColorFiltButton) findView2(R.id.cfb_clear_teacher);
        teacherName = (TextView) findView2(R.id.tv_teacher_name);
        teacherPhone = (TextView) findView2(R.id.tv_teacher_phone);
        editPhotoView = (TextView) findView2(R.id.tv_edit_photo);
        chargeContainer = (AutoLinearLayout) findView2(R.id.ll_charge_contarin);

        chargeContainer.setVisibility(View.VISIBLE);

        // A non-empty "group_info" value means edit mode. Every other launcher leaves it absent,
        // which means create mode.
        String groupInfoJson = getIntent().getStringExtra("group_info");

        //判断groupInfo是否为空，为空时为开班
        if (TextUtils.isEmpty(groupInfoJson)) {
            // A fresh group has no id, so submitGroup will send the create request.
            groupInfo = new SGroupInfo();
            //用户数据
            user = IntentUtils.getJsonExtraByClass(getIntent() , SUser.class);
            userCourse = IntentUtils.getJsonExtraByClass(getIntent() , SCourseArgu.class);

            if( user != null){ //判断用户不为空
                //标题
                titleLabel.setText(String.format(SkinUtils.getString(R.string.description_creat_user_class),user.getShowName()));

                if( userCourse != null ){ //判断课程不为空
                    // The user's show name and the course title are joined with no separator to
                    // form the suggested class name.
                    titleEdit.setText(user.getShowName() + userCourse.title );
                    List<SCourseArgu> coursesTemp = new ArrayList<>();
                    coursesTemp.add(userCourse);
                    groupInfo.setCourses(coursesTemp);

                    //课程实现
                    updateCourseView(coursesTemp);
                }

            }else {
                //标题
                titleLabel.setText(SkinUtils.getString(R.string.title_create_class));
            }

            //老师界面实现
            teacherCard.setVisibility(View.VISIBLE);
            addTeacherButton.setVisibility(View.GONE);

            // In create mode the signed-in user is shown and set as manager, so the creator is the
            // teacher unless that is cleared or replaced.
            groupInfo.managerId = AppBootstrap.userSession.profile.userId;
            teacherName.setText(AppBootstrap.userSession.profile.nickname);
            AppBootstrap.contentObserver.loadAvatar(AppBootstrap.userSession.profile.photourl, teacherAvatar);
            // When mobile is empty the username is shown instead. The manager and the picked
            // teacher below follow the same fallback.
            if (!TextUtils.isEmpty(AppBootstrap.userSession.profile.mobile)) {
                teacherPhone.setText(AppBootstrap.userSession.profile.mobile);
            } else {
                teacherPhone.setText(AppBootstrap.userSession.profile.username);
            }
        }
        //编辑情况 改变布局界面
        else {
            titleLabel.setText(SkinUtils.getString(R.string.title_xgbjxx));

            Gson gson = new Gson();
            Type typeOfT = new TypeToken<SGroupInfo>() {
            }.getType();
            // The form is filled only when parsing yields a group. Otherwise the title, course row
            // and teacher card keep their layout defaults.
            groupInfo = gson.fromJson(groupInfoJson, typeOfT);

            if (groupInfo != null) {
                //设置界面变化
                titleEdit.setText(groupInfo.title);//名称
                updateCourseView(groupInfo.getCourses());//课程
                // The edit-photo label is shown in edit mode here, and in create mode only after a
                // cover has been uploaded.
                editPhotoView.setVisibility(View.VISIBLE);//头像
                AppBootstrap.contentObserver.displayImage(groupInfo.photoUrl,coverImage,R.drawable.ls_group_avatar);
                // The teacher card is used only when the manager exists and has a display name.
                // Otherwise the add-teacher button is shown instead.
                if (groupInfo.manager == null || NickNameDisplay.userDisplayName(groupInfo.manager) == null) {  //老师界面
                    teacherCard.setVisibility(View.GONE);
                    addTeacherButton.setVisibility(View.VISIBLE);
                } else {
                    teacherCard.setVisibility(View.VISIBLE);
                    addTeacherButton.setVisibility(View.GONE);
                    teacherName.setText(NickNameDisplay.userDisplayName(groupInfo.manager));
                    AppBootstrap.contentObserver.loadAvatar(groupInfo.manager.photourl, teacherAvatar);
                    if (!TextUtils.isEmpty(groupInfo.manager.mobile)) {
                        teacherPhone.setText(groupInfo.manager.mobile);
                    } else {
                        teacherPhone.setText(groupInfo.manager.username);
                    }
                }
            }
        }

        //课程对象 获取不为空
        courseArgu = (SCourseArgu) getIntent().getSerializableExtra("KEY_COURSE");
        if(courseArgu == null) {
            // Title passed by startWithTitle. The resource suffix is appended, and an empty value
            // leaves the title box as set above.
            String course_title = getIntent().getStringExtra("KET_COURSE_TITLE");
            if (!TextUtils.isEmpty(course_title))
                titleEdit.setText(course_title + SkinUtils.getString(R.string.button_b_ji_ban));
        }
        else{
            titleEdit.setText(courseArgu.title + SkinUtils.getString(R.string.button_b_ji_ban));
            List<SCourseArgu> coursesTemp = new ArrayList<>();
            coursesTemp.add(courseArgu);
            groupInfo.setCourses(coursesTemp);
            updateCourseView(coursesTemp);
        }

        //关闭返回键
        findView2(R.id.back_btn).setOnClickListener(view -> onBackClicked(view));

        //编辑框提示
        titleEdit.setHint(String.format(SkinUtils.getString(R.string.description_qsrzynno_enq_s), 30));

        //编辑头像 点击
        coverContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Tapping the cover container and tapping the edit-photo label lead to the same
                // picker and upload.
                pickCoverImage();
            }
        });
        editPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                pickCoverImage();
            }
        });

        //清理老师
        clearTeacherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // A group without an id gets a null manager, so none is sent on create. An
                // existing group gets the string "0", which is passed as-is to the update. Neither
                // groupInfo.manager nor selectedTeacher is cleared here.
                if(TextUtils.isEmpty(groupInfo.id)) groupInfo.managerId = null;
                else groupInfo.managerId = "0";
                addTeacherButton.setVisibility(View.VISIBLE);
                teacherCard.setVisibility(View.GONE);
            }
        });

        //添加老师
        addTeacherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                AddTeacherActivity.start(getHostActivity(), new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == RESULT_OK) {
                            // AddTeacherActivity returns the chosen user as JSON under "teacher".
                            // A missing value leaves the previous selection in place.
                            final String teacherJson = data.getStringExtra("teacher");
                            if (!TextUtils.isEmpty(teacherJson)) {
                                Type type = new TypeToken<SUser>() {
                                }.getType();
                                selectedTeacher = new Gson().fromJson(teacherJson, type);

                                AppBootstrap.contentObserver.loadAvatar(selectedTeacher.photourl, teacherAvatar);
                                teacherName.setText(selectedTeacher.nickname);
                                if (!TextUtils.isEmpty(selectedTeacher.mobile)) {
                                    teacherPhone.setText(selectedTeacher.mobile);
                                } else {
                                    teacherPhone.setText(selectedTeacher.username);
                                }
                            }

                            // selectedTeacher can be set by this pick or by an earlier one. When
                            // it is null the card stays hidden and managerId is left unchanged.
                            if (selectedTeacher != null) {
                                groupInfo.managerId = selectedTeacher.userId;
                                groupInfo.manager = selectedTeacher;
                                addTeacherButton.setVisibility(View.GONE);
                                teacherCard.setVisibility(View.VISIBLE);
                            } else {
                                addTeacherButton.setVisibility(View.VISIBLE);
                                teacherCard.setVisibility(View.GONE);
                            }
                        }

                    }
                });
            }
        });

        //点击 提交按钮
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The title is read only when save is pressed. An empty title shows a toast and
                // sends no request, so no loading dialog appears.
                titleText = titleEdit.getText().toString();
                if (TextUtils.isEmpty(titleText)) {
                    ToastUtils.showResToast(getHostActivity(), R.string.description_qsrbjmc);
                    return;
                }

                groupInfo.title = titleText;
                // The photo and manager come from what the pickers stored in groupInfo, and the
                // course ids are rebuilt inside submitGroup.
                submitGroup(groupInfo.title, groupInfo.photoUrl, groupInfo.managerId);
            }

        });

        //点击编辑
        editCourseView.setOnClickListener(this::onEditCourseClicked);

        //添加课程
        addCourseButton.setOnClickListener(this::onAddCourseClicked);
    }

    /*各种点击事件的跳转*/

    /**
     * 关闭返回键
     */
    private void onBackClicked(View v) {
        ClickTracker.onClick(v);
        // Finishing without setResult delivers RESULT_CANCELED to the launcher.
        finish();
    }

    /**
     * 添加课程点击
     */
    private void onAddCourseClicked(View view) {
        ClickTracker.onClick(view);
        openRelatedCourses();
    }

    /**
     * 编辑课程点击
     */
    private void onEditCourseClicked(View view) {
        ClickTracker.onClick(view);
        openRelatedCourses();
    }

    /**
     * 开始关联课程界面
     */
    private void openRelatedCourses() {
        if (groupInfo == null) {
            // groupInfo is null here only when the edit-mode JSON parsed to null, so a blank group
            // is used so the picker has something to edit.
            groupInfo = new SGroupInfo();
        }

        // The flag passed is true for a group that already has an id, which tells the course
        // screen it is editing an existing class.
        RelatedCoursesActivity.startForEdit(getHostActivity().getHostActivity2(), groupInfo, !TextUtils.isEmpty(groupInfo.id), (result, data) -> onRelatedCoursesResult(result, data));
    }

    /**
     * 添加课程回调
     */
    private void onRelatedCoursesResult(int result, Intent data) {
        // The result code is not checked. Any non-null data replaces the course list, and null
        // data empties it.
        if (data != null) {
            // The returned list is both rendered and stored directly as the group's courses. A
            // null list shows the add-course button.
            ArrayList<SCourseArgu> coursesTemp = (ArrayList<SCourseArgu>) data.getSerializableExtra("related_courses");
            updateCourseView(coursesTemp);
            if (groupInfo != null) {
                groupInfo.setCourses(coursesTemp);
            }
        } else {
            if (groupInfo != null) {
                groupInfo.setCourses(new ArrayList<>());
            }
            updateCourseView(new ArrayList<>());
        }
    }

    private void submitGroup(String title, String photoUrl, String managerId) {

        showLoadingOnUi();

        // ids stays null when there are no courses. The array has one slot per course, and courses
        // with an empty id leave null in their slot. For example, courses with ids "7" and "" give
        // the array ["7", null].
        String[] ids = null;
        if (groupInfo.getCourses() != null && groupInfo.getCourses().size() > 0) {
            ids = new String[groupInfo.getCourses().size()];
            for (int i = 0; i < groupInfo.getCourses().size(); i++) {
                if (!TextUtils.isEmpty(groupInfo.getCourses().get(i).id)) {
                    ids[i] = groupInfo.getCourses().get(i).id;
                }
            }
        }

        // The group's id decides the request. An empty id means a create keyed by the institution
        // code, and otherwise an update that also carries the group id.
        if (TextUtils.isEmpty(groupInfo.id)) {
            GroupArguV2 arg = new GroupArguV2(AppBootstrap.userSession.institution.code, title, photoUrl, ids, managerId);
            ServiceRegistry.bannerService.createGroupV3(arg, (response, e) -> onGroupCreated(response, e));
        } else {
            GroupArguV2 arg = new GroupArguV2(groupInfo.id, AppBootstrap.userSession.institution.code, title, photoUrl, ids, managerId);
            ServiceRegistry.bannerService.updateGroupV3(arg, (response, e) -> onGroupUpdated(response, e));
        }
    }

    private void updateCourseView(List<SCourseArgu> courses) {
        if (courses != null && courses.size() > 0) {
            addCourseButton.setVisibility(View.GONE);
            editCourseView.setVisibility(View.VISIBLE);
            if (courses.size() > 0) {
                // Shows the first course's title, the formatted total count and a trailing ">".
                // For example, three courses whose first is titled "Art" show "Art " followed by
                // the count text filled with 3, then ">".
                editCourseView.setText(courses.get(0).title + " " + String.format(SkinUtils.getString(R.string.description_pricing_standard_count), courses.size()) + ">");
            }
        } else {
            addCourseButton.setVisibility(View.VISIBLE);
            editCourseView.setVisibility(View.GONE);
        }
    }

    private void pickCoverImage() {
        // Enables cropping and uses the selector's default maximum count. Each chosen path goes to
        // uploadCover.
        MediaSelector.getInstance()
                .enableCrop()
                .setMaxCount(MediaSelector.defaultMaxCount())
                .pickImage(getHostActivity(), this::uploadCover);
    }

    //上传头像
    private void uploadCover(String path) {
        showLoadingOnUi();
        // The progress callback is left empty, so only the loading dialog shows activity during
        // upload.
        ServiceRegistry.uploadService.uploadFile(path, (filePath, currentSize, totalSize) -> {
        }, (boolean success, String fileUrl) -> {
            dismissLoading();
            if (success) {
                // The new URL stays only in groupInfo and reaches the server only when save is
                // pressed. On failure the previous cover and URL are kept.
                groupInfo.setPhotoUrl(fileUrl);
                editPhotoView.setVisibility(View.VISIBLE);
                AppBootstrap.contentObserver.displayImage(fileUrl, coverImage, R.drawable.ls_group_avatar);
            } else {
                dismissLoading();
                ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later));
            }
        });
    }
}
