/*
 * Takes a photo from the source dialog, whether taken or picked. It puts the file path under the
 * "path" extra of an Intent for CropActivity and passes that Intent to owner.a.
 */
package com.pritano.droid.mine;

import android.content.Intent;

import com.pritano.droid.post.CropActivity;
import com.pritano.droid.widget.PhotoSourceCompatDialog;

class PhotoPickListener implements PhotoSourceCompatDialog.PhotoChosenListener {
    final MineTabFragment owner;

    PhotoPickListener(MineTabFragment paramMineTabFragment) {
        this.owner = paramMineTabFragment;
    }

    @Override
    public void onPhotoTaken(String paramString1, String paramString2, boolean paramBoolean) {
        // Only the second string is used here. A null, empty or whitespace-only path sends
        // nothing, and the boolean is ignored.
        if ((paramString2 != null) && (!paramString2.trim().isEmpty())) {
            Intent localIntent = new Intent(owner.q(), CropActivity.class);
            localIntent.putExtra("path", paramString2);
            owner.a(localIntent);
        }
    }

    @Override
    public void onPhotoPicked(String paramString, boolean paramBoolean) {
        // The same check as onPhotoTaken: a blank path never opens CropActivity.
        if ((paramString != null) && (!paramString.trim().isEmpty())) {
            Intent localIntent = new Intent(owner.q(), CropActivity.class);
            localIntent.putExtra("path", paramString);
            owner.a(localIntent);
        }
    }
}
