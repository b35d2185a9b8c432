/*
 * Counts requests to show one shared loading dialog for an Activity that it holds only through a
 * weak reference. showDialog builds the dialog lazily through the DialogFactory and shows it only
 * when the count goes from zero to one. dismissWithListener lowers the count and dismisses the
 * dialog when it reaches zero, and release lowers the count without dismissing. dismissDelayed
 * sets the count to zero and dismisses the dialog after delayMillis on the app handler.
 */
package app.dialog4;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import com.quanevan.common.app.CommonApp;

import java.lang.ref.WeakReference;

public class LoadingDialogManager {
	private int showCount = 0;
	private final int delayMillis = 500;
	private WeakReference<Activity> activityRef = null;
	private DialogFactory dialogFactory;
	private LoadingDialog dialog = null;
	private Handler handler = null;
	
	public LoadingDialogManager(Activity hostActivity, DialogFactory dialogFactory){
		activityRef = new WeakReference<Activity>(hostActivity);
		this.dialogFactory = dialogFactory;
		this.handler = CommonApp.instance.handler;
	}

    public void dismissWithListener(DialogInterface.OnDismissListener listener){
        synchronized (this){
            // The count rises only after the dialog has been created, so a positive count means
            // dialog is non-null here.
            if (showCount > 0){
                showCount--;
                if (showCount == 0){
                    if ( listener != null){
                        dialog.setOnDismissListener2(listener);
                    }
                    dialog.dismiss();
                }
            }
        }
	}

	public boolean isShowing(){
		synchronized (this){
			return showCount > 0;
		}
	}
	
	public void release(){
		synchronized (this){
			if(showCount > 0){
				showCount--;
			}
		}
	}
	
	public void dismissDelayed(){
		synchronized (this){
			showCount = 0;
			if (handler != null){
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (dialog != null){
							dialog.dismiss();
						}
						handler = null;
					}
				}, delayMillis);
			}

		}
		
	}

	public void showDialog(final boolean shouldAnimation,boolean cancelOnTouch){
		synchronized (this){
			Activity activity = null;
			activity = activityRef.get();
			// Once the Activity has been collected, the call does nothing, and no dialog is built
			// against a dead Activity.
			if(activity != null){
				if (dialog == null){
					dialog = dialogFactory.createDialog(activity);
				}
				
				// Calls made while the count is positive change nothing, so showCount never goes
				// above 1 and one dismissWithListener closes the dialog.
				if (showCount == 0){
					showCount ++;
					dialog.setCancelOnTouch(cancelOnTouch);
					dialog.show();
					if (shouldAnimation){
						dialog.startAnimation();
						// After delayMillis (500 ms) the dialog is hidden, unless the count fell
						// to zero in the meantime; for example, a dismiss 400 ms after showing
						// skips the hide.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (showCount != 0){
									dialog.hide();
								}
							}
						}, delayMillis);
					}else{
						dialog.hide();
					}
				}
			}
		}
	}

    public void dismiss2(){
        dismissWithListener(null);
    }
	
	public void show(boolean shouldAnimation){
		showDialog(shouldAnimation,false);
	}

}
