package com.aldanex.app.util;

public class DrupalUtils {
  /**
   * The same Drupal image at the given image style: …/files/x.jpg becomes
   * …/files/styles/<style>/public/x.jpg, and a style already in the URL is replaced.
   */
  public static String rewriteImageUrl(String url, String style) {
    if (url == null) {
      return null;
    }
    return url.replaceFirst("/files/(styles/[^/]+/public/)?", "/files/styles/" + style + "/public/");
  }
}
