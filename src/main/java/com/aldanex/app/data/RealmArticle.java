/*
 * Adds the body and featured background to the list-row fields, read from the same JSON object; a
 * key absent from the JSON leaves its field null.
 */
package com.aldanex.app.data;

import org.json.JSONObject;

/**
 * A whole article, as the article screen shows it.
 */
public class RealmArticle extends RealmArticleSlim {
  private String content;
  private String featuredbackground;

  public RealmArticle(JSONObject json) {
    super(json);
    content = json.optString("content", null);
    featuredbackground = json.optString("featuredbackground", null);
  }

  public String realmGet$content() {
    return content;
  }

  public String realmGet$featuredbackground() {
    return featuredbackground;
  }

  public String getDisplayableContent() {
    return content;
  }
}
