/*
 * Contract for objects that expose a string identifier through getID.
 */
package callback;

public interface Identifiable {
    String getID();
}
