/*
 * The tab host is built once, in onCreate, in a fixed order. First the shared statics are loaded
 * and the bind to the player service is started, then eleven tabs are added. Ten of the tabs
 * launch an activity by intent, and the help tab builds its own view. A tab's index is its
 * position among the addTab calls, so inserting a tab shifts the index of every later one.
 * onDestroy unbinds and clears the messenger, because the statics outlive the activity.
 */
package com.evvovex.android.app.smartvoca_labs.module;

import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TabHost;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.billing.BillingService;
import com.evvovex.android.app.smartvoca_labs.module.editor.VocaListActivity;
import com.evvovex.android.app.smartvoca_labs.module.googledocs.InOutActivity;
import com.evvovex.android.app.smartvoca_labs.module.languagepack.LanguagePackActivity;
import com.evvovex.android.app.smartvoca_labs.module.main.SmartVocaDashBoardActivity;
import com.evvovex.android.app.smartvoca_labs.module.main.StatActivity;
import com.evvovex.android.app.smartvoca_labs.module.other.GoingPlayerService;
import com.evvovex.android.app.smartvoca_labs.module.player.QuizActivity;
import com.evvovex.android.app.smartvoca_labs.module.player.SmartVocaPlayerActivity;
import com.evvovex.android.app.smartvoca_labs.module.pref.SmartVocaPrefActivity;
import com.evvovex.android.app.smartvoca_labs.module.search.SmartVocaSearchActivity;
import com.zalnevia.app.wordplus.activity.DicSelectionActivity;

/**
 * The older version's shell, opened by the splash: a tab host whose tabs are the screens, which
 * switch tabs by index (0 dashboard, 1 settings, 2 quiz, 3 statistics, 4 word book editor,
 * 5 player, 6 Excel import, 7 sound files, 8 search, 9 help, 10 word packs) and share the
 * progress bars, the player service's messenger and the billing service through its statics.
 */
public class MainActivity extends TabActivity {
	public static TabHost mTabHost;
	public static ProgressBar progressbarGlobal;
	public static View progressbarGlobalV;
	/** Messenger of the bound GoingPlayerService; null until the binding is made. */
	public static Messenger mService;
	public static Animation mAniSlideToLeft;
	public static BillingService mBillingService;

	/**
	 * bindService returns before the service connects, so mService is null for a while after
	 * onCreate. Users of mService must check it for null.
	 */
	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = new Messenger(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// This runs when the service's process dies. The binding itself remains, so
			// onServiceConnected sets the messenger again once the service restarts.
			mService = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		// The statics are set before the first tab is added, since adding it creates the dashboard.
		progressbarGlobal = (ProgressBar) findViewById(R.id.progressbar_global);
		progressbarGlobalV = findViewById(R.id.progressbar_global_v);
		mAniSlideToLeft = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		mBillingService = new BillingService();
		// BIND_AUTO_CREATE creates GoingPlayerService if it is not running. The service stays
		// bound until onDestroy unbinds it.
		bindService(new Intent(this, GoingPlayerService.class), mConnection, Context.BIND_AUTO_CREATE);

		mTabHost = getTabHost();
		addTab("dashboard", new Intent(this, SmartVocaDashBoardActivity.class));
		addTab("pref", new Intent(this, SmartVocaPrefActivity.class));
		addTab("quiz", new Intent(this, QuizActivity.class));
		addTab("stat", new Intent(this, StatActivity.class));
		addTab("editor", new Intent(this, DicSelectionActivity.class).putExtra("startAction", true));
		addTab("player", new Intent(this, SmartVocaPlayerActivity.class));
		addTab("inout", new Intent(this, InOutActivity.class));
		addTab("soundfile", new Intent(this, VocaListActivity.class));
		addTab("search", new Intent(this, SmartVocaSearchActivity.class));
		// The factory runs when the tab's content is first needed, so the manual page is not
		// loaded until help is opened.
		mTabHost.addTab(mTabHost.newTabSpec("help").setIndicator("help")
				.setContent(new TabHost.TabContentFactory() {
					@Override
					public View createTabContent(String tag) {
						WebView help = new WebView(MainActivity.this);
						help.loadUrl(getString(R.string.url_menual));
						return help;
					}
				}));
		addTab("languagepack", new Intent(this, LanguagePackActivity.class));
	}

	/**
	 * The indicator text is just the tag. Tabs are told apart by their order, not by their labels.
	 */
	private void addTab(String tag, Intent content) {
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag).setContent(content));
	}

	@Override
	protected void onDestroy() {
		// The static messenger is cleared as well as unbound. Otherwise screens could keep sending
		// to a connection this activity no longer holds.
		unbindService(mConnection);
		mService = null;
		super.onDestroy();
	}
}
