/*
 * Serves three list screens, chosen by the "product" extra. Without a product it fetches all
 * categories off the main thread and shows them in a two-column grid in Category style. With an
 * ATMenuProduct it shows the fixed menu entries in Menu style without any request. With any other
 * product it fetches that category's products into a vertical Product-style list. Row clicks go
 * through onProductSelected, which opens another instance of this screen, a web view or
 * ProductActivity. Each request's Disposable goes into requests so onDestroy can cancel it.
 */
package com.talmeria.pdp.product;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.base.SlidingActivity;
import com.talmeria.pdp.base.WebViewActivity;
import com.dorvitor.talmeria.common.product.ATProductAction;
import com.dorvitor.talmeria.common.product.model.ATProduct;
import com.dorvitor.talmeria.common.product.model.ATProductCategory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ProductCategoryActivity extends BaseActivity implements CategoriesAdapter.OnItemSelected {

    @InjectView(R.id.list_category)
    RecyclerView listCategories;

    private CategoriesAdapter categoriesAdapter;

    /**
     * The screen's requests, disposed with it so that a late answer never reaches a destroyed
     * screen.
     */
    private final CompositeDisposable requests = new CompositeDisposable();

    /**
     * Names the extra that both this screen and ProductActivity read the product from.
     */
    public final String EXTRA_PRODUCT = "product";

    @Override
    protected SlidingActivity.TransitionDirection getTransitionType() {
        // Always slides from the left, on every platform version.
        return SlidingActivity.TransitionDirection.LEFT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout choice only tests for the key; if the extra holds null, initPage still loads
        // all categories, but into this vertical list.
        if (getIntent().hasExtra(EXTRA_PRODUCT)) {
            // Load product layout
            setContentView(R.layout.activity_product_category, R.layout.layout_parent_without_side_menu);
            displayToolbarNavigationIcon(true);
            ButterKnife.inject(this);
            listCategories.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        } else {
            // Load category layout
            setContentView(R.layout.activity_product_category, R.layout.layout_parent);
            ButterKnife.inject(this);
            // Top-level screen: a two-column grid, and the toolbar navigation icon is not turned
            // on.
            listCategories.setLayoutManager(new GridLayoutManager(this, 2));
        }

        initPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requests.dispose();
    }

    /**
     * Time of the last accepted click on the elapsedRealtime clock, which changes to the wall
     * clock do not shift; starting at 0 lets the first click through.
     */
    private long lastClickTime = 0;

    @Override
    public void onProductSelected(ATProduct product, CategoriesAdapter.ViewHolder holder) {
        // Drops clicks within 500 ms of the last accepted one: after an accepted click at 10000
        // ms, a tap at 10300 is ignored and one at 10600 passes. Ignored taps do not move
        // lastClickTime, so they cannot extend the window.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        if (product != null) {
            // Order matters: the menu entry that CategoriesAdapter appends is an ATMenuProduct
            // with a null slug, so it lands here and the new screen lists getMenuProducts. Those
            // entries have slugs, so they reach the web-view branch below.
            if (product instanceof ATProductCategory || product.getSlug() == null) {
                Intent intent = new Intent(this, ProductCategoryActivity.class);
                intent.putExtra(EXTRA_PRODUCT, product);
                startActivity(intent);

            } else if (product instanceof ATMenuProduct) {
                // Launch web view URL
                Intent intent = new Intent(this, WebViewActivity.class);
                // Menu entries keep their URL in the description, so that is what the web view
                // loads; the current screen title becomes the web view's title.
                intent.putExtra("url", product.getDescription());
                intent.putExtra("title", getTitleActivity());
                startActivity(intent);

            } else {
                Intent intent = new Intent(this, ProductActivity.class);
                intent.putExtra(EXTRA_PRODUCT, product);
                intent.putExtra("category_title", getTitleActivity());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Pairs the row's image with the shared transition name so the image animates
                    // into the product screen.
                    Pair<View, String> p1 = Pair.create((View) holder.categoryImage, getString(R.string.transition_id_product_image));
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, p1);
                    startActivity(intent, options.toBundle());

                } else {
                    startActivity(intent);
                }
            }
        }
    }

    private void initPage() {
        ATProduct product = null;
        if (getIntent().hasExtra(EXTRA_PRODUCT)) {
            product = getIntent().getParcelableExtra(EXTRA_PRODUCT);
        }

        if (product == null) {
            // Get all categories
            Observable<List<ATProduct>> productsObservable = ATProductAction.getCategories().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true);
            productsObservable.subscribe(new Observer<List<ATProduct>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    requests.add(d);
                    showLoadingPopup();
                }

                @Override
                public void onNext(List<ATProduct> categories) {
                    hideLoadingPopup();

                    // The first result creates the Category-style adapter, which appends the menu
                    // entry; later results refill that adapter, which appends it again.
                    if (categoriesAdapter == null) {
                        categoriesAdapter = new CategoriesAdapter(ProductCategoryActivity.this, categories);
                        categoriesAdapter.setOnItemSelected(ProductCategoryActivity.this);
                        listCategories.setAdapter(categoriesAdapter);

                    } else {
                        categoriesAdapter.notifyDataSetChanged(categories);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    hideLoadingPopup();

                    // Once created, the Category-style adapter holds at least the menu entry, so
                    // the error popup appears only when no result arrived before the error.
                    if (categoriesAdapter == null || categoriesAdapter.getItemCount() == 0) {
                        showErrorPopup(e.getMessage());
                    }
                }

                @Override
                public void onComplete() {
                }
            });
            
        } else if (product instanceof ATMenuProduct) {
            // The menu needs no request: its entries are built here and shown at once.
            hideLoadingPopup();
            List<ATProduct> products = ((ATMenuProduct) product).getMenuProducts();
            setTitle(product.getName());

            if (categoriesAdapter == null) {
                categoriesAdapter = new CategoriesAdapter(this, CategoriesAdapter.Style.Menu, products);
                categoriesAdapter.setOnItemSelected(this);
                listCategories.setAdapter(categoriesAdapter);

            } else {
                categoriesAdapter.notifyDataSetChanged(products);
            }

        } else {
            // Get products from the current category
            setTitle(product.getName());

            // Requests by the category's name and slug; unlike the categories fetch, an error here
            // can overtake items still queued for the main thread.
            final Observable<List<ATProduct>> productsObservable = ATProductAction.getProductsFromCategory(product.getName(), product.getSlug()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            productsObservable.subscribe(new Observer<List<ATProduct>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    requests.add(d);
                    showLoadingPopup();
                }

                @Override
                public void onNext(List<ATProduct> products) {
                    hideLoadingPopup();

                    if (categoriesAdapter == null) {
                        categoriesAdapter = new CategoriesAdapter(ProductCategoryActivity.this, CategoriesAdapter.Style.Product, products);
                        categoriesAdapter.setOnItemSelected(ProductCategoryActivity.this);
                        listCategories.setAdapter(categoriesAdapter);

                    } else {
                        categoriesAdapter.notifyDataSetChanged(products);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    hideLoadingPopup();

                    // Product style appends nothing, so an error also shows the popup when an
                    // earlier result was an empty list.
                    if (categoriesAdapter == null || categoriesAdapter.getItemCount() == 0) {
                        showErrorPopup(e.getMessage());
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }
}
