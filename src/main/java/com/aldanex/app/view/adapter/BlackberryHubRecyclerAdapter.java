/*
 * Adapter for a hub feed whose list mixes two fixed header rows with article rows. setItems puts
 * two empty placeholder items at the front, so list indices and adapter positions stay equal. The
 * view type then depends on position alone: 0 for the KEY2 header, 1 for the KEYone and Motion
 * header, 2 for the featured article and 3 onward for standard rows. Article rows and header
 * buttons report clicks to the OnItemClick listener, and getVisibleNews reads the nids of the rows
 * now on screen.
 */
package com.aldanex.app.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldanex.app.R;
import com.aldanex.app.data.Article;
import com.aldanex.app.data.Device;
import com.aldanex.app.data.RealmArticleSlim;
import com.aldanex.app.util.DeviceBuilder;
import com.aldanex.app.util.DrupalUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class BlackberryHubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * getItemViewType assigns these constants by position, never by item content.
   */
  private static final int FEATURED = 0;
  private static final int STANDARD = 1;
  private static final int HEADER = 2;
  private static final int SPECIAL_HEADER = 3;

  private Context context;
  private List<RealmArticleSlim> mValues;
  private OnItemClick mListener;

  public BlackberryHubRecyclerAdapter(Context context) {
    this.context = context;
    mValues = new ArrayList<>();
  }

  /**
   * Mutates the caller's list. Passing the same list again inserts two more placeholders at index 0.
   */
  public void setItems(ArrayList<RealmArticleSlim> items) {
    // placeholder first rows for the special header and the header
    items.add(0, new RealmArticleSlim());
    // Both inserts go to index 0, so the second placeholder lands at 0 and the first moves to 1.
    // The caller's list is kept by reference, so its later changes appear here after the next
    // notify.
    items.add(0, new RealmArticleSlim());
    mValues = items;
    // A full refresh rebinds every row, both headers included.
    notifyDataSetChanged();
  }

  /**
   * Every click handler uses mListener without a null check, so this must be called before any row
   * can be clicked.
   */
  public void setOnItemClick(OnItemClick listener) {
    mListener = listener;
  }

  /**
   * Returns the nids at the visible positions. Header positions are included, so positions 0 and 1
   * contribute the placeholders' nids.
   */
  public List<Long> getVisibleNews(LinearLayoutManager llm) {
    // With nothing laid out, both positions are RecyclerView.NO_POSITION (-1): the start is
    // clamped to 0, the end stays -1 and the loop yields an empty list. For visible positions 0 to
    // 4 the result holds five nids, the first two from the placeholders.
    int pos1 = llm.findFirstVisibleItemPosition();
    if (pos1 < 0) {
      pos1 = 0;
    }
    int pos2 = llm.findLastVisibleItemPosition();

    List<Long> ids = new ArrayList<>();
    for (int i = pos1; i <= pos2; i++) {
      // Positions past the end of the list are skipped rather than throwing.
      if (i >= mValues.size()) continue;
      if (mValues.get(i) != null)
        ids.add(mValues.get(i).realmGet$nid());
    }
    return ids;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;

    // Featured and standard rows share ViewHolder and its binding and differ only in the inflated
    // layout.
    switch (viewType) {
      case SPECIAL_HEADER:
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blackberry_hub_top_header, parent, false);
        return new SpecialHeaderViewHolder(view);
      case HEADER:
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blackberry_hub_header, parent, false);
        return new HeaderViewHolder(view);
      case FEATURED:
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_home_main_new, parent, false);
        return new ViewHolder(view);
      default: // standard
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_home_news_item_row, parent, false);
        return new ViewHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof ViewHolder) {
      ViewHolder viewHolder = (ViewHolder) holder;
      // Only positions 2 and up reach here. Positions 0 and 1 hold the headers' placeholders.
      final RealmArticleSlim item = mValues.get(position);

      viewHolder.titleView.setText(item.realmGet$title());
      viewHolder.epigraph.setText(item.realmGet$badge());
      viewHolder.authorView.setText(context.getString(R.string.news_item_row_author, item.realmGet$author()));

      PrettyTime prettyTime = new PrettyTime();
      viewHolder.dateView.setText(prettyTime.format(new Date(item.realmGet$publishedDate()*1000L)));

      int count = item.realmGet$commentCount();
      // Counts of 1000 or more are shortened: 999 shows '999', 1000 shows '1k+'.
      String commentCountString = count >= 1000 ? "1k+" : String.valueOf(count);
      viewHolder.commentView.setText(context.getString(R.string.news_item_row_comments, commentCountString));

      // The hero image URL goes through DrupalUtils.rewriteImageUrl with 'w400h400crop' and is
      // scaled with fitCenter into the row's image.
      Glide.with(context)
      .load(DrupalUtils.rewriteImageUrl(item.getHeroImage(), "w400h400crop"))
      .fitCenter()
      .into(viewHolder.heroImageView);

      viewHolder.commentView.setVisibility(View.GONE);
      // A row layout may lack the icon view, in which case findViewById left it null.
      if (viewHolder.commentIcon != null)
        viewHolder.commentIcon.setVisibility(View.GONE);

      // The listener captures this bind's item, so a recycled row reports the article it shows
      // now, converted with toLegacy.
      viewHolder.mView.setOnClickListener((v) -> {
        mListener.itemClicked(item.toLegacy());
      });

    } else if (holder instanceof HeaderViewHolder) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
      // Both devices are built on each bind and captured by the listeners, so one listener method
      // serves both halves of the header with a different Device.
      Device keyone = new DeviceBuilder(Device.Type.BB_KEYONE).build();
      Device motion = new DeviceBuilder(Device.Type.BB_MOTION).build();
      headerViewHolder.guideViewKeyone.setOnClickListener(v -> {
        mListener.onGuideClicked(keyone);
      });
      headerViewHolder.questionsViewKeyone.setOnClickListener(v -> {
        mListener.onQuestionsClicked(keyone);
      });
      headerViewHolder.forumViewKeyone.setOnClickListener(v -> {
        mListener.onForumsClicked(keyone);
      });
      headerViewHolder.storeViewKeyone.setOnClickListener(v -> {
        mListener.onStoreClicked(keyone);
      });
      headerViewHolder.videosViewKeyone.setOnClickListener(v -> {
        mListener.onVideosClicked(keyone);
      });

      headerViewHolder.guideViewMotion.setOnClickListener(v -> {
        mListener.onGuideClicked(motion);
      });
      headerViewHolder.questionsViewMotion.setOnClickListener(v -> {
        mListener.onQuestionsClicked(motion);
      });
      headerViewHolder.forumViewMotion.setOnClickListener(v -> {
        mListener.onForumsClicked(motion);
      });
      headerViewHolder.storeViewMotion.setOnClickListener(v -> {
        mListener.onStoreClicked(motion);
      });
      headerViewHolder.videosViewMotion.setOnClickListener(v -> {
        mListener.onVideosClicked(motion);
      });
    } else if (holder instanceof SpecialHeaderViewHolder) {
      SpecialHeaderViewHolder specialHeaderViewHolder = (SpecialHeaderViewHolder) holder;
      Device key2 = new DeviceBuilder(Device.Type.BB_KEY2).build();
      // The disclaimer view is hidden on every bind.
      specialHeaderViewHolder.disclaimerView.setVisibility(View.GONE);
      specialHeaderViewHolder.guideView.setOnClickListener(v -> {
        mListener.onGuideClicked(key2);
      });
      specialHeaderViewHolder.questionsView.setOnClickListener(v -> {
        mListener.onQuestionsClicked(key2);
      });
      specialHeaderViewHolder.forumView.setOnClickListener(v -> {
        mListener.onForumsClicked(key2);
      });
      specialHeaderViewHolder.storeView.setOnClickListener(v -> {
        mListener.onStoreClicked(key2);
      });
      specialHeaderViewHolder.videosView.setOnClickListener(v -> {
        mListener.onVideosClicked(key2);
      });
    }
  }

  private void onDisclaimerClick(View view) {
    mListener.onDisclaimerClicked();
  }

  @Override
  public int getItemCount() {
    return mValues.size();
  }

  @Override
  public int getItemViewType(int position) {
    // A list of two placeholders and four articles yields types 3, 2, 0, 1, 1, 1.
    switch (position) {
      case 0:
        return SPECIAL_HEADER;
      case 1:
        return HEADER;
      case 2:
        return FEATURED;
      default:
        return STANDARD;
    }
  }

  /**
   * Bound by ButterKnife in the constructor; header_button_1 to 4 map to forum, questions, store
   * and videos, the same order HeaderViewHolder uses for its _keyone and _motion ids.
   */
  static class SpecialHeaderViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.header_button_1) View forumView;
    @BindView(R.id.header_button_2) View questionsView;
    @BindView(R.id.header_button_3) View storeView;
    @BindView(R.id.header_button_4) View videosView;
    @BindView(R.id.disclaimer) View disclaimerView;
    @BindView(R.id.guide_item) View guideView;

    SpecialHeaderViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  static class HeaderViewHolder extends RecyclerView.ViewHolder {
    final View guideViewKeyone;
    final View questionsViewKeyone;
    final View forumViewKeyone;
    final View storeViewKeyone;
    final View videosViewKeyone;
    final View guideViewMotion;
    final View questionsViewMotion;
    final View forumViewMotion;
    final View storeViewMotion;
    final View videosViewMotion;

    /**
     * The inflated layout must contain all ten ids, since onBindViewHolder sets a listener on each
     * view without a null check.
     */
    HeaderViewHolder(View itemView) {
      super(itemView);
      guideViewKeyone = itemView.findViewById(R.id.guide_item_keyone);
      questionsViewKeyone = itemView.findViewById(R.id.header_button_2_keyone);
      forumViewKeyone = itemView.findViewById(R.id.header_button_1_keyone);
      storeViewKeyone = itemView.findViewById(R.id.header_button_3_keyone);
      videosViewKeyone = itemView.findViewById(R.id.header_button_4_keyone);

      guideViewMotion = itemView.findViewById(R.id.guide_item_motion);
      questionsViewMotion = itemView.findViewById(R.id.header_button_2_motion);
      forumViewMotion = itemView.findViewById(R.id.header_button_1_motion);
      storeViewMotion = itemView.findViewById(R.id.header_button_3_motion);
      videosViewMotion = itemView.findViewById(R.id.header_button_4_motion);
    }
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public final TextView titleView;
    public final TextView authorView;
    public final TextView commentView;
    public final TextView dateView;
    public final ImageView heroImageView;
    public final ImageView commentIcon;
    public final TextView epigraph;

    public ViewHolder(View view) {
      super(view);
      // mView is the container found by id, not the row root, so only that container receives the
      // item click.
      mView = view.findViewById(R.id.news_containter);
      titleView = view.findViewById(R.id.news_heading);
      authorView = view.findViewById(R.id.news_by);
      commentView = view.findViewById(R.id.news_comment_count);
      dateView = view.findViewById(R.id.news_published_date);
      epigraph = view.findViewById(R.id.news_epigraph);
      heroImageView = view.findViewById(R.id.news_hero_image);
      commentIcon = view.findViewById(R.id.news_comment_icon);
    }
  }

  /**
   * Header callbacks pass the Device whose section was tapped: KEY2 from the top header, KEYone or
   * Motion from the second.
   */
  public interface OnItemClick {
    void itemClicked(Article item);
    void onGuideClicked(Device device);
    void onQuestionsClicked(Device device);
    void onForumsClicked(Device device);
    void onStoreClicked(Device device);
    void onVideosClicked(Device device);
    void onDisclaimerClicked();
  }
}
