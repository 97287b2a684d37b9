/*
 * Serves as the app's start under Robolectric: sets up the hub screen at 360 by 640 dp and prints,
 * for each adapter position, the visible texts of that row. Rows are made with createViewHolder
 * and bindViewHolder called directly, so every position is printed, including rows the list has
 * not laid out on the small screen.
 */
package com.aldanex.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldanex.app.view.BlackberryHubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's start (mvn -q test -Dtest=Launch): runs the hub screen under Robolectric at a phone's
 * size and prints each row's texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {
  @Test
  public void start() {
    BlackberryHubActivity activity = Robolectric.setupActivity(BlackberryHubActivity.class);
    RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    RecyclerView.Adapter adapter = list.getAdapter();
    for (int position = 0; position < adapter.getItemCount(); position++) {
      // A new holder per position is bound without the list's layout, so nothing depends on which
      // rows fit on screen.
      RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
      adapter.bindViewHolder(row, position);
      StringBuilder texts = new StringBuilder("row " + position + ":");
      appendTexts(row.itemView, texts);
      System.out.println(texts);
    }
  }

  private static void appendTexts(View view, StringBuilder texts) {
    // A view that is not visible skips its whole subtree, so texts under GONE or INVISIBLE views
    // never appear.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      // Texts are joined with " | " after the "row N:" prefix, in depth-first order of children.
      texts.append(" | ").append(((TextView) view).getText());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        appendTexts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
