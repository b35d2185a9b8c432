/*
 * Callback invoked to handle a click on a back button.
 */
package app.player.callback;

public interface BackClickListener {

    /**
     * 点击返回按钮的实现
     *
     */
    void onClickBack();
}
