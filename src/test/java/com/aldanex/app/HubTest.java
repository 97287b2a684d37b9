/*
 * Robolectric tests of the hub screen at 400 by 1600 dp, a height at which all five rows are laid
 * out, so findViewHolderForAdapterPosition finds each of them. Each test starts a new
 * BlackberryHubActivity and reaches its RecyclerView as the first child of the content view. They
 * check row texts and order, the image URL given to Glide, the intents from article and header
 * taps, the nids reported as visible and Drupal image URL rewriting.
 */
package com.aldanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldanex.app.data.Device;
import com.aldanex.app.util.DeviceBuilder;
import com.aldanex.app.util.DrupalUtils;
import com.aldanex.app.view.ArticleActivity;
import com.aldanex.app.view.BlackberryHubActivity;
import com.aldanex.app.view.adapter.BlackberryHubRecyclerAdapter;
import com.bumptech.glide.request.GenericRequest;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ocpsoft.prettytime.PrettyTime;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HubTest {
  private BlackberryHubActivity activity;
  private RecyclerView list;

  @Before
  public void start() {
    activity = Robolectric.setupActivity(BlackberryHubActivity.class);
    list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  private View row(int position) {
    // Only rows that are laid out have a holder; for any other position this would throw a
    // NullPointerException.
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  private Intent click(View view) {
    view.performClick();
    // Gives the next intent the activity started, or null if the click started nothing.
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void showsEveryArticleInOrderUnderTheHeaders() throws Exception {
    // Two header rows come first, then the three stored articles in file order.
    assertEquals(5, list.getAdapter().getItemCount());
    assertEquals("BlackBerry KEY2", ((TextView) ((ViewGroup) row(0)).getChildAt(0)).getText());
    assertEquals("BlackBerry KEYone", ((TextView) ((ViewGroup) row(1)).getChildAt(0)).getText());
    View featured = row(2);
    assertEquals("KEY2 review: the keyboard phone grows up", text(featured, R.id.news_heading));
    assertEquals("Review", text(featured, R.id.news_epigraph));
    assertEquals("By Dana Reyes", text(featured, R.id.news_by));
    assertEquals(new PrettyTime().format(new Date(1797411600000L)), text(featured, R.id.news_published_date));
    assertEquals(View.GONE, featured.findViewById(R.id.news_comment_count).getVisibility());
    // Glide keeps its request in the image view's tag, and the request's private model field, read
    // here by reflection, holds the URL it was asked to load.
    GenericRequest<?, ?, ?, ?> request = (GenericRequest<?, ?, ?, ?>) featured.findViewById(R.id.news_hero_image).getTag();
    Field model = GenericRequest.class.getDeclaredField("model");
    model.setAccessible(true);
    // The hero URL must carry the w400h400crop style, in the form DrupalUtils.rewriteImageUrl
    // produces.
    assertEquals("https://www.news.example/sites/default/files/styles/w400h400crop/public/key2-hero.jpg",
        model.get(request));

    // The featured article and the plain one after it must use different view types.
    assertNotEquals(list.getAdapter().getItemViewType(2), list.getAdapter().getItemViewType(3));
    assertEquals("How to set up the convenience key", text(row(3), R.id.news_heading));
    assertEquals("Motion gets its security update", text(row(4), R.id.news_heading));
    assertEquals(View.GONE, row(4).findViewById(R.id.news_comment_icon).getVisibility());
  }

  @Test
  public void tappingAnArticleOpensItByNid() {
    Intent intent = click(row(3));
    assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
    // 102 is the nid of the row at position 3, passed on through Article.getNid.
    assertEquals(102L, intent.getLongExtra(ArticleActivity.EXTRA_NID, -1));
  }

  @Test
  public void headerButtonsOpenTheirPhonesPages() {
    // The ids are given in Device URL order (guide, questions, forums, store, videos), so
    // header_button_2 must open questions and header_button_1 the forums.
    assertOpensPages(row(0), new DeviceBuilder(Device.Type.BB_KEY2).build(), R.id.guide_item, R.id.header_button_2,
        R.id.header_button_1, R.id.header_button_3, R.id.header_button_4);
    assertOpensPages(row(1), new DeviceBuilder(Device.Type.BB_KEYONE).build(), R.id.guide_item_keyone,
        R.id.header_button_2_keyone, R.id.header_button_1_keyone, R.id.header_button_3_keyone,
        R.id.header_button_4_keyone);
    // Row 1 holds both the KEYone and the Motion buttons, told apart by their id suffixes.
    assertOpensPages(row(1), new DeviceBuilder(Device.Type.BB_MOTION).build(), R.id.guide_item_motion,
        R.id.header_button_2_motion, R.id.header_button_1_motion, R.id.header_button_3_motion,
        R.id.header_button_4_motion);
    // The disclaimer stays hidden, which is why onDisclaimerClicked never runs.
    assertEquals(View.GONE, row(0).findViewById(R.id.disclaimer).getVisibility());
  }

  private void assertOpensPages(View header, Device device, int... ids) {
    // This array's order must match the order of the ids the callers pass.
    String[] pages = {device.guideUrl, device.questionsUrl, device.forumsUrl, device.storeUrl, device.videosUrl};
    for (int i = 0; i < ids.length; i++) {
      Intent intent = click(header.findViewById(ids[i]));
      assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
      assertEquals(pages[i], intent.getStringExtra(ArticleActivity.EXTRA_URL));
    }
  }

  @Test
  public void visibleNewsGivesTheNidsOnScreen() {
    BlackberryHubRecyclerAdapter adapter = (BlackberryHubRecyclerAdapter) list.getAdapter();
    // Each header position reports nid 0, because its row is the empty RealmArticleSlim that the
    // adapter puts in place of headers.
    assertEquals(Arrays.asList(0L, 0L, 101L, 102L, 103L),
        adapter.getVisibleNews((LinearLayoutManager) list.getLayoutManager()));
  }

  @Test
  public void drupalImagesTakeTheGivenStyle() {
    // The style goes in after /files/, and an existing style segment is replaced, not nested.
    assertEquals("https://x/files/styles/s/public/a.jpg", DrupalUtils.rewriteImageUrl("https://x/files/a.jpg", "s"));
    assertEquals("https://x/files/styles/s/public/a.jpg",
        DrupalUtils.rewriteImageUrl("https://x/files/styles/large/public/a.jpg", "s"));
    // A null URL passes through as null.
    assertNull(DrupalUtils.rewriteImageUrl(null, "s"));
  }
}
