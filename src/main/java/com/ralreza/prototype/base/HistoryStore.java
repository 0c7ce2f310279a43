/*
 * Keeps two lists in a private "history" preferences file, each as one string with entries joined
 * by newlines. Keywords are stored as given. Articles are stored as Base64 protobuf bytes, at most
 * 50. addArticle reads, reorders and rewrites the whole article list on each call.
 */
package com.ralreza.prototype.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.data.proto.FeedProto.Article;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the user searched for and the articles the user opened, newest first.
 */
@Singleton
public class HistoryStore {

    private static final int MAX_ARTICLES = 50;

    private final SharedPreferences preferences;

    @Inject
    public HistoryStore(Context context) {
        preferences = context.getSharedPreferences("history", Context.MODE_PRIVATE);
    }

    private List<String> read(String key) {
        String saved = preferences.getString(key, "");
        // An empty saved value gives an empty list, since splitting it would give one empty entry;
        // the list returned can be changed by the caller.
        return saved.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
    }

    public List<String> getKeywords() {
        return read("keywords");
    }

    public void saveKeywords(List<String> keywords) {
        preferences.edit().putString("keywords", TextUtils.join("\n", keywords)).apply();
    }

    public List<Article> getArticles() {
        List<Article> articles = new ArrayList<>();
        for (String saved : read("articles")) {
            try {
                articles.add(Article.parseFrom(Base64.decode(saved, Base64.NO_WRAP)));
            } catch (InvalidProtocolBufferException ignored) {
                // written by addArticle: always an article
            }
        }
        return articles;
    }

    /** Puts the article first, once. */
    public void addArticle(Article article) {
        List<Article> articles = getArticles();
        // Protobuf messages compare by value, so an equal article already in the list moves to the
        // front rather than appearing twice.
        articles.remove(article);
        articles.add(0, article);
        List<String> saved = new ArrayList<>();
        // Keeps the newest 50: adding a 51st distinct article drops the oldest.
        for (Article each : articles.subList(0, Math.min(MAX_ARTICLES, articles.size()))) {
            // NO_WRAP keeps each encoding free of newlines, so no entry can contain the separator.
            saved.add(Base64.encodeToString(each.toByteArray(), Base64.NO_WRAP));
        }
        preferences.edit().putString("articles", TextUtils.join("\n", saved)).apply();
    }
}
