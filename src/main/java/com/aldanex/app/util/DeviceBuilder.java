/*
 * Maps a phone type to its slug and builds that phone's Device from it: the guide page is the site
 * URL plus the slug, and the other pages hang below it, except the forum.
 */
package com.aldanex.app.util;

import com.aldanex.app.data.Device;

/**
 * Builds a phone's Device: its pages on the site and its forum.
 */
public class DeviceBuilder {
  private final Device.Type type;

  public DeviceBuilder(Device.Type type) {
    this.type = type;
  }

  public Device build() {
    switch (type) {
      case BB_KEY2:
        return build("blackberry-key2");
      case BB_KEYONE:
        return build("blackberry-keyone");
      // Any type other than KEY2 and KEYone, BB_MOTION included, gets the Motion slug.
      default:
        return build("blackberry-motion");
    }
  }

  private Device build(String slug) {
    String page = "https://www.news.example/" + slug;
    return new Device(page, page + "/questions", "https://frm.news.example/" + slug + "/",
        page + "/store", page + "/videos");
  }
}
