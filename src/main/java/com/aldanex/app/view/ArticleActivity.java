package com.aldanex.app.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.aldanex.app.R;
import com.aldanex.app.data.ArticleStore;
import com.aldanex.app.data.RealmArticle;
import com.aldanex.app.interfaces.WebViewListener;
import com.aldanex.app.util.WebViewManager;

/**
 * Shows, by its intent, a stored article (EXTRA_NID), a page (EXTRA_URL) or the embedded form of
 * a site page that an imore://deeplink/<path> link names.
 */
public class ArticleActivity extends AppCompatActivity implements WebViewListener {
  public static final String EXTRA_NID = "nid";
  public static final String EXTRA_URL = "url";

  private WebViewManager webViewManager;
  private RealmArticle article;
  // The embedded page that onCommentsClicked opens; null for a page opened by URL.
  private String commentsPath;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_article);
    FloatingActionButton fab = findViewById(R.id.fab);
    webViewManager = new WebViewManager(this, findViewById(R.id.webview), this);

    Uri link = getIntent().getData();
    long nid = getIntent().getLongExtra(EXTRA_NID, -1);
    if (link != null) {
      commentsPath = link.getPath().substring(1);
      webViewManager.loadTalkArticle(commentsPath);
    } else if (nid >= 0) {
      article = new ArticleStore(this).getArticle(nid);
      commentsPath = "node/" + nid;
      webViewManager.loadArticle(article, 0, 0);
    } else {
      webViewManager.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    if (commentsPath == null) {
      fab.setVisibility(View.GONE);
    } else {
      fab.setOnClickListener(v -> onCommentsClicked());
      webViewManager.hideFabWhenScroll(findViewById(R.id.scroll), fab);
    }
  }

  @Override
  public void onGalleryLinkClicked() {
    if (article != null && article.getHeroImage() != null) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(article.getHeroImage())));
    }
  }

  @Override
  public void onLoadAds() {
    findViewById(R.id.ad).setVisibility(View.VISIBLE);
  }

  @Override
  public void onLoadFinished() {
    findViewById(R.id.progress).setVisibility(View.GONE);
  }

  /**
   * The page's script calls this off the main thread, hence runOnUiThread.
   */
  @Override
  public void onCommentsClicked() {
    if (commentsPath != null) {
      runOnUiThread(() -> webViewManager.loadTalkArticle(commentsPath));
    }
  }
}
