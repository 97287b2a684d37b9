package com.aldanex.app.data;

/**
 * The legacy article model that the hub hands to its listener. Only the nid is carried over.
 */
public class Article {
  private final long nid;

  public Article(long nid) {
    this.nid = nid;
  }

  public long getNid() {
    return nid;
  }
}
