/*
 * Callbacks to start, and to check or set the selected live presenter.
 */
package app.listener;

import app.live.control.BaseLivePresenter;

public interface ItemActionListener {
    void onStart();

    boolean isSelected(BaseLivePresenter livePresenter);

    void select(BaseLivePresenter presenter);
}
