package wheel.adapter;

/**
 * Listener for size changing events
 */
public interface OnSizeChangedListener {

	/**
	 * Size already changed listener
	 * 
	 * @param width - new view width
	 * @param height - new view height
	 */
	void onSizeChanged(int width, int height);

}
