package com.aldanex.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds YouTube videos in links. The YouTube player library is not served here, so the video is
 * handed on with an ACTION_VIEW intent that carries the fullscreen choice.
 */
public class YouTubeHelper {
  private static final Pattern VIDEO_LINK = Pattern.compile(
      "^https?://(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/)|youtu\\.be/)([\\w-]+)");

  public static String getVideoId(String url) {
    Matcher matcher = VIDEO_LINK.matcher(url);
    return matcher.find() ? matcher.group(1) : null;
  }

  public static void launchPlayer(Context context, String videoId, boolean fullscreen) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
    intent.putExtra("force_fullscreen", fullscreen);
    context.startActivity(intent);
  }
}
