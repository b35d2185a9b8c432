/*
 * Split-view activity that shows the base class's left button list and closes when the close
 * button is tapped. Each media and share callback declines by returning false, isMultiSelect
 * reports single selection, and getSelectType returns null. The state-change handler and
 * initListeners do nothing.
 */
package com.quanevan.tyty.qpinst.ui.select;

import android.os.Bundle;
import android.view.View;

import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import callback.BooleanFinishListener;

import ui.listener.ChatStateListener;

import app.callbacks2.MediaCallback;
import app.callbacks2.ShareCallback;

import tracking.ClickTracker;

public class SelectFolderMediaPortActivity extends SubviewSplitActivityPort implements MediaCallback, ShareCallback, ChatStateListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs after super.onCreate, which has to come first so the base layout and closeButton exist.
    showLeftButtonList();
    initListeners();
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The click is recorded before the screen closes.
        ClickTracker.onClick(v);
        SelectFolderMediaPortActivity.this.finish();
      }
    });
  }

  /*-----   callback 和 listener  ------*/

  private void initListeners() {

  }

  /**
   * Returns null, so callers get no selection type from this screen.
   */
  @Override
  public eShowSelectType getSelectType () {
    return null;
  }
  @Override
  public boolean onShareSelected (SShare share, BooleanFinishListener finishListener) {
    return false;
  }
  @Override
  public void onStateChanged () {

  }
  @Override
  public boolean checkMedia (SMedia media, BooleanFinishListener finishListener) {
    return false;
  }
  @Override
  public boolean onShareToggled (SShare share, BooleanFinishListener finishListener) {
    return false;
  }
  @Override
  public boolean isMultiSelect() {
    return false;
  }
}
