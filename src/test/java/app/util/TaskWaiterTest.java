package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import callback.BooleanFinishListener;

/** The join that start-up and the screens' loaders rest on: one report, the AND of every sub-task. */
@RunWith(RobolectricTestRunner.class)
public class TaskWaiterTest {

    private final List<Boolean> reports = new ArrayList<>();

    @Test
    public void reportsOnceWhenEverySubTaskIsDone() {
        TaskWaiter waiter = new TaskWaiter("load");
        BooleanFinishListener profile = waiter.newWaitHandle("profile");
        BooleanFinishListener institution = waiter.newWaitHandle("institution");
        waiter.setFinishCallback(reports::add);

        profile.onFinish(true);
        assertEquals("nothing until the last sub-task reports", 0, reports.size());
        institution.onFinish(true);
        assertEquals(List.of(true), reports);

        profile.onFinish(false);
        assertEquals("the callback is used once", List.of(true), reports);
    }

    @Test
    public void oneFailureFailsTheWhole() {
        TaskWaiter waiter = new TaskWaiter("load");
        BooleanFinishListener a = waiter.newWaitHandle("a");
        BooleanFinishListener b = waiter.newWaitHandle("b");
        a.onFinish(false);
        b.onFinish(true);
        waiter.setFinishCallback(reports::add);
        assertEquals("set after the sub-tasks ended, it reports at once", List.of(false), reports);
    }

    @Test
    public void pendingWaitHoldsTheReportUntilCancelled() {
        TaskWaiter waiter = new TaskWaiter("load");
        waiter.startPendingWait();
        BooleanFinishListener a = waiter.newWaitHandle("a");
        waiter.setFinishCallback(reports::add);
        a.onFinish(true);
        assertEquals(0, reports.size());
        waiter.cancelPending();
        assertEquals(List.of(true), reports);
    }
}
