/*
 * Sets up a WebView for reading articles and fills it with either a remote embedded page or a
 * locally built HTML article. The constructor applies the client, background colour and settings
 * once. loadArticle builds HTML from an article template, fills its KEY placeholders with colours,
 * text and dates, points image style paths at the medium style, turns site links into app deep
 * links, and loads the result. ArticleWebViewClient takes over every link the page opens and
 * reports page completion, plus a one-time ad request, to the WebViewListener. The page script's
 * comments call also reaches that listener through WebAppInterface.
 */
package com.aldanex.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.aldanex.app.R;
import com.aldanex.app.data.RealmArticle;
import com.aldanex.app.data.UserPreferences;
import com.aldanex.app.interfaces.WebViewListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.ocpsoft.prettytime.PrettyTime;

public class WebViewManager {
  private WebViewListener mListener;
  private Context mContext;
  private WebView mWebView;
  /**
   * Set on the first finished page for a non-premium user and never reset, so one manager asks for
   * ads at most once even if several pages load in its WebView.
   */
  private boolean isAdsLoaded = false;

  public WebViewManager(Context context, WebView webView, WebViewListener listener) {
    mContext = context;
    mWebView = webView;
    mListener = listener;

    // init runs from the constructor, so the WebView is configured before any load method can be
    // called.
    init();
  }

  private void init() {
    // Installing this client sends every link the page opens through shouldOverrideUrlLoading
    // below instead of letting the WebView navigate.
    mWebView.setWebViewClient(new ArticleWebViewClient());

    // BlackBerry KEYone specific
    if (Utils.deviceIsBlackberryKeyone()) {
      mWebView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
    } else {
      // The colour follows the theme at construction time and is not changed again by this class
      // if the theme switches later.
      boolean isNightMode = UiUtils.isNightTheme(mContext);
      mWebView.setBackgroundColor(isNightMode
        ? mContext.getResources().getColor(R.color.webview_background_color_dark)
        : mContext.getResources().getColor(R.color.webview_background_color_light));
    }

    WebSettings settings = mWebView.getSettings();
    // Text zoom is read from preferences only here, so a later font size change affects only
    // managers created after it.
    settings.setTextZoom(getTextZoom());
    // JavaScript must be on for the page script to reach the Android interface registered in
    // loadTalkArticle.
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);

    // The mixed content mode setting exists only from API 21; older releases keep the WebView
    // default.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
  }

  /**
   * Maps the stored font size label to a WebView zoom percent. Labels must match exactly, so
   * 'Large' gives 130, while 'large', an unknown label or a missing preference falls through to
   * 110, the same as 'Medium'.
   */
  private int getTextZoom() {
    SharedPreferences prefs = mContext.getSharedPreferences("iMorePrefs", Context.MODE_PRIVATE);
    String fontSize = prefs.getString("pref_font_size", "");

    if (fontSize.equals("Tiny")) {
      return 80;
    } else if (fontSize.equals("Small")) {
      return 100;
    } else if (fontSize.equals("Medium")) {
      return 110;
    } else if (fontSize.equals("Large")) {
      return 130;
    } else if (fontSize.equals("Huge")) {
      return 150;
    }

    return 110;
  }

  public void loadTalkArticle(String uri) {
    String url = "https://www.news.example/" + uri + "?embedded=1";
    // Registering under the name 'Android' before loadUrl lets the page script call
    // Android.showComments, which forwards to onCommentsClicked.
    mWebView.addJavascriptInterface(new WebAppInterface(mContext), "Android");
    mWebView.loadUrl(url);
  }

  public void loadArticle(RealmArticle article, int top, int bottom) {
    String content = article.getDisplayableContent();
    String title = article.realmGet$title();
    String author = article.realmGet$author();
    PrettyTime prettyTime = new PrettyTime();
    // publishedDate is in seconds; multiplying by 1000L makes the product a long, so the
    // millisecond value does not overflow int.
    Date date = new Date(article.realmGet$publishedDate()*1000L);
    String time = prettyTime.format(date);

    // The template receives the displayable content, title, author, relative time and CSS path;
    // the KEY placeholders after this are filled by plain string replacement.
    String document = buildDocument(content, title, author, time);
    // On that device transparent spacer divs, top and bottom pixels tall, are placed at the <body>
    // and </body> markers, e.g. top 120 gives a 120px div at the start of the body.
    if (Utils.deviceIsBlackberryKeyone()) {
      document = TextUtils.insertBeforePattern(
        TextUtils.insertAfterPattern(document,
          "<body>", "<div style=\"height: " + top + "px; background:transparent;\"></div>"
        ), "</body>", "<div style=\"height: " + bottom + "px; background:transparent;\"></div>");
    }

    // A missing badge becomes a single space, so the placeholder text never reaches the page.
    if (article.realmGet$badge() != null)
      document = document.replace("KEYBADGE_TITLE", article.realmGet$badge());
    else
      document = document.replace("KEYBADGE_TITLE", " ");

    // Stays false unless the featured header is chosen and a hero image exists; it later decides
    // whether the first centred content element is hidden.
    boolean featuredImage = false;
    if (!android.text.TextUtils.isEmpty(article.realmGet$featuredbackground()) && article.realmGet$featuredbackground() != null) {
      Log.d("ContentValues", "this is featuredbackground:--->" + article.realmGet$featuredbackground());
      // Only the value 'true', in any letter case, selects the featured header: white title and
      // byline over a 250px hero image with a dark gradient, 45 padding on top and 55 below.
      if (article.realmGet$featuredbackground().equalsIgnoreCase("true")) {
        String image_back_color = "white";
        String author_color = "#bada55";
        String postby_color = "white";
        String postdate_colot = "white";
        String title_color = "white";
        String image_he_per = "250px";
        String text_shado_title = "text-shadow: 1px 2px rgba(50, 50, 50, 0.5);";
        String liner = "background: linear-gradient(to bottom, rgba(0, 0, 0, 0) 15%, rgba(0, 0, 0, 0.6) 100%) no-repeat scroll center center / cover rgba(0, 0, 0, 0);";
        // Longer KEY names such as KEYAUTHOR_COLOR, KEYIMAGEBACKCOLOR and KEYIMAGEhPer are replaced
        // before their prefixes KEYAUTHOR and KEYIMAGE. The reverse order would corrupt them.
        document = document.replace("KEYPANDING_BOTTOM", "55").replace("KEYPANDING_TOP", "45").replace("KEYIMAGEBACKCOLOR", image_back_color).replace("KEYIMAGEhPer", image_he_per).replace("KEYAUTHOR_COLOR", author_color).replace("KEYAUTHOR_BY_COLOR", postby_color).replace("KEYPOSTDATET_COLOR", postdate_colot).replace("KEYTITLE_COLOR", title_color).replace("KEYTEXT_SHADO_TITLE", text_shado_title).replace("KEYLINER", liner);
        if (article.getHeroImage() != null) {
          document = document.replace("KEYIMAGE", article.getHeroImage());
          featuredImage = true;
        }
        Log.d("ContentValues", "this is featuredbackground:--->" + article.getHeroImage());
      }
    } else {
      Log.d("ContentValues", "ELSE--->" + article.realmGet$featuredbackground());
      // Plain header: grey byline on a light grey band, black title, zero image height and no
      // padding, shadow or gradient.
      String image_back_color = "rgb(240,240,240)";
      String author_color = "rgb(120,120,120)";
      String postby_color = "rgb(120,120,120)";
      String postdate_colot = "rgb(120,120,120)";
      String title_color = "black";
      String image_he_per = "0";
      String text_shado_title = " ";
      String liner = " ";

      document = document.replace("KEYPANDING_BOTTOM", "0").replace("KEYPANDING_TOP", "0").replace("KEYIMAGEBACKCOLOR", image_back_color).replace("KEYTITLE_COLOR", title_color).replace("KEYIMAGEhPer", image_he_per).replace("KEYTEXT_SHADO_TITLE", text_shado_title).replace("KEYAUTHOR_COLOR", author_color).replace("KEYAUTHOR_BY_COLOR", postby_color).replace("KEYPOSTDATET_COLOR", postdate_colot).replace("KEYLINER", liner);
    }
    Date dateObj = new Date(article.realmGet$publishedDate()*1000L);
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    String dateString = df.format(dateObj);
    Date dateObj2 = null;
    try {
      dateObj2 = df.parse(dateString);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    Calendar c_conversionDate = Calendar.getInstance();
    c_conversionDate.setTimeInMillis(article.realmGet$publishedDate()*1000L);
    SimpleDateFormat outputDate = new SimpleDateFormat("hh:mm aa");
    String dateNow = outputDate.format(article.realmGet$publishedDate());
    dateNow = dateNow.replace("AM", "am");
    dateNow = dateNow.replace("PM", "pm");
    TimeZone tz = c_conversionDate.getTimeZone();
    String postTimeZone_ = tz.getDisplayName(tz.inDaylightTime(dateObj2), TimeZone.SHORT);

    // PrettyTime gives relative text, e.g. a date three hours before now becomes '3 hours ago'.
    String published = prettyTime.format(new Date(article.realmGet$publishedDate()*1000L));
    // String.replace swaps every literal occurrence. The _COLOR placeholders were filled above, so
    // KEYTITLE, KEYAUTHOR and KEYPOSTDATE cannot match inside them here. KEYCONTENT takes the
    // article's raw content, not the displayable content given to the template.
    String html = document.replace("KEYTITLE", article.realmGet$title())
        .replace("KEYAUTHOR", article.realmGet$author())
        .replace("KEYPOSTDATE", published)
        .replace("KEYCONTENT", article.realmGet$content());
    if (mWebView != null) {
      // hide the featured image in the content when it is shown in the header

      if (featuredImage) {
        String suffix = "class=\"rtecenter\"";
        if (html.contains(suffix)) {
          // replaceFirst treats its argument as a regex, but it holds no special characters, so
          // only the first occurrence of the class attribute gets the display none style.
          html = html.replaceFirst("class=\"rtecenter\"", "class=\"rtecenter\" style=\"display: none\"");
        }
      }

      // Image style paths point to the medium style: 'files/styles/large_2x/public',
      // 'files/styles/xlarge/public' and 'files/styles/mediumplus/public' all become
      // 'files/styles/medium/public'.
      html = html.replaceAll("files/styles/(x?large[^/]*|medium(plus)?)/public", "files/styles/medium/public");

      String mainUrl = "https://www.news.example/";
      String forumUrl = "https://frm.news.example/";
      String deeplink = "imore://deeplink/";
      String forumDeeplink = "imoreforums://deeplink/";
      html = html.replace("href=\"" + mainUrl, "href=\"" + deeplink)
          .replace("href=\"" + forumUrl, "href=\"" + forumDeeplink);

      // Links to the bare and m. versions of the domain open in the app as well
      String bareUrl = mainUrl.replace("www.", "");
      String mobileUrl = mainUrl.replace("www.", "m.");
      html = html.replace("href=\"" + bareUrl, "href=\"" + deeplink)
          .replace("href=\"" + mobileUrl, "href=\"" + deeplink)
          .replace(mobileUrl, deeplink);

      DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
      // Taking the longer screen side keeps the height the same in both orientations, e.g. 1080 by
      // 2160 pixels gives 2160 * 1.5 = 3240 px.
      int width = Math.max(metrics.widthPixels, metrics.heightPixels);

      // The height is set only when the WebView sits in a LinearLayout; other parents keep their
      // layout params.
      if (mWebView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            (int) (width * 1.5)));
      }

      // The site root as base URL lets relative links and image paths in the content resolve
      // against the site.
      mWebView.loadDataWithBaseURL(mainUrl, html, "text/html", "utf-8", null);
    }
  }


  public void loadUrl(String url) {
    mWebView.loadUrl(url);
  }

  /**
   * Chosen at each build, so the stylesheet follows the theme in effect when an article is loaded.
   */
  private String getCssFilename() {
    return "file:///android_asset/" + (UiUtils.isNightTheme(mContext) ? "articles_dark.css" :
                                                         "articles_light.css");
  }

  /**
   * Scrolling down (y rising) hides the button, scrolling up shows it, and a change only in x
   * leaves it as it is.
   */
  public void hideFabWhenScroll(NestedScrollView nestedScrollView, FloatingActionButton fab) {
    nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
      if (y > oldY) {
        fab.hide();
      } else if (y < oldY) {
        fab.show();
      }
    });
  }

  private String buildDocument(String content, String title, String author, String published) {
    SimpleTemplate template = new SimpleTemplate(mContext, "article_template");
    // HashMap accepts null values, so a missing title or author goes into the map as null.
    Map<String, String> values = new HashMap<>(5);
    values.put("TITLE", title);
    values.put("AUTHOR", author);
    values.put("PUBLISHED", published);
    values.put("CONTENT", content);
    values.put("CSS_FILENAME", getCssFilename());
    return template.applyMapping(values);
  }

  private class ArticleWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      String videoId = YouTubeHelper.getVideoId(url);

      if (videoId != null) {
        SharedPreferences prefs = mContext.getSharedPreferences("iMorePrefs", Context.MODE_PRIVATE);
        boolean useYouTubeFullScreenSetting = prefs.getBoolean("pref_video_fullscreen", false);
        YouTubeHelper.launchPlayer(mContext, videoId, useYouTubeFullScreenSetting);
        return true;
      } else if (url.equals("https://www.news.example/_fullscreen")) {
        mListener.onGalleryLinkClicked();
        return true;
      }

      // A failed launch, such as no app handling the scheme, is printed and swallowed; the click
      // is still consumed.
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mContext.startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }

      return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Premium status is read fresh on each page finish, and the ad request comes before
      // onLoadFinished.
      UserPreferences prefs = new UserPreferences(mContext);
      if (!prefs.isPremium() && !isAdsLoaded) {
        isAdsLoaded = true;
        mListener.onLoadAds();
      }

      mListener.onLoadFinished();
    }
  }

  public class WebAppInterface {
    Context context;

    WebAppInterface(Context c) {
      context = c;
    }

    @JavascriptInterface
    public void showComments(String s, String toast) {
      mListener.onCommentsClicked();
    }
  }
}
