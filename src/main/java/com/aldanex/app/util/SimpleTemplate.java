package com.aldanex.app.util;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.Scanner;

/**
 * A template shipped in the app's assets. Each key's placeholder is written {{KEY}}, so it can't
 * clash with the KEY… placeholders that WebViewManager fills afterwards.
 */
public class SimpleTemplate {
  private final String template;

  public SimpleTemplate(Context context, String name) {
    try (Scanner scanner = new Scanner(context.getAssets().open(name), "UTF-8")) {
      template = scanner.useDelimiter("\\A").next();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public String applyMapping(Map<String, String> values) {
    String result = template;
    for (Map.Entry<String, String> value : values.entrySet()) {
      result = result.replace("{{" + value.getKey() + "}}", value.getValue());
    }
    return result;
  }
}
