/*
 * Reads and writes the app's user settings in the default shared preferences, using each enum
 * constant's name as the stored key. Nearly every method opens the default preferences and then
 * either reads one value with an inline fallback or writes one value and commits it at once, so no
 * setting values are held in memory between calls. init writes a batch of starting values that
 * several getters would otherwise take from integer resources. The selected vocabulary id is kept
 * both in preferences and in a dic_settings table reached through DbProvider. getSelectedVocaName
 * and getWidgetDicId build on that id. Two key families are formed at runtime by appending a
 * dictionary id or a word to a prefix constant.
 */
package com.zalnevia.app.wordplus.consts;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.holoeverywhere.preference.PreferenceManager;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Key및 constant정리
 * 
 */
public class PrefKeyConsts {
    private static final String TAG = PrefKeyConsts.class.getSimpleName();

    // show only 100 recent voca
    public static int RECENT_VOCA_LIMIT = 100;

    /**
     * The enum's default toString() returns the declared constant name, and that name is the
     * literal preference key. Renaming a constant here therefore leaves any value already stored
     * under the old name unread.
     */
    public static enum Lists {
        // prediction methods in edit mode
        PREF_KEY_EIDT_WORD_METHODS,
        // sort methods for displaying vocabulary in lists
        PREF_KEY_SORT_METHODS,
        PREF_KEY_SHOW_PHONETIC_IN_LIST
    };

    /**
     * Most accessors below use these names as full keys. PREF_KEY_PREFIX_DIC_POS_ and
     * PREF_KEY_PREFIX_IMAGE_PATH_ are prefixes that get completed at runtime. For example,
     * dictionary id 7 gives the key PREF_KEY_PREFIX_DIC_POS_7.
     */
    public static enum Etc {
        /**
         * PREK_KEY_LAST_DIC_FILTER is the exact key used by both getDicFilter and setDicFilter, so
         * its spelling must stay as it is for stored filters to keep being found.
         */
        PREK_KEY_LAST_DIC_FILTER, PREF_KEY_ANIMATION, PREF_KEY_AUTO_PLAY_MODE, PREF_KEY_BACKGROUND_MODE, PREF_KEY_BACKUP, PREF_KEY_BLIND_MODE, PREF_KEY_BUG, PREF_KEY_CONTINUE_MODE, PREF_KEY_DIC_TYPE, PREF_KEY_DISPLAY,

        // font size settings for each list
        PREF_KEY_FONT_SIZE_EDITOR_SOURCE, PREF_KEY_FONT_SIZE_EXAMPLE, PREF_KEY_FONT_SIZE_PRONUN, PREF_KEY_FONT_SIZE_QUIZ_SOURCE, PREF_KEY_FONT_SIZE_QUIZ_TARGET, PREF_KEY_FONT_SIZE_SOURCE, PREF_KEY_FONT_SIZE_TARGET, PREF_KEY_HELP, PREF_KEY_INIT_BLOCKED, PREF_KEY_INIT_QUIZ, PREF_KEY_INIT_RECENT, PREF_KEY_INIT_STARRED,

        // display interval for play and quiz
        PREF_KEY_INTERVAL, PREF_KEY_INTERVAL_QUIZ, PREF_KEY_INTERVAL_WORD, PREF_KEY_KEYWORD, PREF_KEY_MAX_RECENT_SAVE, PREF_KEY_NOTICE,

        PREF_KEY_ORIENTATION,

        // per-dictionary position and per-word image path prefixes
        PREF_KEY_PREFIX_DIC_POS_, PREF_KEY_PREFIX_IMAGE_PATH_, PREF_KEY_PURCHASER, PREF_KEY_RANDOM_MODE,

        PREF_KEY_RECENT_VOCA_FIRST, PREF_KEY_REPEAT_MODE, PREF_KEY_REVERSE_MODE,

        PREF_KEY_SELECTED_POSITION, PREF_KEY_SELECTED_VOCA, PREF_KEY_SHARE, PREF_KEY_SHOW_BLOCKED, PREF_KEY_SHOW_EXAMPLE, PREF_KEY_SHOW_HELP, PREF_KEY_SHOW_IMAGE, PREF_KEY_SHOW_PROGRESSBAR, PREF_KEY_SHOW_PRONUN, PREF_KEY_SHOW_TOOLBAR, PREF_KEY_SPEAK, PREF_KEY_SPEAK_TARGET, PREF_KEY_SPLIT, PREF_KEY_SPLIT_INDEX, PREF_KEY_THEME, PREF_KEY_TTS_CONFIG, PREF_KEY_TTS_SPEED_RATE,

        /**
         * PREF_KEY_WIDGET_GROUP and PREF_KEY_WIDGET_DISPLAY_TIME are read with getString and then
         * parsed as longs. They must therefore hold numeric strings rather than ints or booleans.
         */
        PREF_KEY_VERSION, PREF_KEY_WIDGET_BGCOLOR, PREF_KEY_WIDGET_DISPLAY_TIME, PREF_KEY_WIDGET_GROUP, PREF_KEY_SHOW_SEEKBAR, PREF_KEY_WORD_LANG, PREF_KEY_MEAN_LANG, PREF_KEY_QUIZ_REVERSE, PREF_KEY_MUTE, PREF_KEY_WORD_ASSIST, PREF_KEY_IS_FIRST_PLAY, PREF_KEY_IS_FIRST_EDIT
    };

    /**
     * isTableCreated and setTableCreated use PREF_KEY_TABLE_LOADED. It reads as false until
     * setTableCreated(c, true) has been committed.
     */
    public static enum Database {
        PREF_KEY_DATABASE_CREATED,
        // whether table creation for default voca items is complete
        PREF_KEY_TABLE_LOADED
    };

    /**
     * The accessor pairs below use these keys as booleans: download example, download meaning,
     * overwrite, male voice and female voice. Each getter falls back to false.
     */
    public static enum Sync {
        PREF_KEY_DIC_NAME, PREF_KEY_DOWNLOAD_EXAMPLE, PREF_KEY_DOWNLOAD_MEAN, PREF_KEY_DOWNLOAD_PRONUNTIATION_ENG, PREF_KEY_DOWNLOAD_PRONUNTIATION_HAN, PREF_KEY_OVERWRITE, PREF_KEY_VOICE_MAN, PREF_KEY_VOICE_WOMAN
    };

    /**
     * These keys hold different types. PREF_KEY_REPEAT_VOICE is an int, PREF_KEY_HIDDEN and
     * PREF_KEY_DIC are strings, and PREF_KEY_SELECTED_VOCA_ID is an int that setSelectedVocaId
     * also copies into the dic_settings table.
     */
    public static enum Dictionay {
        // dictionary lookup screen
        PREF_KEY_DIC, PREF_KEY_FAVORITE, PREF_KEY_HIDDEN, PREF_KEY_LAST_DIC_TYPE, PREF_KEY_REPEAT_VOICE, PREF_KEY_SELECTED_VOCA_ID, PREF_KEY_SELECTED_VOCA_NAME
    };

    /**
     * Each constant carries a small integer exposed through getCode(): KEY_GROUP is 0, KEY_CHILD
     * is 1, KEY_IS_LASTCHILD is 2 and KEY_IS_EXPANDED is 3. The four codes are distinct, so one
     * code identifies one constant.
     */
    public enum ViewTags {

        // expand or collapse in groups, ture means "is expanded", false in
        // otherwise
        KEY_CHILD(1), KEY_GROUP(0), KEY_IS_EXPANDED(3), KEY_IS_LASTCHILD(2);

        private int code;

        private ViewTags(int c) {
            code = c;
        }

        public int getCode() {
            return code;
        }

        /**
         * This delegates to Enum.toString(), so it returns the declared name just as it would
         * without the override.
         */
        @Override
        public String toString() {
            return super.toString();
        }
    };

    // set default voice repeat, font size and display interval prefs
    public static void init(Context context) {
        // Every put uses its own editor and a synchronous commit(), so init performs ten separate
        // disk writes. Each write replaces whatever value is stored, including one the user
        // changed earlier.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // getVoiceLoopNum falls back to 1 when this key is missing. As a result it returns 1
        // before init runs and 2 afterwards.
        pref.edit().putInt(Dictionay.PREF_KEY_REPEAT_VOICE.toString(), 2).commit();

        // These values come from the same integer resources the matching getters use as fallbacks.
        // For those keys, running init leaves the values the getters return unchanged.
        pref.edit().putInt(Etc.PREF_KEY_FONT_SIZE_SOURCE.toString(), context.getResources().getInteger(R.integer.default_font_size_word)).commit();
        pref.edit().putInt(Etc.PREF_KEY_FONT_SIZE_TARGET.toString(), context.getResources().getInteger(R.integer.default_font_size_meaning)).commit();
        pref.edit().putInt(Etc.PREF_KEY_FONT_SIZE_EXAMPLE.toString(), context.getResources().getInteger(R.integer.default_font_size_example)).commit();
        pref.edit().putInt(Etc.PREF_KEY_FONT_SIZE_PRONUN.toString(), context.getResources().getInteger(R.integer.default_font_size_phontic)).commit();
        pref.edit().putInt(Etc.PREF_KEY_FONT_SIZE_QUIZ_SOURCE.toString(), context.getResources().getInteger(R.integer.default_font_size_quiz)).commit();
        // getFontSizeQuizExample uses the literal 1 as its fallback rather than this resource.
        // After this write it returns default_font_size_quiz_example; before it, it returns 1.
        pref.edit().putInt(Etc.PREF_KEY_FONT_SIZE_QUIZ_TARGET.toString(), context.getResources().getInteger(R.integer.default_font_size_quiz_example)).commit();
        pref.edit().putInt(Etc.PREF_KEY_FONT_SIZE_EDITOR_SOURCE.toString(), context.getResources().getInteger(R.integer.default_list_frag_font_size)).commit();

        // PREF_KEY_INTERVAL stores the word display time and PREF_KEY_INTERVAL_WORD stores the
        // meaning display time. PREF_KEY_INTERVAL_QUIZ is not written here, so
        // getDisplayTimeQuizWord keeps returning its resource fallback until
        // setDisplayTimeQuizWord is called.
        pref.edit().putInt(Etc.PREF_KEY_INTERVAL.toString(), context.getResources().getInteger(R.integer.default_display_time_word)).commit();
        pref.edit().putInt(Etc.PREF_KEY_INTERVAL_WORD.toString(), context.getResources().getInteger(R.integer.default_display_time_meaning)).commit();
    }

    /**
     * The key is the prefix name with the dictionary id appended, the same key setDicPos builds.
     * For example, id 12 reads PREF_KEY_PREFIX_DIC_POS_12, and an id that was never stored gives
     * position 0.
     */
    public static int getDicPos(Context c, long dicId) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getInt(new StringBuilder().append(Etc.PREF_KEY_PREFIX_DIC_POS_.toString()).append(dicId).toString(), 0);
    }

    @SuppressWarnings("static-method")
    public static int getDisplayTimeMeaning(Context c) {
        // This reads PREF_KEY_INTERVAL_WORD, the same key setDisplayTimeMeaning writes. The key
        // name and the getter name do not match, so keep this pairing when renaming.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getInt(Etc.PREF_KEY_INTERVAL_WORD.toString(), c.getResources().getInteger(R.integer.default_display_time_meaning));
    }

    /**
     * This reads PREF_KEY_INTERVAL_QUIZ, which setDisplayTimeQuizWord writes. When the key is
     * missing it falls back to default_display_time_quiz.
     */
    public static int getDisplayTimeQuizWord(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getInt(Etc.PREF_KEY_INTERVAL_QUIZ.toString(), c.getResources().getInteger(R.integer.default_display_time_quiz));
    }

    @SuppressWarnings("static-method")
    public static int getDisplayTimeWord(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getInt(Etc.PREF_KEY_INTERVAL.toString(), c.getResources().getInteger(R.integer.default_display_time_word));
    }

    public static int getFontSizeExample(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getInt(Etc.PREF_KEY_FONT_SIZE_EXAMPLE.toString(), c.getResources().getInteger(R.integer.default_font_size_example));
    }

    /**
     * The meaning text size is stored under PREF_KEY_FONT_SIZE_TARGET, while the word size used by
     * getFontSizeWord is stored under PREF_KEY_FONT_SIZE_SOURCE.
     */
    public static int getFontSizeMeaning(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getInt(Etc.PREF_KEY_FONT_SIZE_TARGET.toString(), c.getResources().getInteger(R.integer.default_font_size_meaning));
    }

    public static int getFontSizePronun(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getInt(Etc.PREF_KEY_FONT_SIZE_PRONUN.toString(), c.getResources().getInteger(R.integer.default_font_size_phontic));
    }

    /**
     * Unlike the other font-size getters, this falls back to the literal 1 rather than a resource
     * value.
     */
    public static int getFontSizeQuizExample(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getInt(Etc.PREF_KEY_FONT_SIZE_QUIZ_TARGET.toString(), 1);
    }

    /**
     * The quiz question size is stored under PREF_KEY_FONT_SIZE_QUIZ_SOURCE, and the fallback is
     * default_font_size_quiz.
     */
    public static int getFontSizeQuizQuestion(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getInt(Etc.PREF_KEY_FONT_SIZE_QUIZ_SOURCE.toString(), c.getResources().getInteger(R.integer.default_font_size_quiz));
    }

    public static int getFontSizeWord(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getInt(Etc.PREF_KEY_FONT_SIZE_SOURCE.toString(), c.getResources().getInteger(R.integer.default_font_size_word));
    }

    /**
     * This returns null, not an empty string, when no hidden flag has been saved, so callers must
     * handle null.
     */
    public static String getHiddenFlag(Context context) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(Dictionay.PREF_KEY_HIDDEN.toString(), null);
    }

    /**
     * When no word language has been saved, this returns the fixed string "English".
     */
    public static String getTtsWordLang(Context context) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(Etc.PREF_KEY_WORD_LANG.toString(), "English");
    }

    /**
     * When no meaning language has been saved, this returns the fixed label given here.
     */
    public static String getTtsMeanLang(Context context) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(Etc.PREF_KEY_MEAN_LANG.toString(), "한국어");
    }

    /**
     * A null or empty word returns "" immediately without opening preferences. Otherwise the key
     * is the image-path prefix followed by the word itself; for example, "apple" reads
     * PREF_KEY_PREFIX_IMAGE_PATH_apple. If the read throws, for instance because a non-string
     * value is stored under that key, the stack trace is printed and "" is returned.
     */
    public static String getImagePath(Context c, String word) {
        String path = "";
        if (TextUtils.isEmpty(word)) {
            return path;
        }
        try {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
            path = pref.getString(new StringBuilder().append(Etc.PREF_KEY_PREFIX_IMAGE_PATH_.toString()).append(word).toString(), "");

        } catch (final Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Reads a preference stored as a JSON array string into a list
     * 
     * @param c
     * @param prefkey
     *            key name stored in shared preferences
     * @return the array's items, empty if missing or unparsable
     */
    public static List<String> getJSONArrayPreferenceAsList(Context c, String prefkey) {
        List<String> keywords = new ArrayList<String>();
        try {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
            JSONArray jsonArray;
            // A missing key is read as "[]", which parses to an empty array and so gives an empty
            // list. A stored string that is not a JSON array makes the constructor throw
            // JSONException; that exception is caught below, and the empty list is returned.
            jsonArray = new JSONArray(pref.getString(prefkey, "[]"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Elements are added in array order, and duplicates are kept. For example, the
                    // stored value ["a","b","a"] gives a list of three items.
                    keywords.add(jsonArray.getString(i));
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return keywords;
    }

    /**
     * This returns 1 when no orientation has been saved.
     */
    public static int getOrientation(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getInt(Etc.PREF_KEY_ORIENTATION.toString(), 1);
    }

    /**
     * This returns 1 when no position has been saved.
     */
    public static int getSelectedPosition(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getInt(Etc.PREF_KEY_SELECTED_POSITION.toString(), 1);
    }

    public static int getSelectedVocaId(Context c) {
        // 1 is default ID of default voca list
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        pref.getInt(Dictionay.PREF_KEY_SELECTED_VOCA_ID.toString(), 1);

        // The value returned comes from the dic_settings row whose settings_key is the enum name,
        // not from preferences. If no such row exists, the result is 1. setSelectedVocaId writes
        // both the preference and this row.
        final SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
        final Cursor cur = db.rawQuery("SELECT settings_value FROM dic_settings WHERE settings_key = ?", new String[] { Dictionay.PREF_KEY_SELECTED_VOCA_ID.toString() });
        int retval;
        // Only the first matching row is read, so if several rows share the key, any row after the
        // first is ignored.
        if (cur.moveToFirst()) {
            retval = cur.getInt(0);
        } else {
            retval = 1;
        }
        cur.close();
        return retval;
    }

    /**
     * The five ids 99995 through 99999 map straight to string resources without touching the
     * database. Any other id is looked up in the dictionary table by _id. If no row matches, the
     * result is an empty string.
     */
    public static String getSelectedVocaName(Context c, int selectedVocaId) {
        String retval;
        switch (selectedVocaId) {
        case 99995:
            retval = c.getString(R.string.name_recent_voca);
            break;
        case 99996:
            retval = c.getString(R.string.name_incorrect_voca);
            break;
        case 99997:
            retval = c.getString(R.string.name_starred_voca);
            break;
        case 99998:
            retval = c.getString(R.string.name_blocked_voca);
            break;
        case 99999:
            retval = c.getString(R.string.name_fail_voca);
            break;

        default:
            retval = "";
            String title;
            final SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
            // The column list and the value list are paired by position, so this filters on _id
            // equal to selectedVocaId. The empty string is passed as the last argument.
            final Cursor cur = DbUtils.DicDao.getDicCursor(db, Arrays.asList(new String[] { "_id" }), Arrays.asList(new Object[] { selectedVocaId }), "");
            if (cur.moveToFirst()) {
                // The title is read from column index 1. This depends on the column order of the
                // cursor that getDicCursor returns.
                title = cur.getString(1);
                retval = title;
            }
            cur.close();

            break;
        }

        return retval;

    }

    /**
     * This returns 3 when no sort method has been saved.
     */
    public static int getSort(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getInt(Lists.PREF_KEY_SORT_METHODS.toString(), 3);
    }

    public static int getSwithForDicSearch(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        // 0: exact match, 1 : prefix match, 2: as in match
        return pref.getInt(Etc.PREF_KEY_DIC_TYPE.toString(), 0);
    }

    /**
     * This returns 1 when no theme has been saved.
     */
    public static int getTheme(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getInt(Etc.PREF_KEY_THEME.toString(), 1);
    }

    // Voice Loop or Repeat
    public static int getVoiceLoopNum(Context context) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(Dictionay.PREF_KEY_REPEAT_VOICE.toString(), 1);
    }

    /**
     * This returns the string "Light" when no widget background has been saved.
     */
    public static String getWidgetBgColor(Context context) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(Etc.PREF_KEY_WIDGET_BGCOLOR.toString(), "Light");
    }

    /**
     * This returns an empty string when no filter has been saved. setDicFilter writes the same
     * misspelled key.
     */
    public static String getDicFilter(Context context) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(Etc.PREK_KEY_LAST_DIC_FILTER.toString(), "");
    }

    /**
     * The widget group is stored as text. When it is missing, the fallback is the selected voca id
     * turned into text; for example, with no widget group and a selected id of 5, the result is 5.
     * The fallback is an argument, so getSelectedVocaId and its query always run, even when the
     * key exists. A value that is not a valid long makes Long.parseLong throw
     * NumberFormatException, which propagates to the caller.
     */
    public static long getWidgetDicId(Context context) {
        final SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(context);
        final long id = Long.parseLong(s.getString(Etc.PREF_KEY_WIDGET_GROUP.toString(), "" + PrefKeyConsts.getSelectedVocaId(context)));
        return id;
    }

    public static long getWidgetDisplayTime(Context context) {
        final SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored value is in seconds and defaults to "3". It is multiplied by 1000 to give
        // milliseconds, so "5" gives 5000 and the default gives 3000.
        final long time = Long.parseLong(s.getString(Etc.PREF_KEY_WIDGET_DISPLAY_TIME.toString(), "3")) * 1000;
        return time;
    }

    public static int getWordListTextSize(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        // This shares PREF_KEY_FONT_SIZE_EDITOR_SOURCE with setWordListTextSize and init.
        return pref.getInt(Etc.PREF_KEY_FONT_SIZE_EDITOR_SOURCE.toString(), c.getResources().getInteger(R.integer.default_list_frag_font_size));
    }

    public static boolean isAnimate(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_ANIMATION.toString(), false);
    }

    public static boolean isShowPhoneticInLists(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Lists.PREF_KEY_SHOW_PHONETIC_IN_LIST.toString(), false);
    }

    /**
     * Unlike most flags here, auto-play is treated as on until it is explicitly set to false.
     */
    public static boolean isAutoNext(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_AUTO_PLAY_MODE.toString(), true);
    }

    /**
     * isBackground and isBackgroundMode read the same key with the same fallback, so they always
     * return the same value.
     */
    public static boolean isBackground(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_BACKGROUND_MODE.toString(), false);
    }

    public static boolean isBackgroundMode(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_BACKGROUND_MODE.toString(), false);
    }

    public static boolean isBlindMode(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_BLIND_MODE.toString(), false);
    }

    /**
     * isContinue and isContinueMode read the same key with the same fallback, so they always
     * return the same value.
     */
    public static boolean isContinue(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_CONTINUE_MODE.toString(), false);
    }

    public static boolean isContinueMode(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_CONTINUE_MODE.toString(), false);
    }

    public static boolean isDownloadExample(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Sync.PREF_KEY_DOWNLOAD_EXAMPLE.toString(), false);
    }

    public static boolean isDownloadMeaning(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Sync.PREF_KEY_DOWNLOAD_MEAN.toString(), false);
    }

    /**
     * This reads Sync.PREF_KEY_OVERWRITE, which setOverrite writes.
     */
    public static boolean isOverrite(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Sync.PREF_KEY_OVERWRITE.toString(), false);
    }

    /**
     * The purchase state is only this local boolean. It stays false until setPaid(c, true) is
     * committed.
     */
    public static boolean isPaid(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_PURCHASER.toString(), false);

    }

    public static boolean isRandomMode(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_RANDOM_MODE.toString(), false);
    }

    public static boolean isReverseMode(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_REVERSE_MODE.toString(), false);
    }

    /**
     * This reads PREF_KEY_SHOW_PROGRESSBAR with a fallback of true. That key is separate from
     * PREF_KEY_SHOW_SEEKBAR, which isShowSeekbar reads with a fallback of false. toggleSeekbar
     * changes only the latter, so the two getters can disagree.
     */
    public static boolean isSeekbarVisible(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_SHOW_PROGRESSBAR.toString(), true);
    }

    public static boolean isShowBlocked(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_SHOW_BLOCKED.toString(), false);
    }

    public static boolean isShowExample(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_SHOW_EXAMPLE.toString(), false);
    }

    public static boolean isShowImage(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_SHOW_IMAGE.toString(), false);
    }

    public static boolean isShowPronun(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_SHOW_PRONUN.toString(), false);
    }

    public static boolean isShowToolbar(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_SHOW_TOOLBAR.toString(), false);
    }

    public static boolean isShowSeekbar(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_SHOW_SEEKBAR.toString(), false);
    }

    /**
     * Whether meanings are spoken is stored under PREF_KEY_SPEAK_TARGET, and it is off by default.
     */
    public static boolean isSpeakMeaning(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Etc.PREF_KEY_SPEAK_TARGET.toString(), false);
    }

    public static boolean isTableCreated(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Database.PREF_KEY_TABLE_LOADED.toString(), false);
    }

    /**
     * The male and female voice flags are independent keys, so both can be true or both false at
     * the same time.
     */
    public static boolean isVoiceMan(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Sync.PREF_KEY_VOICE_MAN.toString(), false);
    }

    public static boolean isVoiceWoman(Context c) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        return pref.getBoolean(Sync.PREF_KEY_VOICE_WOMAN.toString(), false);
    }
    
    /**
     * This reads as true until setFirstPlay(c, false) has been committed. isFirstEdit follows the
     * same pattern with its own key.
     */
    public static boolean isFirstPlay(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(Etc.PREF_KEY_IS_FIRST_PLAY.toString(), true);
    }
    
    public static boolean isFirstEdit(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(Etc.PREF_KEY_IS_FIRST_EDIT.toString(), true);
    }
    
    public static void setFirstPlay(Context c, boolean first) {
        PreferenceManager.getDefaultSharedPreferences(c)
        .edit().putBoolean(Etc.PREF_KEY_IS_FIRST_PLAY.toString(), first).commit();
    }
    
    public static void setFirstEdit(Context c, boolean first) {
        PreferenceManager.getDefaultSharedPreferences(c)
        .edit().putBoolean(Etc.PREF_KEY_IS_FIRST_EDIT.toString(), first).commit();
    }

    public static void setAutoNext(Context c, boolean auto) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(Etc.PREF_KEY_AUTO_PLAY_MODE.toString(), auto).commit();
    }

    public static void setBlindMode(Context c, boolean show) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(Etc.PREF_KEY_BLIND_MODE.toString(), show).commit();
    }

    /**
     * This builds the same prefixed key that getDicPos reads, so the id passed here must match the
     * id used when reading.
     */
    public static void setDicPos(Context c, long dicId, int pos) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(new StringBuilder().append(Etc.PREF_KEY_PREFIX_DIC_POS_.toString()).append(dicId).toString(), pos).commit();
    }

    /**
     * This writes PREF_KEY_INTERVAL_WORD, the key getDisplayTimeMeaning reads.
     */
    public static void setDisplayTimeMeaning(Context context, int time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(Etc.PREF_KEY_INTERVAL_WORD.toString(), time).commit();

    }

    public static void setDisplayTimeQuizWord(Context c, int time) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(Etc.PREF_KEY_INTERVAL_QUIZ.toString(), time).commit();

    }

    public static void setDisplayTimeWord(Context context, int time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(Etc.PREF_KEY_INTERVAL.toString(), time).commit();

    }

    public static void setDownloadExample(Context c, boolean val) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(Sync.PREF_KEY_DOWNLOAD_EXAMPLE.toString(), val).commit();
    }

    public static void setDownloadMeaning(Context c, boolean val) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(Sync.PREF_KEY_DOWNLOAD_MEAN.toString(), val).commit();
    }

    public static void setDicFilter(Context c, String val) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString(Etc.PREK_KEY_LAST_DIC_FILTER.toString(), val).commit();
    }

    /**
     * The string is stored exactly as given. getHiddenFlag returns null only when nothing is
     * stored under the key.
     */
    public static void setHiddenFlag(Context c, String hidden) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString(Dictionay.PREF_KEY_HIDDEN.toString(), hidden).commit();
    }

    /**
     * An empty or null word is ignored, so no key ever consists of the bare prefix. An empty path
     * removes the key rather than storing "", and getImagePath returns "" in both cases.
     */
    public static void setImagePath(Context c, String word, String path) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            PreferenceManager.getDefaultSharedPreferences(c).edit().remove(new StringBuilder().append(Etc.PREF_KEY_PREFIX_IMAGE_PATH_.toString()).append(word).toString()).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(c).edit().putString(new StringBuilder().append(Etc.PREF_KEY_PREFIX_IMAGE_PATH_.toString()).append(word).toString(), path).commit();
        }
    }

    public static void setOrientation(Context c, int ori) {

        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(Etc.PREF_KEY_ORIENTATION.toString(), ori).commit();
    }

    public static void setOverrite(Context c, boolean val) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(Sync.PREF_KEY_OVERWRITE.toString(), val).commit();
    }

    public static void setRandomMode(Context c, boolean rand) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(Etc.PREF_KEY_RANDOM_MODE.toString(), rand).commit();
    }

    public static void setShowPhoneticInLists(Context c, boolean rev) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(Lists.PREF_KEY_SHOW_PHONETIC_IN_LIST.toString(), rev).commit();
    }

    public static void setReverseMode(Context c, boolean rev) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(Etc.PREF_KEY_REVERSE_MODE.toString(), rev).commit();
    }

    public static void setSelectedVocaId(Context c, int id) {
        // This preference write is committed before the database step starts, so it stays in place
        // even if the database update or insert fails.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(Dictionay.PREF_KEY_SELECTED_VOCA_ID.toString(), id).commit();

        // also store the id in the dic_settings table, inserting the row if it is missing
        final SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
        final ContentValues cv = new ContentValues();
        cv.put("settings_value", id);
        int affectedNum;
        // update returns the number of rows it changed, and if several rows share the key, all of
        // them get the new value. A new row is inserted only when that count is 0.
        affectedNum = db.update("dic_settings", cv, " settings_key = ? ", new String[] { Dictionay.PREF_KEY_SELECTED_VOCA_ID.toString() });
        if (affectedNum == 0) {
            // The ContentValues is cleared and refilled so that the inserted row carries both the
            // key column and the value column.
            cv.clear();
            cv.put("settings_key", Dictionay.PREF_KEY_SELECTED_VOCA_ID.toString());
            cv.put("settings_value", id);
            db.insert("dic_settings", null, cv);
        }

    }

    public static void setShowBlocked(Context c, boolean show) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(Etc.PREF_KEY_SHOW_BLOCKED.toString(), show).commit();
    }

    public static void setShowImage(Context c, boolean show) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(Etc.PREF_KEY_SHOW_IMAGE.toString(), show).commit();
    }

    public static void setDictionary(Context c, String dic) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString(Dictionay.PREF_KEY_DIC.toString(), dic).commit();
    }

    /**
     * The caller's dic argument is returned when no dictionary has been saved, and it may be null.
     */
    public static String getDictionary(Context c, String dic) {
        return PreferenceManager.getDefaultSharedPreferences(c).getString(Dictionay.PREF_KEY_DIC.toString(), dic);

    }

    public static void setShowToolBar(Context c, boolean show) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(Etc.PREF_KEY_SHOW_TOOLBAR.toString(), show).commit();
    }

    public static void setShowSeekbar(Context c, boolean show) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(Etc.PREF_KEY_SHOW_SEEKBAR.toString(), show).commit();
    }

    public static void setSort(Context c, int val) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(Lists.PREF_KEY_SORT_METHODS.toString(), val).commit();
    }

    /**
     * The value is written without checking its range. getSwithForDicSearch returns whatever int
     * was stored here.
     */
    public static void setSwithForDicSearch(Context c, int dicType) {
        // 0: exact match, 1 : prefix match, 2: as in match
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(Etc.PREF_KEY_DIC_TYPE.toString(), dicType).commit();
    }

    public static void setTableCreated(Context c, boolean created) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(Database.PREF_KEY_TABLE_LOADED.toString(), created).commit();
    }

    /**
     * The theme is stored as an int, and getTheme returns 1 when this has never been called.
     */
    public static void setTheme(Context c, int theme) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(Etc.PREF_KEY_THEME.toString(), theme).commit();
    }

    public static void setVoiceMan(Context c, boolean val) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(Sync.PREF_KEY_VOICE_MAN.toString(), val).commit();
    }

    public static void setPaid(Context c, boolean val) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(Etc.PREF_KEY_PURCHASER.toString(), val).commit();
    }

    public static void setVoiceWoman(Context c, boolean val) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(Sync.PREF_KEY_VOICE_WOMAN.toString(), val).commit();
    }

    /**
     * This updates the same key that init seeds with default_list_frag_font_size.
     */
    public static void setWordListTextSize(Context c, int size) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(Etc.PREF_KEY_FONT_SIZE_EDITOR_SOURCE.toString(), size).commit();
    }

    /**
     * The read and the write are separate steps, not one atomic change. Starting with the key
     * unset, isShowToolbar reads false, so the first toggle turns the toolbar on.
     */
    public static void toggleToolbar(Context c) {
        if (isShowToolbar(c)) {
            setShowToolBar(c, false);
        } else {
            setShowToolBar(c, true);
        }
    }

    /**
     * This flips only PREF_KEY_SHOW_SEEKBAR and leaves PREF_KEY_SHOW_PROGRESSBAR unchanged.
     * Starting with the key unset, the first call writes true.
     */
    public static void toggleSeekbar(Context c) {
        if (isShowSeekbar(c)) {
            setShowSeekbar(c, false);
        } else {
            setShowSeekbar(c, true);
        }

    }
    
    public static void setQuizReverse(Context c, boolean b) {
        PreferenceManager.getDefaultSharedPreferences(c)
        .edit().putBoolean(Etc.PREF_KEY_QUIZ_REVERSE.toString(), b).commit();
    }
    
    public static boolean isQuizReverse(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
        .getBoolean(Etc.PREF_KEY_QUIZ_REVERSE.toString(), false);
    }

    /**
     * Starting with the key unset, isQuizReverse reads false, so the first toggle stores true.
     */
    public static void toggleQuizReverse(Context c) {
        if (isQuizReverse(c)) {
            setQuizReverse(c, false);
        } else {
            setQuizReverse(c, true);
        }
    }
    
    public static void setMute(Context c, boolean mute) {
        PreferenceManager.getDefaultSharedPreferences(c)
        .edit().putBoolean(Etc.PREF_KEY_MUTE.toString(), mute).commit();
    }
    
    /**
     * Sound counts as on until setMute(c, true) has been committed.
     */
    public static boolean isMute(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c)
        .getBoolean(Etc.PREF_KEY_MUTE.toString(), false);
    }
}
