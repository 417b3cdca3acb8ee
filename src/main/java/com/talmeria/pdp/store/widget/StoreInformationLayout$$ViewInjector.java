/*
 * Binds the views of the inflated store-information layout to the fields of a
 * StoreInformationLayout and clears them again. ButterKnife.inject, which
 * StoreInformationLayout.init calls with the layout as both target and source, reaches inject
 * here. inject looks up each view by resource id in source through the finder, casts it to the
 * field's declared type where one is needed, and stores it on target. reset sets the same fields
 * back to null, so the two methods must keep covering the same set of fields.
 */
package com.talmeria.pdp.store.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmeria.pdp.R;

/**
 * The type bound ties the injector to StoreInformationLayout, whose package-private fields it
 * writes directly, so it has to stay in the same package as that class.
 */
public class StoreInformationLayout$$ViewInjector<T extends StoreInformationLayout>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // viewStoreSchedule is declared as a plain View, so unlike the other sixteen fields it is
        // stored without a castView step.
        view = finder.findRequiredView(source, R.id.view_store_schedules, "field 'viewStoreSchedule'");
        target.viewStoreSchedule = view;
        view = finder.findRequiredView(source, R.id.store_name, "field 'selectedStoreName'");
        // castView converts the found view to the field's type, TextView here, and uses the id and
        // description only to word the error when the view has a different class.
        target.selectedStoreName = finder.castView(view, R.id.store_name, "field 'selectedStoreName'");
        view = finder.findRequiredView(source, R.id.store_distance, "field 'selectedStoreDistance'");
        target.selectedStoreDistance = finder.castView(view, R.id.store_distance, "field 'selectedStoreDistance'");
        view = finder.findRequiredView(source, R.id.store_address, "field 'selectedStoreAddress'");
        target.selectedStoreAddress = finder.castView(view, R.id.store_address, "field 'selectedStoreAddress'");
        view = finder.findRequiredView(source, R.id.store_schedules_title, "field 'selectedStoreSchedulesTitle'");
        target.selectedStoreSchedulesTitle = finder.castView(view, R.id.store_schedules_title, "field 'selectedStoreSchedulesTitle'");
        view = finder.findRequiredView(source, R.id.store_phone, "field 'selectedStorePhone'");
        target.selectedStorePhone = finder.castView(view, R.id.store_phone, "field 'selectedStorePhone'");
        view = finder.findRequiredView(source, R.id.store_postcode, "field 'selectedStorePostCode'");
        target.selectedStorePostCode = finder.castView(view, R.id.store_postcode, "field 'selectedStorePostCode'");
        view = finder.findRequiredView(source, R.id.store_services_title, "field 'storeServicesTitle'");
        target.storeServicesTitle = finder.castView(view, R.id.store_services_title, "field 'storeServicesTitle'");
        view = finder.findRequiredView(source, R.id.store_services, "field 'storeServices'");
        // The same castView call yields a RecyclerView here, because the generic return type is
        // inferred from the field being assigned.
        target.storeServices = finder.castView(view, R.id.store_services, "field 'storeServices'");
        view = finder.findRequiredView(source, R.id.button_path, "field 'storePath'");
        target.storePath = finder.castView(view, R.id.button_path, "field 'storePath'");
        // The seven day rows follow in Calendar order from Monday to Sunday. They only matter
        // while viewStoreSchedule, their container, is visible.
        view = finder.findRequiredView(source, R.id.monday_hours, "field 'selectedStoreOpenHoursMonday'");
        target.selectedStoreOpenHoursMonday = finder.castView(view, R.id.monday_hours, "field 'selectedStoreOpenHoursMonday'");
        view = finder.findRequiredView(source, R.id.tuesday_hours, "field 'selectedStoreOpenHoursTuesday'");
        target.selectedStoreOpenHoursTuesday = finder.castView(view, R.id.tuesday_hours, "field 'selectedStoreOpenHoursTuesday'");
        view = finder.findRequiredView(source, R.id.wednesday_hours, "field 'selectedStoreOpenHoursWednesday'");
        target.selectedStoreOpenHoursWednesday = finder.castView(view, R.id.wednesday_hours, "field 'selectedStoreOpenHoursWednesday'");
        view = finder.findRequiredView(source, R.id.thursday_hours, "field 'selectedStoreOpenHoursThursday'");
        target.selectedStoreOpenHoursThursday = finder.castView(view, R.id.thursday_hours, "field 'selectedStoreOpenHoursThursday'");
        view = finder.findRequiredView(source, R.id.friday_hours, "field 'selectedStoreOpenHoursFriday'");
        target.selectedStoreOpenHoursFriday = finder.castView(view, R.id.friday_hours, "field 'selectedStoreOpenHoursFriday'");
        view = finder.findRequiredView(source, R.id.saturday_hours, "field 'selectedStoreOpenHoursSaturday'");
        target.selectedStoreOpenHoursSaturday = finder.castView(view, R.id.saturday_hours, "field 'selectedStoreOpenHoursSaturday'");
        view = finder.findRequiredView(source, R.id.sunday_hours, "field 'selectedStoreOpenHoursSunday'");
        target.selectedStoreOpenHoursSunday = finder.castView(view, R.id.sunday_hours, "field 'selectedStoreOpenHoursSunday'");
    }

    @Override
    public void reset(T target) {
        target.viewStoreSchedule = null;
        target.selectedStoreName = null;
        target.selectedStoreDistance = null;
        target.selectedStoreAddress = null;
        target.selectedStoreSchedulesTitle = null;
        target.selectedStorePhone = null;
        target.selectedStorePostCode = null;
        target.storeServicesTitle = null;
        target.storeServices = null;
        target.storePath = null;
        target.selectedStoreOpenHoursMonday = null;
        target.selectedStoreOpenHoursTuesday = null;
        target.selectedStoreOpenHoursWednesday = null;
        target.selectedStoreOpenHoursThursday = null;
        target.selectedStoreOpenHoursFriday = null;
        target.selectedStoreOpenHoursSaturday = null;
        target.selectedStoreOpenHoursSunday = null;
    }
}
