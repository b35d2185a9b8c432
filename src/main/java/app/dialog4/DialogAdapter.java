/*
 * Adapts a SubviewDialog to the DialogControl interface by forwarding each show and dismiss call,
 * unchanged, to the wrapped dialog.
 */
package app.dialog4;

import ui.subview.DialogControl;
import ui.subview.SubviewDialog;

public class DialogAdapter implements DialogControl {
	private SubviewDialog target;
	public DialogAdapter(SubviewDialog dialog){
		this.target = dialog;
	}
	@Override
	public void dismiss() {
		target.dismiss();
	}

	@Override
	public void show() {
		target.show();
	}
}
