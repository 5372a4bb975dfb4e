/*
 * Closes the soft keyboard for the given activity by asking the input method manager to hide input
 * for its currently focused view's window.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class DemoUtil {

    public static final void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                0);
    }
}
