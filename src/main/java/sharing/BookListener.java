package sharing;

/**
 * Marks the screen that hosts a book list, which the list's fragments keep a reference to.
 */
public interface BookListener {
}
