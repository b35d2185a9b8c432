package homework;

import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

/**
 * Forwards the finish result to AssignmentListItem.handleFinish with its owner, and passes itself to
 * ImageUtils.discard when loading starts.
 */
public final class FinishListener implements LoadCallback {
   public final AssignmentListItem owner;

   public FinishListener(AssignmentListItem owner) {
      this.owner = owner;
   }

   @Override
   public final void onFinish(boolean finished) {
      AssignmentListItem.handleFinish(this.owner, finished);
   }

   @Override
   public void onLoadStart() {
      ImageUtils.discard(this);
   }
}
