package word;

/**
 * The actions of the word list's action bar, on the words ticked in it: mark them familiar, take
 * the mark off, delete them, collect them.
 */
public interface ControlListener {
    void onShuClick();
    void onCancelShuClick();
    void onDeleteClick();
    void onCollectClick();
}
