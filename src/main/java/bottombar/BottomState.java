package bottombar;

/**
 * What the lesson player's bottom bar shows for the current step: whether the bar and its record
 * control are shown, which way the steps can be turned, and the 1-based page of pageCount.
 */
public class BottomState {
    public boolean visible = true;
    public boolean recordable;
    public boolean prevEnabled;
    public boolean nextEnabled;
    public int currentPage;
    public int pageCount;
}
