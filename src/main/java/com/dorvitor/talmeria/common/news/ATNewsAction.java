/*
 * Builds streams that emit news lists twice: first the rows cached in the local database for a
 * category, then a list fetched from the server, which also replaces that cache. The two
 * categories, home_slider and news, follow the same path and differ only in the category string
 * used for both the request and the cache.
 */
package com.dorvitor.talmeria.common.news;

import android.os.SystemClock;

import com.dorvitor.talmeria.common.news.model.ATDBNews;
import com.dorvitor.talmeria.common.news.model.ATNews;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

public class ATNewsAction {

    public static Observable<List<ATNews>> getFrontNews() {
        Observable<List<ATNews>> cache = Observable.fromCallable(new Callable<List<ATNews>>() {
            @Override
            public List<ATNews> call() throws Exception {
                return ATDBNews.getAll("home_slider");
            }
        });

        Observable<List<ATNews>> updatedData = Observable.fromCallable(new Callable<List<ATNews>>() {
            @Override
            public List<ATNews> call() throws Exception {
                // Because concat subscribes to this source only after the cached one completes,
                // the fetch starts after the cached list is emitted and waits a further 300 ms on
                // the subscribing thread; a failed fetch ends the stream with an error after that
                // cached list.
                SystemClock.sleep(300);
                List<ATNews> news = new ATNewsManager().getFrontNews();
                ATDBNews.updateOrInsert(news, "home_slider");
                return news;
            }
        });

        // Cached entries first, then the freshly fetched ones
        return Observable.concat(cache, updatedData);
    }

    public static Observable<List<ATNews>> getNews() {
        Observable<List<ATNews>> cache = Observable.fromCallable(new Callable<List<ATNews>>() {
            @Override
            public List<ATNews> call() throws Exception {
                return ATDBNews.getAll("news");
            }
        });

        Observable<List<ATNews>> data = Observable.fromCallable(new Callable<List<ATNews>>() {
            @Override
            public List<ATNews> call() throws Exception {
                SystemClock.sleep(300);
                List<ATNews> news = new ATNewsManager().getNews();
                ATDBNews.updateOrInsert(news, "news");
                return news;
            }
        });

        return Observable.concat(cache, data);
    }


}
