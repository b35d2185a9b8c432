/*
 * A WorkcellView that adds no methods of its own.
 */
package task;

public interface TaskPageView extends WorkcellView {
}
