package com.aldanex.app.data;

import org.json.JSONObject;

/**
 * An article as the hub list shows it. publishedDate is in seconds.
 */
public class RealmArticleSlim {
  private long nid;
  private String title;
  private String author;
  private String badge;
  private long publishedDate;
  private int commentCount;
  private String heroImage;

  /**
   * An empty row, as the adapter puts in place of its headers.
   */
  public RealmArticleSlim() {
  }

  public RealmArticleSlim(JSONObject json) {
    nid = json.optLong("nid");
    title = json.optString("title", null);
    author = json.optString("author", null);
    badge = json.optString("badge", null);
    publishedDate = json.optLong("publishedDate");
    commentCount = json.optInt("commentCount");
    heroImage = json.optString("heroImage", null);
  }

  public long realmGet$nid() {
    return nid;
  }

  public String realmGet$title() {
    return title;
  }

  public String realmGet$author() {
    return author;
  }

  public String realmGet$badge() {
    return badge;
  }

  public long realmGet$publishedDate() {
    return publishedDate;
  }

  public int realmGet$commentCount() {
    return commentCount;
  }

  public String getHeroImage() {
    return heroImage;
  }

  public Article toLegacy() {
    return new Article(nid);
  }
}
