package com.evvovex.lib.utils;

import android.widget.EditText;

public class EditTextUtils {

    /**
     * cursor 끝으로 옮기기
     */
    public static void cursorToEnd(EditText et) {
        // Moves the cursor to the end; a null EditText only logs the exception.
        try {
            int len = et.length();
            et.setSelection(len);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
