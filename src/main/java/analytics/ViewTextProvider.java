package analytics;

/**
 * Name source for views that are neither TextView nor list view and lack a mapped id.
 */
public interface ViewTextProvider {
    /**
     * @return view text
     */
    String getVolcengViewText();
}
