package com.quanevan.tyty.inst.ui.course.remark.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.remark.eCommentType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.remark.LectureRemarkDetailActivity;
import com.quanevan.tyty.inst.ui.course.remark.eRemarkFromType;
import com.quanevan.tyty.inst.ui.course.remark.recommend.setrecommend.SetRecommendRemarkGroupActivity;
import com.quanevan.tyty.inst.ui.course.remark.recommend.setrecommend.remarklist.GroupRemarkListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From a student's remark, the recommended remarks are listed by group; their settings list the groups, each opening its
 * remarks, a built-in group offering no edit and a group of the user's own deleted; the picked ones go back into the remark
 * and their use is recorded.
 */
public class RecommendRemarkActivityTest extends JobTest {
    private static final String USAGE = "POST /social/services/rest/remark/RecordRemarkUsage";
    private static final String GROUPS = "social/services/rest/social/RecommendRemarks";

    @Test
    public void insertsThePickedRemark() throws Exception {
        reply("social/services/rest/remark/RecommendRemarks", "{\"code\":0,\"remarkCategorys\":[{\"categoryId\":\"g1\",\"categoryName\":\"Praise\","
                + "\"remarkList\":[{\"remarkId\":\"r1\",\"categoryId\":\"g1\",\"content\":\"Well done\"}]}]}");
        reply("social/services/rest/evaluate/defualtTemplate/c9", "{\"code\":0,\"template\":{\"templateId\":\"t1\",\"title\":\"After class\","
                + "\"vdoings\":[{\"vdoingId\":\"v1\",\"vdoingTitle\":\"Focus\"}]}}");
        signIn();
        // the lecture's remark page opens a student's remark; its "Recommended remarks" opens the list
        SLecture lecture = new SLecture();
        lecture.id = 31;
        lecture.title = "Piano lesson 4";
        lecture.sourceCourseId = "c9";
        lecture.lectureType = eLectureType.offline;
        BaseActivity lecturePage = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LectureRemarkDetailActivity.launchSingle(lecturePage, lecture, "s1", "Sam Pupil", true, eRemarkFromType.fromClass);
        LectureRemarkDetailActivity detail = Robolectric.buildActivity(LectureRemarkDetailActivity.class, nextScreen(lecturePage)).setup().get();
        View remark = detail.getWindow().getDecorView();
        awaitOnScreen(remark, "Focus");
        ViewFinder.tap(remark, "Recommended remarks");
        Intent intent = nextScreen(detail);
        RecommendRemarkActivity a = Robolectric.buildActivity(RecommendRemarkActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/remark/RecommendRemarks");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycleView);
        awaitOnScreen(list, "Praise");

        // the remark groups' settings list each group, one under the other on screen; a tapped group opens its remarks
        reply(GROUPS, "{\"code\":0,\"remarkCategorys\":[{\"categoryId\":\"g0\",\"categoryName\":\"Often used\",\"categoryType\":\"oftenRemark\"},"
                + "{\"categoryId\":\"g1\",\"categoryName\":\"Praise\"},{\"categoryId\":\"g2\",\"categoryName\":\"Homework\"}]}");
        ViewFinder.tap(root, "Set recommended remarks");
        SetRecommendRemarkGroupActivity settings = Robolectric.buildActivity(SetRecommendRemarkGroupActivity.class, nextScreen(a)).setup().get();
        lastPageAfterFirst(GROUPS, "{\"code\":0,\"remarkCategorys\":[]}");
        View groupList = settings.getWindow().getDecorView();
        awaitOnScreen(groupList, "Praise");
        ViewFinder.tapRow(awaitOnScreen(groupList, "Homework"));
        Intent opened = nextScreen(settings);
        assertEquals(GroupRemarkListActivity.class.getName(), opened.getComponent().getClassName());
        GroupRemarkListActivity homework = Robolectric.buildActivity(GroupRemarkListActivity.class, opened).setup().get();
        awaitOnScreen(homework.getWindow().getDecorView(), "Homework");

        // a built-in group offers no edit; a group of the user's own is deleted from its delete icon, once confirmed
        assertFalse(ViewFinder.onScreen(rowOf(awaitOnScreen(groupList, "Often used")).findViewById(R.id.cfivEdit)));
        View delete = rowOf(awaitOnScreen(groupList, "Homework")).findViewById(R.id.cfivDelete);
        assertTrue("the group's delete icon is not on screen", ViewFinder.onScreen(delete));
        delete.performClick();
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        awaitSent("DELETE /social/services/rest/social/RemarkCategory/g2");

        // nothing picked: the screen asks for a remark and stays
        ViewFinder.tap(root, "OK");
        assertEquals("Please select a remark", ShadowToast.getTextOfLatestToast());
        assertNull(sent(USAGE));

        ViewFinder.tap(list, "Praise");
        ViewFinder.tap(awaitOnScreen(list, "Well done"), "Well done");
        ViewFinder.tap(root, "OK");
        assertTrue(a.isFinishing());
        assertEquals(43969, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getExtras().toString().contains("r1"));
        String line = awaitSent(USAGE);
        assertTrue(line, line.contains("commentType=evaluate") && line.contains("[\"r1\"]"));

        // back in the remark, the picked remark is written into it
        shadowOf(detail).receiveResult(intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        idle();
        assertNotNull("the picked remark is not in the remark: " + ViewFinder.texts(remark), ViewFinder.onScreenWithText(remark, "Well done"));
    }

    @Test
    public void aRemarkPickedAgainAfterTheListReloadsGoesBackOnce() throws Exception {
        reply("social/services/rest/remark/RecommendRemarks", "{\"code\":0,\"remarkCategorys\":[{\"categoryId\":\"g1\",\"categoryName\":\"Praise\","
                + "\"remarkList\":[{\"remarkId\":\"r1\",\"categoryId\":\"g1\",\"content\":\"Well done\"}]}]}");
        signIn();
        BaseActivity lecturePage = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecommendRemarkActivity.start(lecturePage, eCommentType.evaluate, (code, result) -> { });
        RecommendRemarkActivity a = Robolectric.buildActivity(RecommendRemarkActivity.class, nextScreen(lecturePage)).setup().get();
        View root = a.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycleView);
        ViewFinder.tap(awaitOnScreen(list, "Praise"), "Praise");
        ViewFinder.tap(awaitOnScreen(list, "Well done"), "Well done");
        // the settings screen comes back with a change: the list is loaded again, its remark unpicked, and the user picks it again
        ViewFinder.tap(root, "Set recommended remarks");
        shadowOf(a).receiveResult(nextScreen(a), Activity.RESULT_OK, new Intent());
        for (int i = 0; i < 100 && ViewFinder.onScreenWithText(list, "Well done") != null; i++) idle();
        ViewFinder.tap(awaitOnScreen(list, "Praise"), "Praise");
        ViewFinder.tap(awaitOnScreen(list, "Well done"), "Well done");
        ViewFinder.tap(root, "OK");
        String line = awaitSent(USAGE);
        assertTrue(line, line.contains("[\"r1\"]"));
    }

    /** A group of the user's own with more remarks than the screen shows: Batch actions, Select all and Set group move each remark once. */
    @Test
    public void selectAllMovesEveryRemarkOfALongGroup() throws Exception {
        StringBuilder remarks = new StringBuilder();
        for (int i = 1; i <= 30; i++) {
            remarks.append(i > 1 ? "," : "").append("{\"remarkId\":\"r").append(i).append("\",\"categoryId\":\"g2\",\"content\":\"Remark ").append(i).append("\"}");
        }
        reply("social/services/rest/remark/RecommendRemarks", "{\"code\":0,\"remarkCategorys\":[{\"categoryId\":\"g2\",\"categoryName\":\"Homework\","
                + "\"remarkList\":[" + remarks + "]},{\"categoryId\":\"g1\",\"categoryName\":\"Praise\",\"remarkList\":[]}]}");
        reply(GROUPS, "{\"code\":0,\"remarkCategorys\":[{\"categoryId\":\"g2\",\"categoryName\":\"Homework\"}]}");
        signIn();
        BaseActivity lecturePage = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecommendRemarkActivity.start(lecturePage, eCommentType.evaluate, (code, result) -> { });
        RecommendRemarkActivity a = Robolectric.buildActivity(RecommendRemarkActivity.class, nextScreen(lecturePage)).setup().get();
        ViewFinder.tap(a.getWindow().getDecorView(), "Set recommended remarks");
        SetRecommendRemarkGroupActivity settings = Robolectric.buildActivity(SetRecommendRemarkGroupActivity.class, nextScreen(a)).setup().get();
        lastPageAfterFirst(GROUPS, "{\"code\":0,\"remarkCategorys\":[]}");
        ViewFinder.tapRow(awaitOnScreen(settings.getWindow().getDecorView(), "Homework"));
        GroupRemarkListActivity homework = Robolectric.buildActivity(GroupRemarkListActivity.class, nextScreen(settings)).setup().get();
        View root = homework.getWindow().getDecorView();
        awaitOnScreen(root, "Remark 1");
        assertNull("all 30 remarks fit on the screen", ViewFinder.onScreenWithText(root, "Remark 30"));
        ViewFinder.tap(awaitOnScreen(root, "Batch actions"), "Batch actions");
        idle();
        ViewFinder.tap(awaitOnScreen(root, "Select all"), "Select all");
        idle();
        ViewFinder.tap(awaitOnScreen(root, "Set group"), "Set group");
        // the move dialog lists the other groups; Praise, then OK
        awaitSent("GET /social/services/rest/remark/RecommendRemarks");
        View move = null;
        for (int i = 0; i < 50 && move == null; i++) {
            idle();
            if (ViewFinder.shownDialogWith("Praise") != null) move = ViewFinder.shownDialogWith("Praise").getWindow().getDecorView();
        }
        assertNotNull("no move dialog", move);
        ViewFinder.tap(awaitOnScreen(move, "Praise"), "Praise");
        idle();
        ViewFinder.tap(awaitOnScreen(move, "OK"), "OK");
        String line = awaitSent("PUT /social/services/rest/remark/Remarks");
        for (int i = 1; i <= 30; i++) {
            assertEquals(line, 1, line.split("\"r" + i + "\"", -1).length - 1);
        }
        assertFalse(line, line.contains("\"g2\""));
    }

    /** The list row that holds this shown view. */
    private static View rowOf(View shown) {
        View row = shown;
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        return row;
    }
}
