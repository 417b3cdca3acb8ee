/*
 * Shows stores both on a map fragment and in a list inside a bottom sheet, with a details panel
 * for the selected store and a search field that filters the map. On creation it binds views,
 * starts location tracking and fires two background requests: one fills the static service table,
 * the other hands the stores to the map and builds the list adapter. The map fragment reports
 * selection, unselection and filter results back through StoreMapEvents, which toggle the details
 * panel and refresh the adapter. While resumed, location updates refresh distances on both map and
 * list, and pending requests are disposed when the screen is destroyed.
 */
package com.talmeria.pdp.store;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.base.SlidingActivity;
import com.talmeria.pdp.base.widget.SeparatorItemDecoration;
import com.talmeria.pdp.store.widget.StoreInformationLayout;
import com.talmeria.pdp.util.MyLocationManager;
import com.dorvitor.talmeria.common.store.ATStoreAction;
import com.dorvitor.talmeria.common.store.model.ATStore;
import com.dorvitor.talmeria.common.store.model.ATStoreService;
import com.dorvitor.tools.lib.Animations;
import com.google.android.gms.location.LocationListener;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoresActivity extends BaseActivity implements StoreMapFragment.StoreMapEvents,
        LocationListener {


    /**
     * Static table of services keyed by id, shared by every instance and read by
     * getSelectedStoreService; a service id seen again overwrites the earlier entry.
     */
    public static Map<Integer, ATStoreService> services = new HashMap<>();
    @InjectView(R.id.store_list)
    RecyclerView storeList;
    @InjectView(R.id.layout_store_information)
    View storeDetails;
    @InjectView(R.id.store_information)
    StoreInformationLayout storeInformation;
    @InjectView(R.id.bottom_sheet)
    View bottomSheet;
    @InjectView(R.id.clear_search)
    View imageClearSearch;
    @InjectView(R.id.search)
    EditText inputSearch;

    /**
     * May be null when the layout has no map fragment, so every use is guarded.
     */
    private StoreMapFragment storeMapFragment;
    /**
     * Null until the stores request succeeds; callbacks that arrive earlier skip the list.
     */
    private StoreAdapter storeAdapter;
    /**
     * The stores and services requests, disposed with the screen so that a late answer never
     * reaches a destroyed screen.
     */
    private final CompositeDisposable requests = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores, R.layout.layout_parent);

        // Must run before any bound field is touched below.
        ButterKnife.inject(this);

        storeList.addItemDecoration(new SeparatorItemDecoration(this, Color.parseColor("#EDE2CE"), 1f));

        storeMapFragment = (StoreMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_view);

        ATStore starterStore = null;
        // An optional "store" extra is preselected on the map once the stores have loaded.
        if (getIntent().hasExtra("store")) {
            starterStore = getIntent().getParcelableExtra("store");
        }

        // Started before processGetStores, which asks the manager for its last known location.
        MyLocationManager.getInstance().initLocationService(this);

        // Both requests run at the same time, so services may arrive before or after the adapter
        // exists.
        processGetServices();

        processGetStores(starterStore);

        // Each layout pass of the list recomputes the bottom sheet size, since the list height
        // changes as rows are added or filtered.
        storeList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                synchronizeViewBottomHeight();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location callbacks are only registered between onResume and onPause.
        MyLocationManager.getInstance().addGPSCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLocationManager.getInstance().removeGPSCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requests.dispose();
    }

    /**
     * The close button hides the details and zooms to the default view if the search is empty,
     * otherwise to the markers left after filtering; clearing the search text also fires
     * filterStores through the text watcher.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_close:
                hideStoreInformation();
                String search = inputSearch.getText().toString().trim();
                if (storeMapFragment != null) {
                    if (search.isEmpty()) {
                        storeMapFragment.zoomToDefaultView(true);
                    } else {
                        storeMapFragment.zoomOnVisibleMarkers();
                    }
                }
                break;
            case R.id.clear_search:
                inputSearch.setText("");
                if (storeMapFragment != null) {
                    storeMapFragment.zoomToDefaultView(true);
                }
                break;
        }
    }

    /**
     * With details showing, Back acts like the close button instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (storeDetails.getVisibility() == View.VISIBLE) {
            hideStoreInformation();
            String search = inputSearch.getText().toString().trim();
            if (storeMapFragment != null) {
                if (search.isEmpty()) {
                    storeMapFragment.zoomToDefaultView(true);
                } else {
                    storeMapFragment.zoomOnVisibleMarkers();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Any text change unselects the current store first; the clear icon is shown only while the
     * text is non-empty, and the filter text is passed untrimmed.
     */
    @OnTextChanged
    public void filterStores(final SpannableStringBuilder editable) {
        onStoreUnselected();

        if (storeMapFragment != null) {
            storeMapFragment.filterStores(editable.toString());
        }

        if (editable.toString().isEmpty()) {
            imageClearSearch.setVisibility(View.GONE);
        } else {
            imageClearSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Locations that arrive before the stores have loaded are dropped.
        if (storeAdapter == null || storeMapFragment == null)
            return;

        storeMapFragment.updateStoreDistance(location);
        storeAdapter.notifyDataSetChanged(location);
    }

    @Override
    public void onStoreSelected(ATStore selectedStore) {
        // The list sheet is hidden while details show; hideStoreInformation makes it visible
        // again.
        bottomSheet.setVisibility(View.GONE);
        displayStoreInformation(selectedStore);
    }

    @Override
    public void onStoreUnselected() {
        hideStoreInformation();
    }

    @Override
    public void onStoresUpdated(Map<Integer, ATStore> stores) {
        if (storeAdapter != null) {
            storeAdapter.setStores(stores);
            synchronizeViewBottomHeight();
        }
    }

    public void processGetServices() {
        ATStoreAction.getStoreServices()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Observer<List<ATStoreService>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        requests.add(d);
                    }

                    @Override
                    public void onNext(List<ATStoreService> value) {
                        for (ATStoreService service : value) {
                            services.put(service.id, service);
                        }

                        // Rows are redrawn so they can pick up the newly loaded services.
                        if (storeAdapter != null) {
                            storeAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void processGetStores(final ATStore store) {

        ATStoreAction.getStores(MyLocationManager.getInstance().getLastKnowLocation())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Map<Integer, ATStore>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        requests.add(d);
                    }

                    @Override
                    public void onSuccess(Map<Integer, ATStore> mapStore) {
                        if (storeMapFragment != null) {
                            storeMapFragment.setStores(mapStore);
                            // Preselection happens only after the map holds the stores, without
                            // animation.
                            if(store!=null){
                                storeMapFragment.selectStore(store,false);
                            }
                        }

                        // A fresh adapter is built from the same map the fragment received.
                        storeAdapter = new StoreAdapter(StoresActivity.this, mapStore);
                        storeList.setAdapter(storeAdapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The list stays without an adapter; the error popup tells why.
                        e.printStackTrace();
                        showErrorPopup(e.getMessage());
                    }
                });
    }

    private void displayStoreInformation(ATStore store) {
        storeInformation.displayStoreInformation(store);
        // Scrolls back to the top so a newly shown store does not open at the previous scroll
        // position.
        storeInformation.fullScroll(View.FOCUS_UP);
        Animations.fadeIn(storeDetails);
    }

    private void hideStoreInformation() {
        bottomSheet.setVisibility(View.VISIBLE);
        Animations.fadeOut(storeDetails);
    }

    @Override
    protected SlidingActivity.TransitionDirection getTransitionType() {
        return SlidingActivity.TransitionDirection.LEFT;
    }

    public void selectStore(ATStore store) {
        if (storeMapFragment != null) {
            storeMapFragment.selectStore(store,true);
        }
    }

    /**
     * Sizes the sheet from the list height: with minHeight 200px and maxHeight 600px, a 150px list
     * of 3 rows or a 400px list gets a wrapping sheet peeking at 150 or 400, while a 700px list,
     * or a short one with 7 or more rows, gets a fixed 600px sheet peeking at 200. Changes are
     * posted so they run after the current layout pass instead of inside it.
     */
    private void synchronizeViewBottomHeight() {

        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        final int maxHeight = getResources().getDimensionPixelSize(R.dimen.store_details_height);
        final int minHeight = getResources().getDimensionPixelSize(R.dimen.store_list_height);
        final int recycleHeight = storeList.getHeight();

        if (recycleHeight < minHeight && storeList.getChildCount() < 7) {
            bottomSheet.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams param = bottomSheet.getLayoutParams();
                    param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    bottomSheet.setLayoutParams(param);
                    bottomSheetBehavior.setPeekHeight(recycleHeight);
                }
            });
        } else if (minHeight <= recycleHeight && recycleHeight < maxHeight) {
            bottomSheet.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams param = bottomSheet.getLayoutParams();
                    param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    bottomSheet.setLayoutParams(param);
                    bottomSheetBehavior.setPeekHeight(recycleHeight);
                }
            });
        } else {
            bottomSheet.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams param = bottomSheet.getLayoutParams();
                    param.height = maxHeight;
                    bottomSheet.setLayoutParams(param);
                    bottomSheetBehavior.setPeekHeight(minHeight);
                }
            });
        }
    }

    /**
     * Keeps the order of the given ids and skips ids not in the table, so it returns an empty list
     * before services load; a null argument throws NullPointerException in the loop.
     */
    public static List<ATStoreService> getSelectedStoreService(List<Integer> servicesId) {

        List<ATStoreService> services = new ArrayList<>();

        for (Integer value : servicesId) {

            // The local list shadows the static field, hence the qualified name.
            ATStoreService service = StoresActivity.services.get(value);

            if (service != null)
                services.add(service);
        }

        return services;

    }


}
