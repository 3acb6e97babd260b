/*
 * Shows a two-button error dialog and leaves what follows to the caller's callbacks; a null
 * callback makes its button only close the dialog.
 */
package com.melvedex.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The dialog shown when a screen could not load its content: "Reconnect" calls OnReconnect,
 * "Cancel" calls OnCancel.
 */
public class NoConnectivityAlert {

	public interface OnReconnect {
		void onReconnect();
	}

	public interface OnCancel {
		void onCancel();
	}

	public static void noConnectivity(Context context, final OnReconnect onReconnect,
			final OnCancel onCancel) {
		// Showing a dialog for an activity that is finishing can fail as its window goes away, so
		// the method returns and neither callback runs.
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;
		// Cancelable is off, so Back or a tap outside cannot close the dialog; the user must pick
		// one of the two buttons.
		new AlertDialog.Builder(context)
				.setTitle("Connection Error")
				.setMessage("Unable to reach the server. Please check your connection.")
				.setCancelable(false)
				.setPositiveButton("Reconnect", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (onReconnect != null)
							onReconnect.onReconnect();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (onCancel != null)
							onCancel.onCancel();
					}
				}).show();
	}
}
