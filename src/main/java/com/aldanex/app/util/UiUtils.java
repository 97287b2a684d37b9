/*
 * Reports whether the current configuration's night bits say night mode is on.
 */
package com.aldanex.app.util;

import android.content.Context;
import android.content.res.Configuration;

public class UiUtils {
  public static boolean isNightTheme(Context context) {
    // The mask keeps only the night bits of uiMode and drops the UI mode type.
    int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return nightMode == Configuration.UI_MODE_NIGHT_YES;
  }
}
