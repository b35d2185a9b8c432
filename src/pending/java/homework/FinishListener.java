package homework;

import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

/**
 * Forwards the finish result to LoadTarget.handleFinish with its owner, and passes itself to
 * ImageUtils.discard when loading starts.
 */
public final class FinishListener implements LoadCallback {
   public final LoadTarget owner;

   public FinishListener(LoadTarget owner) {
      this.owner = owner;
   }

   @Override
   public final void onFinish(boolean finished) {
      LoadTarget.handleFinish(this.owner, finished);
   }

   @Override
   public void onLoadStart() {
      ImageUtils.discard(this);
   }
}
