/*
 * Sets up the application process before any screen appears. The static block runs once when the
 * class loads, before onCreate. It turns on HoloEverywhere debug mode and JSON preferences,
 * registers three custom widgets with its inflater, and maps each theme flag set to a style, with
 * DARK as the default. onCreate reads the stored theme index and applies a matching Sherlock style
 * before calling super.onCreate. It then sets the download paths, creates the folder tree on
 * external storage, loads animations, starts text-to-speech, initialises preferences and relaxes
 * the thread policy. The static storage helpers are public and report whether directories could be
 * written or created.
 */
package com.zalnevia.app.wordplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.module.MyApplication;
import com.evvovex.lib.utils.Logger;
import com.evvovex.lib.utils.RemoteFileDownloadUtil;
import com.zalnevia.app.wordplus.consts.Animations;
import com.zalnevia.app.wordplus.consts.GeneralConsts;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.services.WordPlayService;
import com.zalnevia.app.wordplus.widget.DemoNavigationItem;
import com.zalnevia.app.wordplus.widget.DemoThemePicker;
import com.zalnevia.app.wordplus.widget.StarToggleButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

import org.holoeverywhere.HoloEverywhere;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.ThemeManager;

public class App extends MyApplication {
	static {
		HoloEverywhere.DEBUG = true;
		HoloEverywhere.PREFERENCE_IMPL = HoloEverywhere.PreferenceImpl.JSON;

		LayoutInflater.remap(DemoNavigationItem.class);
		LayoutInflater.remap(StarToggleButton.class);
		LayoutInflater.remap(DemoThemePicker.class);

		ThemeManager.setDefaultTheme(ThemeManager.DARK);
		// Theme keys are bit flags, so a base theme combined with FULLSCREEN gets its own style;
		// for example DARK | FULLSCREEN resolves to the fullscreen dark style.
		ThemeManager.map(ThemeManager.DARK,
				R.style.Holo_Demo_Theme);
		ThemeManager.map(ThemeManager.LIGHT,
				R.style.Holo_Demo_Theme_Light);
		ThemeManager.map(ThemeManager.MIXED,
				R.style.Holo_Demo_Theme_Light_DarkActionBar);

		// Fullscreen
		ThemeManager.map(ThemeManager.DARK | ThemeManager.FULLSCREEN,
				R.style.Holo_Demo_Theme_Fullscreen);
		ThemeManager.map(ThemeManager.LIGHT | ThemeManager.FULLSCREEN,
				R.style.Holo_Demo_Theme_Light_Fullscreen);
		ThemeManager.map(
				ThemeManager.MIXED | ThemeManager.FULLSCREEN,
				R.style.Holo_Demo_Theme_Light_DarkActionBar_Fullscreen);
	}

	/**
	 * Index loaded from preferences in onCreate: 0 selects the light style, 1 the dark style, and
	 * 2 or any other value the light style with a dark action bar.
	 */
	public static int theme = 0;
	public static final String TAG = "App";

	/**
	 * Shared engine that stays null until initTts runs; its language is set only once the
	 * asynchronous init callback reports success.
	 */
	public static TextToSpeech mTts;

	/**
	 * Checks only whether the external storage root directory is writable, not whether media is
	 * mounted.
	 */
	public static boolean availableSdcard() {
		File sd = Environment.getExternalStorageDirectory();
		return sd.canWrite();
	}

	public static float convertDpToPx(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Returns true only when the repeat folder is newly created by this call; mkdir returns false
	 * if it already exists, so a second call yields false.
	 */
	public static boolean checkInternalStorageState() {
		boolean reVal = false;
		File dataDir = Environment.getDataDirectory();
		boolean isWriteable = dataDir.canWrite();
		if (isWriteable) {
			File repeatRootPath = new File(dataDir, "/repeat/");
			boolean b = repeatRootPath.mkdir();

			if (b) {
				reVal = true;
			}
		}
		return reVal;
	}

	/**
	 * The result reflects only the final mkdir of the image folder, so it is false when that
	 * folder already exists or storage is not writable; PATH_SDCARD is assigned only on the
	 * writable path.
	 */
	public static boolean initDefaultFoldersOnSdcard() {
		boolean reVal = false;
		if (availableSdcard()) {

			File sdcard = Environment.getExternalStorageDirectory();
			GeneralConsts.PATH_SDCARD = sdcard.getPath();
			
			File sdpath = new File(sdcard, "/repeat/");
			File sdpath_backup = new File(sdcard, "/repeat/backup/");
			File sdpath_excel = new File(sdcard, "/repeat/excel/");
			File sdpath_sound = new File(sdcard, "/repeat/sounds/");
			File sdpath_image = new File(sdcard, "/repeat/image/");
			
			// mkdir creates no parent directories, so repeat must be created before its
			// subfolders; each earlier result is ignored.
			sdpath.mkdir();
			sdpath_backup.mkdir();
			sdpath_excel.mkdir();
			sdpath_sound.mkdir();
			boolean b = sdpath_image.mkdir();
			
			if (b) {
				reVal = true;
			}
		}
		return reVal;
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		App.theme = PrefKeyConsts.getTheme(this);
		// The style is chosen and applied before super.onCreate runs.
		switch (App.theme) {
		case 0:
			setTheme(org.holoeverywhere.R.style.Theme_Sherlock_Light);
			break;
		case 1:
			setTheme(org.holoeverywhere.R.style.Theme_Sherlock);
			break;
		case 2:
			setTheme(org.holoeverywhere.R.style.Theme_Sherlock_Light_DarkActionBar);
			break;

		default:
			setTheme(org.holoeverywhere.R.style.Theme_Sherlock_Light_DarkActionBar);
			break;
		}
		
		super.onCreate();

		PrefKeyConsts.setTheme(this, App.theme);

		Logger.debug = false;

		// Download paths are set first; the folder-creation result is ignored, so startup
		// continues even when external storage cannot be written.
		initConstants();
		initDefaultFoldersOnSdcard();
		Animations.initAnimations(this);

		initTts();
		
		// Preference initialisation runs only while isTableCreated reports false.
		if(!PrefKeyConsts.isTableCreated(this)){
			PrefKeyConsts.init(this);
		}
		
		try {
			// Guarded to SDK versions above 9; the permit-all policy lets the main thread perform
			// disk and network operations without StrictMode penalties, and any failure is only
			// printed.
			if (Build.VERSION.SDK_INT > 9) {
			     StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			     StrictMode.setThreadPolicy(policy);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The TextToSpeech constructor returns before the engine is ready, so the language is set
	 * inside onInit. The listener can read App.mTts there because the field is assigned once the
	 * constructor returns.
	 */
	private void initTts() {
		try {
			mTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
				
				@Override
				public void onInit(int status) {
					// Any status other than SUCCESS leaves the language unset; setLanguage errors
					// are logged under WordPlayService's tag instead of propagating.
					if (status == TextToSpeech.SUCCESS) 
					{ 
						try {
							App.mTts.setLanguage(Locale.US); 
						} catch (Exception e) {
							Logger.e(WordPlayService.TAG, e.getMessage() + "");
						}
					} 		
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Points the download library's sound and image targets at the sounds and image folders under
	 * repeat, the same ones initDefaultFoldersOnSdcard creates.
	 */
	private void initConstants() {
		RemoteFileDownloadUtil.SOUND_PATH = "sdcard/repeat/sounds/";
		RemoteFileDownloadUtil.IMAGE_PATH = "sdcard/repeat/image/";
	}

	private void test() {
		File theme_pref = new File(GeneralConsts.PATH_SDCARD,
				"/repeat/theme.txt");
		boolean result = false;
		if (!theme_pref.exists())
			try {
				result = theme_pref.createNewFile();
			} catch (IOException e1) {
				result = false;
				e1.printStackTrace();
			}

		else
			result = true;
		if (result) {
			BufferedReader br;
			try {
				br = new BufferedReader(new FileReader(theme_pref));
				String s = br.readLine();
				try {
					theme = Integer.parseInt(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
				br.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (theme == 0)
			ThemeManager.setDefaultTheme(ThemeManager.LIGHT);
		else if (theme == 1)
			ThemeManager.setDefaultTheme(ThemeManager.DARK);
		else if (theme == 2) {
			ThemeManager.setDefaultTheme(ThemeManager.MIXED);
		}
	}
}
