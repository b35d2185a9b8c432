/*
 * Builds the process-wide RxJava schedulers once, when the class is initialized, and hands them
 * out through static accessors. The single, IO, computation and trampoline schedulers are each
 * obtained by passing a Callable to a SchedulerHooks init method, and each Callable reads a
 * DEFAULT field from a nested holder class. The new-thread scheduler is constructed directly. The
 * io() and computation() accessors route the stored instance through a SchedulerHooks hook on
 * every call, not once.
 */
package app.rx.scheduler;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

import java.util.concurrent.Callable;

import plugins.SchedulerHooks;

/**
 * Static factory methods returning the shared Scheduler instances.
 */
public final class Schedulers{

    static final Scheduler singleScheduler;

    static final Scheduler ioScheduler;

    static final Scheduler computationScheduler;

    static final Scheduler newThreadScheduler;

    static final Scheduler trampolineScheduler;

    static {
        // Passing a Callable defers construction: a holder's DEFAULT is created when that holder
        // class is first initialized, which in this class happens only inside call().
        singleScheduler = SchedulerHooks.initSingleScheduler(new SingleCallable());
        ioScheduler = SchedulerHooks.initIoScheduler(new IoCallable());
        computationScheduler = SchedulerHooks.initComputationScheduler(new ComputationCallable());
        // Built directly rather than through a SchedulerHooks init call, unlike the other four.
        newThreadScheduler = new io.reactivex.internal.schedulers.NewThreadScheduler();
        trampolineScheduler = SchedulerHooks.initTrampolineScheduler(new TrampolineCallable());

    }


    /**
     * @return the new-thread Scheduler, returned without passing through a hook
     */
    public static Scheduler newThread() {
        return newThreadScheduler;
    }

    /**
     * @return the computation Scheduler, after the installed hook has been applied
     */
    public static Scheduler computation() {
        // The hook receives the stored instance each time, so the returned Scheduler can differ
        // from computationScheduler whenever the hook returns something else.
        return SchedulerHooks.onComputationScheduler(computationScheduler);
    }

    /**
     * @return the IO Scheduler, after the installed hook has been applied
     */
    public static Scheduler io() {
        // Same per-call hook pass as computation(), applied to the stored IO scheduler.
        return SchedulerHooks.onIoScheduler(ioScheduler);
    }

    static final class TrampolineHolder {
        static final Scheduler DEFAULT = new io.reactivex.internal.schedulers.NewThreadScheduler();
    }

    /**
     * Each holder's static field is created only when the holder class is first accessed, which
     * Java does lazily and in a thread-safe way.
     */
    static final class IoHolder {
        static final Scheduler DEFAULT = new io.reactivex.internal.schedulers.IoScheduler();
    }

    static final class IoCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return IoHolder.DEFAULT;
        }
    }

    static final class ComputationHolder {
        static final Scheduler DEFAULT = new io.reactivex.internal.schedulers.ComputationScheduler();
    }

    static final class ComputationCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ComputationHolder.DEFAULT;
        }
    }

    static final class SingleHolder {
        static final Scheduler DEFAULT = new io.reactivex.internal.schedulers.SingleScheduler();
    }

    static final class SingleCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.DEFAULT;
        }
    }

    static final class TrampolineCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return TrampolineHolder.DEFAULT;
        }
    }

}
