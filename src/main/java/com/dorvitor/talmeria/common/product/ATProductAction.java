/*
 * Exposes product data as RxJava sources that fetch from the server through ATProductManager and
 * refresh the local database before emitting. Nothing runs until a subscriber arrives. The
 * blocking network and database work happens on whatever scheduler the caller subscribes on.
 */
package com.dorvitor.talmeria.common.product;

import android.os.SystemClock;

import com.dorvitor.talmeria.common.product.model.ATDBProduct;
import com.dorvitor.talmeria.common.product.model.ATDBProductCategory;
import com.dorvitor.talmeria.common.product.model.ATProduct;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

public class ATProductAction {

    public static Observable<List<ATProduct>> getCategories() {
        Observable<List<ATProduct>> cache = Observable.fromCallable(new Callable<List<ATProduct>>() {
            @Override
            public List<ATProduct> call() throws Exception {
                return ATDBProductCategory.getAll();
            }
        });

        Observable<List<ATProduct>> updatedData = Observable.fromCallable(new Callable<List<ATProduct>>() {
            @Override
            public List<ATProduct> call() throws Exception {
                SystemClock.sleep(300);
                List<ATProduct> list = new ATProductManager().getCategories();
                ATDBProductCategory.updateOrInsert(list);
                return list;
            }
        });

        // concat emits the cached categories first and only then runs the network fetch, so
        // subscribers get two lists; if the fetch fails, the error arrives after the cached list.
        return Observable.concat(cache, updatedData);
    }

    public static Observable<List<ATProduct>> getProductsFromCategory(final String categoryId, final String slug) {
        return Observable.fromCallable(new Callable<List<ATProduct>>() {
            @Override
            public List<ATProduct> call() throws Exception {
                List<ATProduct> list = new ATProductManager().getProducts(slug);
                // The fetch runs before the delete, so a failed request leaves that category's
                // stored products untouched.
                ATDBProduct.delete(categoryId);
                ATDBProduct.updateOrInsert(list);
                return list;
            }
        });
    }

    public static Single<List<ATProduct>> getProducts() {
        return Single.fromCallable(new Callable<List<ATProduct>>() {
            @Override
            public List<ATProduct> call() throws Exception {
                List<ATProduct> list = new ATProductManager().getProducts();
                // All stored products are wiped before the fresh list is stored, so the store ends
                // up holding exactly what the server returned.
                ATDBProduct.deleteAll();
                ATDBProduct.updateOrInsert(list);
                return list;
            }
        });
    }

}
