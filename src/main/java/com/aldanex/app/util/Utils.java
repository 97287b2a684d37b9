package com.aldanex.app.util;

import android.os.Build;

public class Utils {
  /**
   * The KEYone's models are named BBB100-1, BBB100-2 and so on.
   */
  public static boolean deviceIsBlackberryKeyone() {
    return Build.MODEL != null && Build.MODEL.startsWith("BBB100");
  }
}
