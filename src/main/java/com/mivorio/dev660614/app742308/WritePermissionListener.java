/*
 * Handles clicks in the storage-permission rationale dialog: OK requests WRITE_EXTERNAL_STORAGE
 * with the activity's permissionRequestCode, so the result reaches its onRequestPermissionsResult;
 * other buttons do nothing.
 */
package com.mivorio.dev660614.app742308;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class WritePermissionListener implements DialogInterface.OnClickListener {

	final Gallery127578 activity;

	WritePermissionListener(Gallery127578 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick (DialogInterface dialog, final int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE: {
				ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.permissionRequestCode);
				break;
			}
			default:
				break;
		}
	}
}
