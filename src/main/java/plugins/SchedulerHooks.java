package plugins;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

/**
 * The scheduler hooks of the app's rx schedulers, handed on to RxJava's own plugin hooks so that
 * handlers installed there (by tests, for instance) apply here too.
 */
public final class SchedulerHooks {

    private SchedulerHooks() {
    }

    public static Scheduler initSingleScheduler(Callable<Scheduler> defaultScheduler) {
        return RxJavaPlugins.initSingleScheduler(defaultScheduler);
    }

    public static Scheduler initIoScheduler(Callable<Scheduler> defaultScheduler) {
        return RxJavaPlugins.initIoScheduler(defaultScheduler);
    }

    public static Scheduler initComputationScheduler(Callable<Scheduler> defaultScheduler) {
        return RxJavaPlugins.initComputationScheduler(defaultScheduler);
    }

    /** The scheduler that runs each task on a new thread. */
    public static Scheduler initTrampolineScheduler(Callable<Scheduler> defaultScheduler) {
        return RxJavaPlugins.initNewThreadScheduler(defaultScheduler);
    }

    public static Scheduler onComputationScheduler(Scheduler scheduler) {
        return RxJavaPlugins.onComputationScheduler(scheduler);
    }

    public static Scheduler onIoScheduler(Scheduler scheduler) {
        return RxJavaPlugins.onIoScheduler(scheduler);
    }
}
