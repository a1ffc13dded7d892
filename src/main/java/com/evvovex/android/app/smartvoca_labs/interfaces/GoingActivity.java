package com.evvovex.android.app.smartvoca_labs.interfaces;

import android.content.SharedPreferences;

/**
 * description : For activity which must implement basic methods
 */
public interface GoingActivity {
    /**
     * Contract for activities: hooks that set up views, buttons and handlers, plus access to their
     * shared preferences.
     */
    void initViews();
    void initButtons();
    void setHandlers();

    SharedPreferences getPreference();
    SharedPreferences.Editor getPreferenceEditor();
}
