/*
 * Change notification; RemarkModelSetupView answers it by reloading its list.
 */
package app.remark;

public interface RemarkDataListener {
    void onDataChanged();
}
