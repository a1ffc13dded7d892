/*
 * Builds and shows HoloEverywhere AlertDialogs of three kinds: plain OK dialogs, a countdown
 * dialog that closes itself, and an OK/Cancel dialog whose OK finishes the caller. The shorter
 * showAlertDialog overloads fill in the literal title "AlertDialog" and the system alert icon,
 * then delegate to the String-based variant.
 */
package com.evvovex.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;

import org.holoeverywhere.app.AlertDialog;

public class AlertDialogUtils {
	static public void showAlertDialog(Context context, String msg) {
		showAlertDialog(context, "AlertDialog", msg, false);
	}

	static public void showAlertDialog(Context context, String msg,
			boolean update) {
		showAlertDialog(context, "AlertDialog", msg, update);
	}

	static public void showAlertDialog(Context context, String title,
			String msg, boolean update) {
		showAlertDialog(context, title, msg, android.R.drawable.ic_dialog_alert,
				update);
	}

	static public void showAlertDialog(Context context, int titleID,
			int msgID, int iconID, boolean update) {
		AlertDialog.Builder d = new AlertDialog.Builder(context);
		d.setTitle(titleID);
		d.setIcon(iconID);
		d.setMessage(msgID);
		d.setPositiveButton(android.R.string.ok, null);
		// Both buttons get a null listener, so either one only dismisses the dialog; update only
		// decides whether Cancel appears.
		if (update)
			d.setNegativeButton(android.R.string.cancel, null);
		d.show();
	}

	static public void showAlertDialog(Context context, String title,
			String msg, int iconID, boolean update) {
		AlertDialog.Builder d = new AlertDialog.Builder(context);
		d.setTitle(title);
		d.setIcon(iconID);
		d.setMessage(msg);
		d.setPositiveButton(android.R.string.ok, null);
		if (update)
			d.setNegativeButton(android.R.string.cancel, null);
		d.show();

	}

	static public void showTimerDialog(Context context, String title,
			String msg, int iconID, boolean update, final long time,
			final long tic) {
		AlertDialog.Builder d = new AlertDialog.Builder(context);
		// An empty or null title also drops the icon, which gives a dialog that shows only the
		// message.
		if (TextUtils.isEmpty(title) == false) {
			d.setTitle(title);
			d.setIcon(iconID);
		}
		d.setMessage(msg);
		d.setPositiveButton(android.R.string.ok, null);
		if (update)
			d.setNegativeButton(android.R.string.cancel, null);
		final AlertDialog alertDlg = d.show();

		// The timer runs apart from the dialog. Each tick rewrites the message with the whole
		// seconds left: 45000 ms left shows "00:45" and 5000 ms shows "00:5". onFinish then
		// dismisses the dialog.
		new CountDownTimer(time, tic) {
			public void onTick(long millisUntilFinished) {
				alertDlg.setMessage("00:" + millisUntilFinished / 1000);
			}

			public void onFinish() {
				alertDlg.dismiss();
			}
		}.start();
	}

	static public void finishDialog(final Context context, String title,
			String msg) {
		AlertDialog.Builder d = new AlertDialog.Builder(context);
		if (TextUtils.isEmpty(title) == false)
			d.setTitle(title);
		d.setMessage(msg);
		d.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					// context must be an Activity, or this cast throws ClassCastException when OK
					// is pressed.
					public void onClick(DialogInterface dialog, int which) {
						((Activity) context).finish();
					}
				});
		d.setNegativeButton(android.R.string.cancel, null);
		d.show();
	}
}
