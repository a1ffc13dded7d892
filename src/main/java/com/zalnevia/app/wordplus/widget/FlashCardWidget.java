/*
 * Keeps a home-screen word widget changing through a repeating alarm whose interval comes from
 * preferences. The provider only schedules; the work happens in UpdateService, which each alarm
 * starts. UpdateService picks a random word from the chosen dictionary, builds the widget view
 * with its click targets, and pushes it to every placed instance. The provider and the service
 * share only the service intent. Matching on that intent is what lets onDisabled cancel the alarm
 * that refreshDisplayTime set.
 */
package com.zalnevia.app.wordplus.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.MainActivity;
import com.zalnevia.app.wordplus.activity.PrefsWidgetActivity;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbUtils;

import java.util.Calendar;

/**
 * Home-screen widget that shows a random word and re-arms a repeating alarm on the broadcasts it
 * receives, cancelling it once the last widget is removed.
 */
public class FlashCardWidget extends AppWidgetProvider {

	private static final String TAG = FlashCardWidget.class.getSimpleName();
	private static int numUpdate = 0;
	private AlarmManager alarmManager;
	private PendingIntent service = null;
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	

	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// A PendingIntent built from the same service intent and request code 0 matches the
		// scheduled one, so cancel removes that alarm even though this instance never created it.
		am.cancel(PendingIntent.getService(context, 0, new Intent(context, UpdateService.class), PendingIntent.FLAG_CANCEL_CURRENT));
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		// Every received broadcast except widget removal cancels and re-schedules the alarm.
		String action = intent.getAction();
		if (!AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)
				&& !AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			// super already dispatched update broadcasts to onUpdate, so an update runs this
			// twice; the cancel inside keeps only one alarm.
			refreshDisplayTime(context);
		}
	}
	
	private void refreshDisplayTime(Context context) {
		
		// Get Running AlarmManager
		alarmManager =  (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// Set Alarm Time
		Calendar TIME = Calendar.getInstance();
		// The start time is the top of the current hour, which is normally in the past, so the
		// alarm fires at once and then repeats at the set interval; at 14:37, for example, the
		// start is 14:00 and the first run is immediate.
		TIME.set(Calendar.MINUTE, 0);
		TIME.set(Calendar.SECOND, 0);
		TIME.set(Calendar.MILLISECOND, 0);
		
		Intent i = new Intent(context, UpdateService.class);
		
		// Cached only on this instance; a fresh getService with the same intent and request code
		// matches the earlier alarm anyway.
		if(service == null) {
			service = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		} 
		
		try {
			// Cancelling before setRepeating ensures one alarm with this intent, not a second one.
			alarmManager.cancel(service);
		} catch (Exception e) {
			Log.e(TAG, "AlarmManager update was not canceled. " + e.toString());
		}

		// 설정된 표시 간격으로 반복
		alarmManager.setRepeating(AlarmManager.RTC, TIME.getTime().getTime(), PrefKeyConsts.getWidgetDisplayTime(context), service);		
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		refreshDisplayTime(context);
	}
	
	public static class UpdateService extends Service {
		@Override
		public void onCreate() {
			super.onCreate();
		}

		@Override
		public int onStartCommand(final Intent intent, int flags, int startId) {
			// The default onStartCommand calls onStart, which is where the widget is rebuilt on
			// each alarm.
			return super.onStartCommand(intent, flags, startId);
		}

		private RemoteViews buildUpdate(Context context) {

			long		 curDicId 	 = PrefKeyConsts.getWidgetDicId(context); // 단어장 id
			
			String		 curDicName  = DbUtils.getDicNameById(curDicId);
			
			boolean isShowBlocked = false;
			
			try {
				isShowBlocked = PrefKeyConsts.isShowBlocked(context);
			} catch(Exception e) {
			}
			
			// 차단 단어장의 경우 차단된 단어도 포함
			if(curDicId == 3) {
				// Dictionary 3 always includes blocked words, whatever the preference says; a
				// failing preference read leaves the flag false.
				isShowBlocked = true;
			}
			
			Cursor randomWordset = DbUtils.getRandomWord(curDicId, isShowBlocked);

			String eng, han;
			eng = "";
			han = "";
			
			// Only the first row of the random result is used, with column 0 as the word and
			// column 1 as its meaning; the cursor is closed before any view work.
			if(randomWordset.moveToFirst()) {
				eng = randomWordset.getString(0);
				han  = randomWordset.getString(1);
			} 
			
			randomWordset.close();		
				
			String query = eng;
			
			if(TextUtils.isEmpty(eng)) {
				eng = "√No Items or blocked";
				han = "√단어가 없거나 모두 암기완료되었습니다.\n√암기완료단어보기 설정을 체크해제 하세요";
			}
			
			// Update the widgets via the service
			RemoteViews view = new RemoteViews(getPackageName(), R.layout.widget_word_flashcard);
			view.setTextViewText(R.id.textview_word, eng);
			view.setTextViewText(R.id.textview_meaning, han );
			view.setTextViewText(R.id.textview_dicname, curDicName);

			ComponentName thisWidget = new ComponentName(this, FlashCardWidget.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			// This first push carries no click handlers; onStart pushes the returned view again
			// once they are set, and a ComponentName update reaches every placed instance.
			manager.updateAppWidget(thisWidget, view);
			
			// Set Intent Event
			
			// 환경 설정 이벤트 등록 (위젯)
			Intent configIntent = new Intent(context, PrefsWidgetActivity.class);
			// Both activity PendingIntents with flags 0 use request code 0 but have different
			// intents, so they stay distinct.
			PendingIntent pendingConfigIntent= PendingIntent.getActivity(context, 0, configIntent, 0);			
			view.setOnClickPendingIntent(R.id.imageview_config, pendingConfigIntent);
			
			// 검색 이벤트 등록 (위젯)
			String definePage = String.format("%s://%s/%s", "wordplus", "search", query);
			Intent searchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(definePage));
			PendingIntent pendingSearchIntent = PendingIntent.getActivity(context, 0, searchIntent, 0);			
			view.setOnClickPendingIntent(R.id.textview_dicname, pendingSearchIntent);
			view.setOnClickPendingIntent(R.id.imageview_search, pendingSearchIntent);
			
			// 로고 이벤트 등록 (위젯)
			Intent 		  mainIntent = new Intent(context, MainActivity.class);
			mainIntent.putExtra("selectedVocaId", curDicId);
			// FLAG_UPDATE_CURRENT refreshes the selectedVocaId extra; extras play no part in
			// intent matching, so without the flag an older value could stay.
			PendingIntent pendingMainIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			view.setOnClickPendingIntent(R.id.imageview_logo, pendingMainIntent);
			
			return view;
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onStart(Intent intent, int startId) {
			RemoteViews updateViews = buildUpdate(this);
			ComponentName thisWidget = new ComponentName(this, FlashCardWidget.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			manager.updateAppWidget(thisWidget, updateViews);
		}
	}
}
