/*
 * Exposes store and store-service lists as RxJava streams, using a local database as a cache in
 * front of ATStoreManager's network calls. Stores are read from the database first and fetched
 * from the network only when it is empty. The fetched result is then written back with
 * ATDBStore.resetAndInsert. updateCachedStores forces that refresh in the background. Services are
 * emitted twice, first from the database and then from the network after the database is updated.
 */
package com.dorvitor.talmeria.common.store;

import android.location.Location;
import android.os.SystemClock;

import com.dorvitor.talmeria.common.store.model.ATDBService;
import com.dorvitor.talmeria.common.store.model.ATDBStore;
import com.dorvitor.talmeria.common.store.model.ATStore;
import com.dorvitor.talmeria.common.store.model.ATStoreService;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ATStoreAction {

    public static Single<Map<Integer, ATStore>> getStores(final Location currentLocation) {

        // fromCallable defers all work until subscription and runs it on the subscriber's
        // scheduler; any exception, including a network ATError, fails the Single.
        return Single.fromCallable(new Callable<Map<Integer, ATStore>>() {
            @Override
            public Map<Integer, ATStore> call() throws Exception {

                // on appelle la db
                Map<Integer, ATStore> storesDb = ATDBStore.getAll(currentLocation);
                // Only an empty store table triggers the network call; a non-empty table is
                // returned even if stale.
                if (storesDb.size() <= 0) {

                    storesDb = new ATStoreManager().getStores();
                    // Distances are computed here only for freshly fetched stores and only when a
                    // location is given; database results receive the location through getAll.
                    if (currentLocation != null) {
                        for (ATStore store : storesDb.values()) {
                            store.refreshDst(currentLocation);
                        }
                    }
                    // Replaces the whole table so later calls are served locally.
                    ATDBStore.resetAndInsert(storesDb);

                }

                return storesDb;
            }
        });
    }

    public static void updateCachedStores() {

        Completable observable = Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // récupère la liste des store
                Map<Integer, ATStore> storesDb = new ATStoreManager().getStores();

                // on reset la bdd
                ATDBStore.resetAndInsert(storesDb);
            }
        });
        // Subscribes on the io scheduler and ignores the result; a failure is only printed, and
        // the existing table stays unchanged when the fetch throws before resetAndInsert.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    public static Observable<List<ATStoreService>> getStoreServices() {

        // on fait l'appel à la db
        Observable<List<ATStoreService>> getLocalStoreService = Observable.fromCallable(new Callable<List<ATStoreService>>() {
            public List<ATStoreService> call() throws Exception {
                return ATDBService.getAll();
            }
        });

        // puis on fait l'appel réseau
        Observable<List<ATStoreService>> getUpdateStoreService = Observable.fromCallable(new Callable<List<ATStoreService>>() {
            public List<ATStoreService> call() throws Exception {

                // Short pause before the network request, while the cached list from the first
                // observable is shown.
                SystemClock.sleep(300);

                List<ATStoreService> serviceReeseau = new ATStoreManager().getStoresServices();
                ATDBService.updateOrInsert(serviceReeseau);

                return serviceReeseau;
            }
        });

        // maintenant on combine ces deux observables
        // l'idée c'est de speedup l'affichage de la liste des services
        return Observable.concat(getLocalStoreService, getUpdateStoreService);
    }
}
