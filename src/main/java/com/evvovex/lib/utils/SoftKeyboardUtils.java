/*
 * Shows and hides the soft keyboard for a given view through the system input method manager.
 */
package com.evvovex.lib.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtils {

    /**
     * 소프트 키보드 보이기
     */
    public static void showKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request, and the system may ignore it if the view does not have
        // focus.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 소프트 키보드 숨기기
     */
    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached to a window, since its window token is what is hidden. Flag 0
        // puts no condition on hiding.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
