/*
 * Robolectric tests that start ArticleActivity with different intents and check the HTML given to
 * its WebView, the view's settings, link taps, the ad and progress views, the comments button and
 * YouTube link parsing. The start helpers set up an activity and keep its WebView, so page() and
 * tap() read from whichever activity was started last. Articles 101 to 103 come from the shipped
 * assets/articles.json, and many assertions depend on its contents.
 */
package com.aldanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldanex.app.data.ArticleStore;
import com.aldanex.app.util.WebViewManager;
import com.aldanex.app.util.YouTubeHelper;
import com.aldanex.app.view.ArticleActivity;

import java.lang.reflect.Method;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ocpsoft.prettytime.PrettyTime;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
  private static final String SITE = "https://www.news.example/";
  private ArticleActivity activity;
  private WebView webView;

  /**
   * setup() takes the activity through create, start and resume, so onCreate has already loaded
   * the page when this returns; each call replaces the activity and webView fields.
   */
  private ShadowWebView start(Intent intent) {
    activity = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    webView = activity.findViewById(R.id.webview);
    return shadowOf(webView);
  }

  private ShadowWebView startArticle(long nid) {
    return start(new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
        .putExtra(ArticleActivity.EXTRA_NID, nid));
  }

  private String page() {
    // Stored articles are shown through loadDataWithBaseURL, so the last such call holds the
    // rendered page.
    return shadowOf(webView).getLastLoadDataWithBaseURL().data;
  }

  private Intent tap(String url) {
    // The client must claim the URL by returning true; the intent it fired is then taken from the
    // activity's queue of started activities, which gives null if nothing was started.
    assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void showsAFeaturedArticle() {
    ShadowWebView shadow = startArticle(101);
    assertEquals(SITE, shadow.getLastLoadDataWithBaseURL().baseUrl);
    String page = page();
    assertTrue(page.contains(">KEY2 review: the keyboard phone grows up</h1>"));
    assertTrue(page.contains(">Dana Reyes<"));
    // Date takes milliseconds, whereas the store keeps publishedDate in seconds.
    assertTrue(page.contains(new PrettyTime().format(new Date(1797411600000L))));
    assertTrue(page.contains("class=\"badge\">Review<"));
    assertTrue(page.contains("The KEY2 keeps the keyboard"));
    assertTrue(page.contains("file:///android_asset/articles_light.css"));
    assertTrue(page.contains("url('https://www.news.example/sites/default/files/key2-hero.jpg')"));
    assertTrue(page.contains("min-height: 250px;"));
    assertTrue(page.contains("color: #bada55"));
    // The hidden gallery image uses the medium style: …/files/key2-hero.jpg becomes
    // …/files/styles/medium/public/key2-hero.jpg, as in DrupalUtils.rewriteImageUrl.
    assertTrue(page.contains("class=\"rtecenter\" style=\"display: none\"><img src=\"https://www.news.example/sites/default/files/styles/medium/public/key2-hero.jpg\""));
    assertTrue(page.contains("href=\"imore://deeplink/blackberry-key2\""));
    assertTrue(page.contains("href=\"imoreforums://deeplink/blackberry-key2/\""));
    // No placeholder from either filling stage, KEY… or {{…}}, may remain.
    assertFalse(page.contains("KEYTITLE") || page.contains("{{"));
    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    // The WebView must be 1.5 times the longer screen side in pixels: for a 480 by 800 screen,
    // (int) (800 * 1.5) = 1200.
    assertEquals((int) (Math.max(metrics.widthPixels, metrics.heightPixels) * 1.5), webView.getLayoutParams().height);
  }

  @Test
  public void plainArticleAndItsLinks() {
    // Article 102 expects a light grey background, black text and nothing hidden, unlike the
    // featured 101.
    startArticle(102);
    String page = page();
    assertTrue(page.contains("background: rgb(240,240,240)"));
    assertTrue(page.contains("color: black"));
    assertFalse(page.contains("display: none"));
    // Links to other phones' pages are rewritten in the same way, subpaths such as /questions
    // included.
    assertTrue(page.contains("href=\"imore://deeplink/blackberry-keyone/questions\""));
    assertTrue(page.contains("href=\"imore://deeplink/blackberry-motion\""));
  }

  @Test
  @Config(qualifiers = "night")
  public void nightThemeTakesTheDarkCssAndBackground() {
    ShadowWebView shadow = startArticle(103);
    assertTrue(page().contains("file:///android_asset/articles_dark.css"));
    assertEquals(activity.getResources().getColor(R.color.webview_background_color_dark), shadow.getBackgroundColor());
  }

  @Test
  public void setsUpTheViewForTheLightTheme() {
    ShadowWebView shadow = startArticle(103);
    assertEquals(activity.getResources().getColor(R.color.webview_background_color_light), shadow.getBackgroundColor());
    assertTrue(webView.getSettings().getJavaScriptEnabled());
    assertTrue(webView.getSettings().getDomStorageEnabled());
  }

  @Test
  public void keyoneIsTransparentWithSpacers() {
    // Build.MODEL is set before any WebViewManager is made, since the KEYone check reads it; the
    // BBB100 prefix is what Utils.deviceIsBlackberryKeyone looks for.
    ShadowBuild.setModel("BBB100-1");
    startArticle(103);
    // A separate WebView and manager let the spacer heights 24 and 48 be passed to loadArticle
    // directly, while the activity itself passes 0 and 0.
    WebView view = new WebView(activity);
    new WebViewManager(activity, view, activity).loadArticle(new ArticleStore(activity).getArticle(103), 24, 48);
    assertEquals(Color.TRANSPARENT, shadowOf(view).getBackgroundColor());
    String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
    // The top spacer must open the body and the bottom one close it.
    assertTrue(page.contains("<body><div style=\"height: 24px; background:transparent;\"></div>"));
    assertTrue(page.contains("<div style=\"height: 48px; background:transparent;\"></div></body>"));
  }

  @Test
  public void fontSizeSetsTheTextZoom() {
    startArticle(103);
    String[] names = {"Tiny", "Small", "Medium", "Large", "Huge", "Enormous"};
    // Zooms pair with names by index; each round builds a new manager, because the test expects
    // the size to be applied when the manager is constructed.
    int[] zooms = {80, 100, 110, 130, 150, 110};
    for (int i = 0; i < names.length; i++) {
      // commit() writes at once, so the manager built next sees the new value.
      activity.getSharedPreferences("iMorePrefs", Context.MODE_PRIVATE).edit().putString("pref_font_size", names[i]).commit();
      WebView view = new WebView(activity);
      new WebViewManager(activity, view, activity);
      assertEquals(names[i], zooms[i], view.getSettings().getTextZoom());
    }
  }

  @Test
  public void linkTaps() {
    startArticle(101);
    // The fullscreen choice is stored after the activity has started, so the force_fullscreen
    // extra shows that it is read when the link is tapped.
    activity.getSharedPreferences("iMorePrefs", Context.MODE_PRIVATE).edit().putBoolean("pref_video_fullscreen", true).commit();
    Intent video = tap("https://www.youtube.com/watch?v=dQw4w9WgXcQ");
    assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", video.getDataString());
    assertTrue(video.getBooleanExtra("force_fullscreen", false));
    // The site's _fullscreen link opens the article's hero image at its plain URL, without an
    // image style.
    assertEquals("https://www.news.example/sites/default/files/key2-hero.jpg", tap(SITE + "_fullscreen").getDataString());
    // A link to any other host goes out as a plain ACTION_VIEW.
    Intent other = tap("https://other.example/page");
    assertEquals(Intent.ACTION_VIEW, other.getAction());
    assertEquals("https://other.example/page", other.getDataString());
    Intent deepLink = tap("imore://deeplink/node/7");
    assertEquals(ArticleActivity.class.getName(),
        activity.getPackageManager().resolveActivity(deepLink, 0).activityInfo.name);
  }

  @Test
  public void adsLoadOncePerScreenAndNeverForPremium() {
    startArticle(101);
    WebViewClient client = shadowOf(webView).getWebViewClient();
    client.onPageFinished(webView, SITE);
    assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
    // Hiding the ad by hand lets the second onPageFinished show whether ads are asked for again.
    activity.findViewById(R.id.ad).setVisibility(View.GONE);
    client.onPageFinished(webView, SITE);
    assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());

    // Premium is read from the same iMorePrefs file that UserPreferences opens.
    activity.getSharedPreferences("iMorePrefs", Context.MODE_PRIVATE).edit().putBoolean("pref_premium", true).commit();
    startArticle(101);
    shadowOf(webView).getWebViewClient().onPageFinished(webView, SITE);
    assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
  }

  @Test
  public void deepLinkOpensTheEmbeddedPageWhoseScriptShowsComments() throws Exception {
    // The deep link's path, without its leading slash, is loaded as the embedded site page with
    // ?embedded=1 added.
    ShadowWebView shadow = start(new Intent(Intent.ACTION_VIEW, Uri.parse("imore://deeplink/blackberry-key2/questions"))
        .setClassName(RuntimeEnvironment.getApplication(), ArticleActivity.class.getName()));
    assertEquals(SITE + "blackberry-key2/questions?embedded=1", shadow.getLastLoadedUrl());
    // With a blank page loaded in between, the last assertion can only pass if showComments loads
    // the page again.
    webView.loadUrl("about:blank");
    // The page's script reaches the activity through the JavaScript interface registered as
    // Android; reflection calls showComments the way the script would, here with empty arguments.
    Object script = shadow.getJavascriptInterface("Android");
    Method showComments = script.getClass().getMethod("showComments", String.class, String.class);
    showComments.invoke(script, "", "");
    assertEquals(SITE + "blackberry-key2/questions?embedded=1", shadow.getLastLoadedUrl());
  }

  @Test
  public void fabOpensTheArticlesCommentsAndHidesOnScroll() {
    // The button must load node/<nid> embedded, hide while scrolling down and come back when
    // scrolling up.
    ShadowWebView shadow = startArticle(101);
    View fab = activity.findViewById(R.id.fab);
    fab.performClick();
    assertEquals(SITE + "node/101?embedded=1", shadow.getLastLoadedUrl());
    NestedScrollView scroll = activity.findViewById(R.id.scroll);
    // Idling the main looper runs pending main-thread work, such as the scroll listener's
    // reaction, before each check.
    shadowOf(Looper.getMainLooper()).idle();
    scroll.scrollTo(0, 300);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, fab.getVisibility());
    scroll.scrollTo(0, 100);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, fab.getVisibility());
  }

  @Test
  public void loadsAPageByUrlWithoutComments() {
    // A URL extra loads the page as it is and leaves no comments path, so the button is gone.
    ShadowWebView shadow = start(new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
        .putExtra(ArticleActivity.EXTRA_URL, SITE + "blackberry-motion/store"));
    assertEquals(SITE + "blackberry-motion/store", shadow.getLastLoadedUrl());
    assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
  }

  @Test
  public void youTubeIds() {
    // IDs are found in youtu.be, embed and watch links, where v may follow other parameters; a
    // watch link on another host gives null.
    assertEquals("abc-1", YouTubeHelper.getVideoId("https://youtu.be/abc-1"));
    assertEquals("abc-1", YouTubeHelper.getVideoId("https://www.youtube.com/embed/abc-1"));
    assertEquals("abc-1", YouTubeHelper.getVideoId("https://m.youtube.com/watch?feature=x&v=abc-1"));
    assertNull(YouTubeHelper.getVideoId("https://www.news.example/watch?v=abc-1"));
  }
}
