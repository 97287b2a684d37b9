package com.aldanex.app.interfaces;

/**
 * What WebViewManager tells the screen that shows its WebView.
 */
public interface WebViewListener {
  void onGalleryLinkClicked();
  void onLoadAds();
  void onLoadFinished();
  void onCommentsClicked();
}
