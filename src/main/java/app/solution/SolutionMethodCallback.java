/*
 * Hooks for step start and end, doodle clearing and reset, and submitting results.
 */
package app.solution;

public interface SolutionMethodCallback {

    void onStepStart(int step);

    void onStepEnd(int step);

    void onClearRequested();

    String getNotDoneMessage();


    void resetDoodle();

    void onSubmit(String path, String thumbnailurl);

    boolean isSubmitEnabled();
}
