/*
 * Builds the launcher screen in code: a vertical RecyclerView whose adapter gets the stored
 * articles and reports taps back to this activity. Each tap becomes an ArticleActivity intent. An
 * article row passes its nid, and each header button passes the matching page URL of the tapped
 * phone's Device.
 */
package com.aldanex.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aldanex.app.data.Article;
import com.aldanex.app.data.ArticleStore;
import com.aldanex.app.data.Device;
import com.aldanex.app.view.adapter.BlackberryHubRecyclerAdapter;

/**
 * The launcher: the hub list of the stored articles under the phones' headers.
 */
public class BlackberryHubActivity extends AppCompatActivity implements BlackberryHubRecyclerAdapter.OnItemClick {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // No layout resource is used: the RecyclerView itself becomes the content view, which is why
    // the tests find it as the first child of android.R.id.content.
    RecyclerView recyclerView = new RecyclerView(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    BlackberryHubRecyclerAdapter adapter = new BlackberryHubRecyclerAdapter(this);
    adapter.setOnItemClick(this);
    // The article list is read from the asset once, here, and handed to the adapter before the
    // adapter is attached to the view.
    adapter.setItems(new ArticleStore(this).getArticles());
    recyclerView.setAdapter(adapter);
    setContentView(recyclerView);
  }

  @Override
  public void itemClicked(Article item) {
    startActivity(new Intent(this, ArticleActivity.class).putExtra(ArticleActivity.EXTRA_NID, item.getNid()));
  }

  @Override
  public void onGuideClicked(Device device) {
    openPage(device.guideUrl);
  }

  @Override
  public void onQuestionsClicked(Device device) {
    openPage(device.questionsUrl);
  }

  @Override
  public void onForumsClicked(Device device) {
    openPage(device.forumsUrl);
  }

  @Override
  public void onStoreClicked(Device device) {
    openPage(device.storeUrl);
  }

  @Override
  public void onVideosClicked(Device device) {
    openPage(device.videosUrl);
  }

  /**
   * Never called: the adapter keeps the disclaimer hidden.
   */
  @Override
  public void onDisclaimerClicked() {
  }

  /**
   * ArticleActivity loads an EXTRA_URL page as it is and, having no comments path for it, hides
   * its comments button.
   */
  private void openPage(String url) {
    startActivity(new Intent(this, ArticleActivity.class).putExtra(ArticleActivity.EXTRA_URL, url));
  }
}
