package com.pritano.droid.home;

import android.view.View;

import com.pritano.droid.widget.AlertButtonDialog;

/**
 * The dialog is dismissed before the request is sent. The post id is read from the holder at click
 * time, so a rebind while the dialog is open deletes the newly bound post.
 */
class DeleteConfirmListener implements View.OnClickListener {
  private final AlertButtonDialog dialog;
  final PostHeaderHolder header;

  DeleteConfirmListener(PostHeaderHolder header, AlertButtonDialog dialog) {
    this.header = header;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    header.deletePost(header.post.getId());
  }
}
