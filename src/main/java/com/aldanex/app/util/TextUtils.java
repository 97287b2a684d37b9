package com.aldanex.app.util;

import java.util.regex.Matcher;

/**
 * Inserts text at the first match of a regular expression; text without a match is returned as
 * it is.
 */
public class TextUtils {
  public static String insertAfterPattern(String text, String pattern, String insert) {
    return text.replaceFirst(pattern, "$0" + Matcher.quoteReplacement(insert));
  }

  public static String insertBeforePattern(String text, String pattern, String insert) {
    return text.replaceFirst(pattern, Matcher.quoteReplacement(insert) + "$0");
  }
}
