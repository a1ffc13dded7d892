/*
 * An activity with no layout of its own that asks a sync service to stop by broadcasting
 * REPEAT_SYNC_ACTION with the STOP command, then finishes. While WordSyncService.sProgressing is
 * set, it first shows a confirmation dialog. OK sends the broadcast and finishes, while Cancel
 * only finishes. The broadcast goes out only when the launching intent's action is "stop".
 */
package com.zalnevia.app.wordplus.services;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;

import org.holoeverywhere.app.AlertDialog;

public class ServiceController extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A sync in progress needs confirmation first, since stopping it interrupts the download.
		if( WordSyncService.sProgressing ) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this, PrefKeyConsts.getTheme(this));

			builder.setTitle("");
			builder.setMessage("다운로드가 중단 됩니다\n" + getString(R.string.msg_continue));

			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Even after OK, a launch with any action other than "stop" sends nothing and
					// just closes.
					if (TextUtils.equals(getIntent().getAction(), "stop")) {
						try {
							Intent intent = new Intent("REPEAT_SYNC_ACTION");
							intent.putExtra("REPEAT_SYNC_ACTION_COMMAND", "REPEAT_SYNC_ACTION_COMMAND_STOP");
							sendBroadcast(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					finish();
				}
			});

			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

			builder.show();
		} else {
			// With no sync running, the stop is sent straight away, without a dialog.
			if (TextUtils.equals(getIntent().getAction(), "stop")) {
				try {
					Intent intent = new Intent("REPEAT_SYNC_ACTION");
					intent.putExtra("REPEAT_SYNC_ACTION_COMMAND", "REPEAT_SYNC_ACTION_COMMAND_STOP");
					sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			finish();
		}
	}
}
