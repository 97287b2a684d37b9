/*
 * Holds the five page URLs of one phone, set once in the constructor; Type names the phones that
 * DeviceBuilder maps to such URLs.
 */
package com.aldanex.app.data;

/**
 * A phone of the hub's headers and its five pages.
 */
public class Device {
  public enum Type { BB_KEY2, BB_KEYONE, BB_MOTION }

  public final String guideUrl;
  public final String questionsUrl;
  public final String forumsUrl;
  public final String storeUrl;
  public final String videosUrl;

  public Device(String guideUrl, String questionsUrl, String forumsUrl, String storeUrl, String videosUrl) {
    this.guideUrl = guideUrl;
    this.questionsUrl = questionsUrl;
    this.forumsUrl = forumsUrl;
    this.storeUrl = storeUrl;
    this.videosUrl = videosUrl;
  }
}
