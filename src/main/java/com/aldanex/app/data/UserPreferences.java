package com.aldanex.app.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's stored settings. There is no billing here, so nothing in the app sets the premium
 * flag: it answers unpaid.
 */
public class UserPreferences {
  private final SharedPreferences prefs;

  public UserPreferences(Context context) {
    prefs = context.getSharedPreferences("iMorePrefs", Context.MODE_PRIVATE);
  }

  public boolean isPremium() {
    return prefs.getBoolean("pref_premium", false);
  }
}
