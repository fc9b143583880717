/*
 * Handles the buttons of the storage permission rationale dialog; only the positive button
 * requests write access, using the gallery's permissionRequestCode so onRequestPermissionsResult
 * resumes the pending wallpaper.
 */
package com.lorsavel.naturewallpaperhd;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
    final Gallery164567 gallery;

    PermissionRationaleListener(Gallery164567 gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions( gallery, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, gallery.permissionRequestCode);
        }
    }
}
