/*
 * Contract for a batch that accepts audio items until full and then builds one EvalRequest.
 */
package evaluation;

public interface EvaluateSession {
    boolean isFull();
    EvalRequest buildResult(String headerText);
    boolean addAudio(String headerText, String text, long length);
}
