/*
 * Shows a vertical list of news items fetched in the background and opens a detail screen when one
 * is tapped. onCreate inflates the layout, binds listNews through ButterKnife, sets a layout
 * manager and then calls initPage. The observer in initPage creates the NewsAdapter on the first
 * result and refills it on later ones. The activity registers itself as the adapter's
 * OnItemSelected listener, so row taps come back to onNewsSelected, which hands the item to
 * NewsDetailsActivity under the "news" key.
 */
package com.talmeria.pdp.news;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.base.SlidingActivity;
import com.dorvitor.talmeria.common.news.ATNewsAction;
import com.dorvitor.talmeria.common.news.model.ATNews;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NewsActivity extends BaseActivity implements NewsAdapter.OnItemSelected {

    @InjectView(R.id.list_category)
    RecyclerView listNews;

    private NewsAdapter newsAdapter;

    @Override
    protected SlidingActivity.TransitionDirection getTransitionType() {
        return SlidingActivity.TransitionDirection.LEFT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_category, R.layout.layout_parent);

        // Must run after setContentView so list_category exists, and before listNews is used
        // below.
        ButterKnife.inject(this);

        listNews.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        initPage();
    }

    @Override
    public void onNewsSelected(final ATNews news, final NewsAdapter.ViewHolder holder) {
        if (news != null) {

            Intent intent = new Intent(this, NewsDetailsActivity.class);
            intent.putExtra("news", news);

            // On Lollipop and later the row's image is paired with the shared transition name so
            // it animates into the detail screen's image; older versions start the screen plainly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Pair<View, String> p1 = Pair.create((View) holder.newsImage, getString(R.string.transition_id_product_image));

                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, p1);
                startActivity(intent, options.toBundle());
            } else {
                startActivity(intent);

            }
        }
    }

    protected void initPage(){

        ATNewsAction.getNews()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Observer<List<ATNews>>() {
                    public void onComplete() {}

                    public void onSubscribe(Disposable d) {
                        showLoadingPopup();
                    }

                    public void onNext(List<ATNews> news) {
                        hideLoadingPopup();


                        // The adapter keeps the first list it receives; later results replace that
                        // list's contents instead of creating a new adapter.
                        if (newsAdapter == null){
                            newsAdapter = new NewsAdapter(NewsActivity.this, news);
                            newsAdapter.setOnItemSelected(NewsActivity.this);
                            listNews.setAdapter(newsAdapter);
                        } else {
                            newsAdapter.notifyDataSetChanged(news);
                        }
                    }

                    public void onError(Throwable e) {
                        hideLoadingPopup();

                        // The error popup appears only when nothing is on screen, so a failed
                        // refresh leaves existing items visible.
                        if (newsAdapter == null || newsAdapter.getItemCount() == 0){
                            showErrorPopup(e.getMessage());
                        }
                    }
                });
    }
}
