package com.pritano.droid.home;

import android.view.View;

import com.pritano.droid.widget.AlertButtonDialog;

/**
 * The dialog is dismissed before the request is sent. The post id is taken when the dialog opens,
 * so a rebind while it is open still deletes the chosen post.
 */
class DeleteConfirmListener implements View.OnClickListener {
  private final AlertButtonDialog dialog;
  final PostHeaderHolder header;
  private final long postId;

  DeleteConfirmListener(PostHeaderHolder header, AlertButtonDialog dialog) {
    this.header = header;
    this.dialog = dialog;
    this.postId = header.post.getId();
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    header.deletePost(postId);
  }
}
