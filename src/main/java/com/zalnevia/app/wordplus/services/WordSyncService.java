/*
 * Runs as a foreground Android service that takes a list of words and a bundle of options, then
 * uses a background task to download pronunciation audio for each word and, if asked, to fetch
 * meanings, examples and phonetics into the local dictionary database. onStartCommand starts one
 * task at a time, guarded by the static sProgressing flag. The task's onPreExecute posts the
 * ongoing notification, doInBackground walks the words, and onProgressUpdate and onPostExecute
 * update or remove that notification and stop the service. A stop broadcast sets the shared
 * interrupted flag, which the worker checks between steps, and also cancels the task.
 */
package com.zalnevia.app.wordplus.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.dicparser.WordData;
import com.evvovex.lib.utils.DateUtil;
import com.evvovex.lib.utils.Logger;
import com.evvovex.lib.utils.RemoteFileDownloadUtil;
import com.evvovex.lib.wikitionary.VoiceFileParser;
import com.zalnevia.app.wordplus.MainActivity;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.holoeverywhere.widget.Toast;

public class WordSyncService extends Service {

	private static final String TAG = WordSyncService.class.getSimpleName();

	/**
	 * Static, so it outlives a single service instance. It is true from the moment onStartCommand
	 * launches a task until onPostExecute, onCancelled or onDestroy clears it; while it is true, a
	 * new start request only shows a toast.
	 */
	public static boolean sProgressing = false;
	/**
	 * Pronunciation table exposed by DbProvider's content provider; doInBackground deletes and
	 * inserts phonetic rows through this URI.
	 */
	private final Uri DIC_PRONUN_URI = Uri.parse("content://com.evvovex.android.app.smartvoca_labs/" + DbProvider.PRONUN_PATH);

	private NotificationManager notificationManage;
	private SoundDownloadTask soundDownloadTask;

	/**
	 * Fixed id, so buildNotification and every changeNotification call replace the same
	 * notification instead of adding new ones.
	 */
	private static int notificationId = 1;
	/**
	 * Set by the stop receiver, onCancelled and onDestroy. The worker returns early when it sees
	 * it before or after each download step, and onPostExecute uses it to choose between the
	 * success and cancel messages.
	 */
	private boolean interrupted = false;
	/**
	 * Extra key read by the receiver; COMMAND_STOP is the only value acted on here.
	 */
	public static final String COMMAND = "REPEAT_SYNC_ACTION_COMMAND";
	public static final String COMMAND_START = "REPEAT_SYNC_ACTION_COMMAND_START";
	public static final String COMMAND_STOP = "REPEAT_SYNC_ACTION_COMMAND_STOP";
	public static final String COMMAND_PLAYER_PAUSE = "REPEAT_SYNC_ACTION_COMMAND_PLAYER_PAUSE";
	/**
	 * Broadcast action the receiver is registered for in onCreate.
	 */
	public static final String SERVICE_ACTION = "REPEAT_SYNC_ACTION";

	Notification mNotification;
	NotificationCompat mNotificationCompat;
	private Notification.Builder notificationBuilder;
	private RemoteViews contentView;

	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String command = intent.getStringExtra(COMMAND);

			if (command.equals(COMMAND_STOP)) {
				Logger.e(TAG, "foreground stop");

				changeNotification("Trying to Stop...", "", "");

				interrupted = true;

				// cancel(true) returns false when the task has already finished or been cancelled;
				// nothing else would then stop the service, so it stops itself here. When it
				// returns true, onCancelled later runs on the main thread and calls stopSelf.
				if (soundDownloadTask.cancel(true)) {
					changeNotification(getString(R.string.msg_wait_stop), "", "");
				} else {
					changeNotification(getString(R.string.msg_wait_stop), "", "");
					WordSyncService.this.stopForeground(true);
					WordSyncService.this.stopSelf();
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		// 이미 등록되어 있으면 해제한 뒤 다시 등록한다.
		try {
			registerReceiver(broadcastReceiver, new IntentFilter(SERVICE_ACTION));
		} catch (Exception e) {
			try {
				unregisterReceiver(broadcastReceiver);
				registerReceiver(broadcastReceiver, new IntentFilter(SERVICE_ACTION));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		// A new instance starts idle; interrupted stays true until a SoundDownloadTask constructor
		// clears it.
		sProgressing = false;
		interrupted = true;
	}

	/**
	 * Called from onPreExecute on the main thread. It creates the builder and RemoteViews that
	 * both changeNotification overloads later reuse, so it must run before either of them. It then
	 * promotes the service to the foreground. The stop button opens ServiceController with action
	 * "stop". Before Honeycomb, tapping the notification sends that same stop intent; from
	 * Honeycomb on, it opens MainActivity.
	 */
	private void buildNotification() {
		notificationManage = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notificationBuilder = new Notification.Builder(this);

		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setContentTitle(getString(android.R.string.selectAll));
		notificationBuilder.setUsesChronometer(true);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			notificationBuilder.setSmallIcon(R.drawable.ic_action_download_light);
			notificationBuilder.setOngoing(true);
		} else {
			notificationBuilder.setSmallIcon(R.drawable.ic_action_download_dark);
			notificationBuilder.setOngoing(true);
		}

		contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);

		contentView.setTextViewText(com.evvovex.lib.wikitionary.R.id.title, getString(org.holoeverywhere.R.string.loading));

		notificationBuilder.setContent(contentView);

		Intent intentStop = new Intent(this, ServiceController.class);
		intentStop.setAction("stop");
		PendingIntent paIntentStop = PendingIntent.getActivity(getBaseContext(), 0, intentStop, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.button_stop, paIntentStop);

		Intent i = new Intent(this, MainActivity.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
		} else {
			notificationBuilder.setContentIntent(paIntentStop);
		}

		mNotification = notificationBuilder.build();
		mNotification.contentView = contentView;
		notificationManage.notify(notificationId, mNotification);
		// Uses the same id as the notify call above, so the foreground notification is the one
		// that changeNotification later replaces.
		startForeground(notificationId, mNotification);
	}

	/**
	 * Rebuilds the notification from the shared builder and contentView. The title and text go
	 * into the custom layout's title and text2 views, the text view is hidden, and the result
	 * replaces notification notificationId. It needs buildNotification to have run first, because
	 * notificationBuilder and contentView are only assigned there.
	 */
	private synchronized void changeNotification(String contentTitle, String text, String contentText) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			notificationBuilder.setOngoing(true);
		} else {
			notificationBuilder.setOngoing(true);
		}

		notificationBuilder.setContentTitle(contentTitle);
		notificationBuilder.setContentText(text);
		notificationBuilder.setContentInfo(contentText);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			notificationBuilder.setSmallIcon(R.drawable.ic_action_download_light);
		} else {
			notificationBuilder.setSmallIcon(R.drawable.ic_action_download_dark);
		}

		contentView.setViewVisibility(R.id.text2, View.VISIBLE);
		contentView.setViewVisibility(R.id.text, View.GONE);
		contentView.setTextViewText(com.evvovex.lib.wikitionary.R.id.title, contentTitle);
		contentView.setTextViewText(R.id.text2, text);

		contentView.setImageViewResource(R.id.imageview1, R.drawable.ic_action_download_dark);

		Intent intentStop = new Intent(this, ServiceController.class);
		intentStop.setAction("stop");
		PendingIntent paIntentStop = PendingIntent.getActivity(getBaseContext(), 0, intentStop, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.button_stop, paIntentStop);

		mNotification = notificationBuilder.build();
		mNotification.contentView = contentView;
		notificationManage.notify(notificationId, mNotification);
	}

	/**
	 * Works like the three-argument form, but also writes subText onto the stop button;
	 * onPostExecute uses this to relabel the button with the platform OK string after success.
	 * Unlike the other overload, it leaves imageview1 unchanged.
	 */
	private synchronized void changeNotification(String contentTitle, String text, String contentText, String subText) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			notificationBuilder.setSmallIcon(R.drawable.ic_action_download_light);
			notificationBuilder.setOngoing(true);
		} else {
			notificationBuilder.setOngoing(true);
		}

		notificationBuilder.setContentTitle(contentTitle);
		notificationBuilder.setContentText(text);
		notificationBuilder.setContentInfo(contentText);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			notificationBuilder.setSmallIcon(R.drawable.ic_action_download_light);
		} else {
			notificationBuilder.setSmallIcon(R.drawable.ic_action_download_dark);
		}

		contentView.setViewVisibility(R.id.text2, View.VISIBLE);
		contentView.setViewVisibility(R.id.text, View.GONE);
		contentView.setTextViewText(com.evvovex.lib.wikitionary.R.id.title, contentTitle);
		contentView.setTextViewText(R.id.text2, text);
		contentView.setTextViewText(R.id.button_stop, subText);

		Intent intentStop = new Intent(this, ServiceController.class);
		intentStop.setAction("stop");
		PendingIntent paIntentStop = PendingIntent.getActivity(getBaseContext(), 0, intentStop, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.button_stop, paIntentStop);

		mNotification = notificationBuilder.build();
		mNotification.contentView = contentView;
		notificationManage.notify(notificationId, mNotification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Only the idle branch removes the notification and unregisters the receiver. The busy branch
	 * cancels the running task and clears both flags. In both cases the foreground state is
	 * dropped.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (!sProgressing) {
			notificationManage.cancel(notificationId);
			unregisterReceiver(broadcastReceiver);
		} else {
			try {
				soundDownloadTask.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			sProgressing = false;
			interrupted = true;
		}

		WordSyncService.this.stopForeground(true);
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Bundle extras = intent.getExtras();

		Toast.makeText(WordSyncService.this, R.string.msg_one_sync, Toast.LENGTH_LONG).show();
		if (sProgressing == true) {
			Toast.makeText(WordSyncService.this, "이미 실행 중입니다", Toast.LENGTH_LONG).show();
			Logger.e(TAG, "The job is already started...");
		} else {
			Logger.e(TAG, "Start downloading...");

			soundDownloadTask = new SoundDownloadTask(extras.getBundle("options"));
			sProgressing = true;
			soundDownloadTask.execute((List<Map<String, String>>) extras.get("words"), null, null);
		}

		// 2 is Service.START_NOT_STICKY: after killing the process, the system does not recreate
		// the service unless new start intents are pending.
		return 2;
	}

	/**
	 * One sync run. Options are fixed at construction, the word list is passed to execute, and
	 * progress is published as (row, total).
	 */
	public class SoundDownloadTask extends AsyncTask<List<Map<String, String>>, Integer, Void> {

		private String currentSource;
		private SQLiteDatabase db;
		private long lastTime;
		long start;
		private List<String> thisExampleList;
		private boolean overwrite = false;
		private boolean download_man = false;
		private boolean download_woman = false;
		private boolean download_pronun_eng = false;
		private boolean download_pronun_han = false;
		private boolean download_mean = false;
		private boolean download_example = false;
		private boolean download_phonetic = false;
		private String thisMean = "";
		private String dicName = "";
		/**
		 * Words seen in this run; an ENG value already in it is skipped. onProgressUpdate empties
		 * it after each progress update.
		 */
		private List<String> list = new ArrayList<String>();
		/**
		 * Number of entries passed to execute, set in doInBackground; onPostExecute compares it
		 * with MAX_SIZE to decide whether to report the limit error.
		 */
		private int size = 0;
		// 한 번에 동기화할 수 있는 최대 단어 수
		private int MAX_SIZE = 2500;

		/**
		 * Clears interrupted so that a stop from an earlier run does not end this one, then reads
		 * the options. The boolean keys are built by concatenating each PrefKeyConsts value with
		 * an empty string, and Bundle.getBoolean returns false for a missing key.
		 */
		public SoundDownloadTask(Bundle option) {
			interrupted = false;
			dicName = option.getString(PrefKeyConsts.Sync.PREF_KEY_DIC_NAME.toString());
			overwrite = option.getBoolean(PrefKeyConsts.Sync.PREF_KEY_OVERWRITE + "");
			download_man = option.getBoolean(PrefKeyConsts.Sync.PREF_KEY_VOICE_MAN + "");
			download_woman = option.getBoolean(PrefKeyConsts.Sync.PREF_KEY_VOICE_WOMAN + "");
			download_pronun_eng = option.getBoolean(PrefKeyConsts.Sync.PREF_KEY_DOWNLOAD_PRONUNTIATION_ENG + "");
			download_pronun_han = option.getBoolean(PrefKeyConsts.Sync.PREF_KEY_DOWNLOAD_PRONUNTIATION_HAN + "");
			download_mean = option.getBoolean(PrefKeyConsts.Sync.PREF_KEY_DOWNLOAD_MEAN + "");
			download_example = option.getBoolean(PrefKeyConsts.Sync.PREF_KEY_DOWNLOAD_EXAMPLE + "");
		}

		/**
		 * The system calls this to perform work in a worker thread and delivers
		 * it the parameters given to AsyncTask.execute()
		 */
		@SuppressWarnings("unchecked")
		protected Void doInBackground(List<Map<String, String>>... aList) {
			// 1-based count of words fully handled, published as the first progress value.
			int mRowIndex = 1;
			size = aList[0].size();
			db = DbProvider.getOpenHelper().getWritableDatabase();
			list.clear();

			start = System.currentTimeMillis();

			// A list larger than MAX_SIZE skips all work. The database opened above is then closed
			// in onPostExecute, which also shows the limit error.
			if (size <= MAX_SIZE) {
				for (Map<String, String> map : aList[0]) {
					String k = map.get("ENG");
					String v = map.get("HAN");

					if (list.contains(k)) {
						continue;
					}

					list.add(k);

					currentSource = k;

					if (interrupted) return null;

					String fileName = VoiceFileParser.englishLiteral(k, v);

					if (!TextUtils.isEmpty(fileName)) {
						// Choice of audio source: when only the woman's voice is selected,
						// Wiktionary is tried first and the other downloader runs if it throws.
						// Every other combination tries getFileFromMp3 first and falls back to
						// Wiktionary, keyed by the word itself, only when that returns false.
						if (download_woman && !download_man) {
							try {
								VoiceFileParser.downloadFileFromWiktionary(fileName,
										RemoteFileDownloadUtil.SOUND_PATH + fileName + ".data", overwrite);
							} catch (Exception e) {
								RemoteFileDownloadUtil
										.downloadVoiceFileFromInternetWithLangChaek(
												k, fileName, overwrite);
							}
						} else {
							try {
								boolean b;
								b = RemoteFileDownloadUtil.getFileFromMp3(k,
										fileName, overwrite);

								if (!b) {
									VoiceFileParser
											.downloadFileFromWiktionary(k,
													RemoteFileDownloadUtil.SOUND_PATH
															+ fileName + ".data",
													overwrite);
								}
							} catch (Exception ie) {
								ie.printStackTrace();
							}
						}
					}

					if (interrupted) return null;

					WordData dd = null;
					// Dictionary data is fetched only when meanings or examples are wanted and
					// either the word has no stored HAN value or overwrite is on.
					if ((download_mean || download_example) && (TextUtils.isEmpty(v) || overwrite)) {
						try {
							// If this fails, dd stays null. The two catch blocks below then turn
							// the resulting null access into an empty pronunciation and star 0.
							dd = RemoteFileDownloadUtil.htmlToMap(k);
						} catch (Exception e) {
							e.printStackTrace();
						}

						ContentValues cv = new ContentValues();
						String pronun = "";
						int star = 0;
						try {
							// Joins the phonetics with a trailing space each; for example, ["a",
							// "b"] gives "a b ".
							for (Object p : dd.phoneticList) {
								pronun += p + " ";
							}
						} catch (Exception e) {
							e.printStackTrace();
							pronun = "";
						}

						try {
							star = dd.starList.get(0);
						} catch (Exception w) {
						}

						cv.clear();
						cv.put("eng", k);
						cv.put("star", star);
						cv.put("pronun", pronun);
						cv.put("create_date", DateUtil.getToday());

						// A phonetic row is written only when non-empty. With overwrite, the
						// word's existing rows are deleted first so the new row replaces them.
						if (!TextUtils.isEmpty(pronun)) {
							if (overwrite) {
								getContentResolver().delete(DIC_PRONUN_URI, "eng=?", new String[]{cv.getAsString("eng")});
							}

							getContentResolver().insert(DIC_PRONUN_URI, cv);
						}

						int meanNum = 1;

						if (dd != null) {
							if (dd.meanList != null) {
								if (dd.meanList.size() > 0) {
									long insertedMeanId = -1;

									// meanList and exampleList are read at the same index i, so
									// each meaning's examples must sit at the matching position.
									for (int i = 0; i < dd.meanList.size(); i++) {
										thisMean = dd.meanList.get(i) + "";
										thisExampleList = dd.exampleList.get(i);

										// When the meaning text is itself English, its audio is
										// fetched from Wiktionary into a file named from tl and
										// the word.
										if (VoiceFileParser.isEnglishLiteral(thisMean)) {
											try {
												VoiceFileParser.downloadFileFromWiktionary(thisMean,
														RemoteFileDownloadUtil.SOUND_PATH
																+ RemoteFileDownloadUtil.tl + "_" + k + ".data",
														overwrite);
											} catch (Exception e) {
											}
										}

										boolean emptyWd = DbUtils.isEmptyMeaningWord(k);

										if (overwrite || emptyWd) {
											if (download_mean) {
												// 첫 번째 뜻을 넣기 전에 기존 뜻과 예문을 지운다.
												if (meanNum == 1) {
													cv.clear();
													cv.put("eng", k);
													db.delete("dic_mean", "eng = ?", new String[]{k});
													db.delete("dic_example", "eng = ?", new String[]{k});
												}

												cv.clear();
												cv.put("eng", k);
												cv.put("mean", thisMean);
												cv.put("create_date", DateUtil.getToday());
												// This id links the examples inserted below to this
												// meaning; SQLiteDatabase.insert returns -1 if the
												// row could not be written.
												insertedMeanId = db.insert("dic_mean", null, cv);

												// Only the first meaning, unless it is that literal
												// placeholder, drives the voice download and becomes
												// the word's han value in dic_contents.
												if (meanNum == 1 && !TextUtils.equals("(결과가 없습니다)", thisMean)) {
								            		RemoteFileDownloadUtil.downloadVoiceFileFromInternetWithLangChaek(k, thisMean, overwrite);
									            	cv.clear();
									            	cv.put("han", thisMean);
									            	cv.put("create_date", DateUtil.getToday());
									            	if(download_mean) {
									            		db.update("dic_contents", cv, "eng = ?", new String[] {k});
									            	}
												}

												if (download_example) {
													// Blank examples are skipped; every other example
													// becomes its own row under the current mean_id.
													for (String thisExample : thisExampleList) {
														if (!TextUtils.isEmpty(thisExample)) {
															cv.clear();
															cv.put("eng", k);
															cv.put("mean_id", insertedMeanId);
															cv.put("example", thisExample + "");
															cv.put("create_date", DateUtil.getToday());
															db.insert("dic_example", null, cv);
														}
													}
												}
											}
										}
										// Counts every meaning, whether written or not, so the
										// delete-before-first step only ever runs while handling
										// index 0.
										meanNum++;
									}
								}
							}
						}
					}
					if (interrupted) return null;

					// Duplicates and early returns publish nothing. For example, the third word
					// handled out of 40 shows "word(3/40)".
					publishProgress(mRowIndex++, aList[0].size());
				}

				// Reached only when the loop ends normally; an early return leaves the database
				// open here.
				db.close();
			}

			return null;
		}

		/**
		 * Runs on the main thread instead of onPostExecute after cancel(true) has succeeded.
		 */
		protected void onCancelled() {
			notificationManage.cancel(notificationId);
			Logger.e(TAG, "Job Canceled");
			interrupted = true;
			// the run is over: a later run may start, and the service stops (onDestroy cleans up)
			sProgressing = false;
			WordSyncService.this.stopSelf();
		}

		/**
		 * The system calls this to perform work in the UI thread and delivers
		 * the result from doInBackground()
		 */
		protected void onPostExecute(Void result) {
			// There are three outcomes. Over the limit: an error notification and a toast, while
			// the service keeps running. Finished: a success notification with the button
			// relabelled OK, which is removed along with the service only before Honeycomb.
			// Interrupted: the cancel message, after which the notification is removed and the
			// service stops.
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			sProgressing = false;
			if (size > MAX_SIZE) {
				changeNotification(getString(R.string.label_error), getString(R.string.msg_down_limit), "");
				Toast.makeText(WordSyncService.this, getString(R.string.msg_down_limit), Toast.LENGTH_LONG).show();
			} else {
				if (!interrupted) {
					changeNotification(dicName, getString(R.string.msg_down_success), "", getString(android.R.string.ok));

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						notificationManage.cancel(notificationId);
						WordSyncService.this.stopForeground(true);
						WordSyncService.this.stopSelf();
					}
				} else {
					changeNotification(dicName, getString(R.string.msg_cancel_success), "");

					notificationManage.cancel(notificationId);
					WordSyncService.this.stopForeground(true);
					WordSyncService.this.stopSelf();
				}
			}
			// Resets the flag so that later stop checks start from a clean state.
			interrupted = false;
		}

		protected void onPreExecute() {
			buildNotification();
			RemoteFileDownloadUtil.makeSoundsFolderOnSdcard(WordSyncService.this
					.getString(R.string.sound_path));
		}

		protected void onProgressUpdate(Integer... progress) {
			// 알림은 1초에 한 번만 갱신한다.
			if (System.currentTimeMillis() - lastTime > 1000) {
				lastTime = System.currentTimeMillis();

				changeNotification(dicName, currentSource + "(" + progress[0] + "/" + progress[1] + ")", "");
			}

			list.clear();
		}
	}

	/**
	 * Shuffles the list in place with a time-seeded Random. It walks from the last index down,
	 * swapping each element with a randomly chosen one at or below it. For size 3: i=2 picks from
	 * 0..2, i=1 picks from 0..1, and i=0 swaps with itself.
	 */
	static public void shuffleArray(List<String> ar)
	{
	    Random rnd = new Random(new Date().getTime());
	    for (int i = ar.size() - 1; i >= 0; i--)
	    {
	      int index = rnd.nextInt(i + 1);
	      String a = ar.get(index);
	      ar.set(index, ar.get(i));
	      ar.set(i, a);
	    }
	}
}
