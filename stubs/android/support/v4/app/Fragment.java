package android.support.v4.app;

/**
 * Stand-in for the pre-AndroidX support-library Fragment, which no registry here serves. ARouter's route processor
 * (arouter-compiler 1.5.2) looks this type up by name while it sorts the @Route classes, and stops when it is
 * absent; the app itself has no support-library fragments.
 */
public class Fragment {
}
