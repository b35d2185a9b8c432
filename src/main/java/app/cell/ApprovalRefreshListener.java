/*
 * Forwards image-load results for one ApprovalCell, so that the cell can drop its recorded photo
 * URL when a load fails.
 */
package app.cell;

import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

public final class ApprovalRefreshListener implements LoadCallback {
   public final ApprovalCell cell;

   public ApprovalRefreshListener(ApprovalCell cell) {
      super();
      this.cell = cell;
   }

   @Override
   public void onLoadStart() {
      ImageUtils.discard(this);
   }

   @Override
   public final void onFinish(boolean loaded) {
      ApprovalCell.onPhotoFinished(this.cell, loaded);
   }
}
