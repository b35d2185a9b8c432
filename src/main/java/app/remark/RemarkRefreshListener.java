/*
 * Refresh request; RemarkModelSetupView answers it by reloading its list.
 */
package app.remark;

public interface RemarkRefreshListener {
    void onRefresh();
}
