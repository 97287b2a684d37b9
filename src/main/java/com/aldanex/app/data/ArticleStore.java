/*
 * Reads assets/articles.json once, in the constructor, into a JSONArray that both lookups then
 * scan. getArticles wraps every entry as a list row, in file order. getArticle builds the full
 * article for the first entry whose nid matches.
 */
package com.aldanex.app.data;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stands in for the feed that the full app syncs from the site: the articles shipped in
 * assets/articles.json, in their order.
 */
public class ArticleStore {
  private final JSONArray articles;

  public ArticleStore(Context context) {
    try (Scanner scanner = new Scanner(context.getAssets().open("articles.json"), "UTF-8")) {
      // The \A delimiter makes next() return the whole stream as one token.
      articles = new JSONArray(scanner.useDelimiter("\\A").next());
    } catch (IOException | JSONException e) {
      // A missing or malformed asset makes construction fail with IllegalStateException.
      throw new IllegalStateException(e);
    }
  }

  public ArrayList<RealmArticleSlim> getArticles() {
    ArrayList<RealmArticleSlim> list = new ArrayList<>();
    for (int i = 0; i < articles.length(); i++) {
      list.add(new RealmArticleSlim(articles.optJSONObject(i)));
    }
    return list;
  }

  public RealmArticle getArticle(long nid) {
    for (int i = 0; i < articles.length(); i++) {
      if (articles.optJSONObject(i).optLong("nid") == nid) {
        return new RealmArticle(articles.optJSONObject(i));
      }
    }
    // No entry with that nid gives null.
    return null;
  }
}
