/*
 * A ScrollView that inflates the store-information layout into itself, binds its child views, and
 * fills them from one ATStore. Every constructor runs init, so the views are inflated and bound
 * before displayStoreInformation can touch them. displayStoreInformation shows the name, street,
 * distance, postcode with town, and an optional phone number. It then loads the selected services
 * into a RecyclerView, shows or hides the weekly opening hours, and makes the path button start
 * navigation to the store's coordinates.
 */
package com.talmeria.pdp.store.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talmeria.pdp.R;
import com.talmeria.pdp.store.ServicesAdapter;
import com.talmeria.pdp.store.StoresActivity;
import com.dorvitor.talmeria.common.store.model.ATSchedule;
import com.dorvitor.talmeria.common.store.model.ATStore;
import com.dorvitor.talmeria.common.store.model.ATStoreService;
import com.dorvitor.talmeria.common.user.model.ATAddress;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Each annotated field holds the view whose id is given in its annotation. The injector assigns
 * all of them during init.
 */
public class StoreInformationLayout extends ScrollView {
    @InjectView(R.id.store_name)
    TextView selectedStoreName;
    @InjectView(R.id.store_distance)
    TextView selectedStoreDistance;
    @InjectView(R.id.store_address)
    TextView selectedStoreAddress;
    @InjectView(R.id.store_schedules_title)
    TextView selectedStoreSchedulesTitle;
    @InjectView(R.id.store_phone)
    TextView selectedStorePhone;
    @InjectView(R.id.store_postcode)
    TextView selectedStorePostCode;
    @InjectView(R.id.store_services_title)
    TextView storeServicesTitle;
    @InjectView(R.id.store_services)
    RecyclerView storeServices;
    @InjectView(R.id.button_path)
    TextView storePath;
    /**
     * Holds the seven day rows and is shown only when the store has a non-empty schedule map.
     */
    @InjectView(R.id.view_store_schedules)
    View viewStoreSchedule;
    @InjectView(R.id.monday_hours)
    TextView selectedStoreOpenHoursMonday;
    @InjectView(R.id.tuesday_hours)
    TextView selectedStoreOpenHoursTuesday;
    @InjectView(R.id.wednesday_hours)
    TextView selectedStoreOpenHoursWednesday;
    @InjectView(R.id.thursday_hours)
    TextView selectedStoreOpenHoursThursday;
    @InjectView(R.id.friday_hours)
    TextView selectedStoreOpenHoursFriday;
    @InjectView(R.id.saturday_hours)
    TextView selectedStoreOpenHoursSaturday;
    @InjectView(R.id.sunday_hours)
    TextView selectedStoreOpenHoursSunday;

    public StoreInformationLayout(Context context) {
        super(context);
        init();
    }

    public StoreInformationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StoreInformationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * inflate with attachToRoot true adds the layout as a child of this ScrollView, which may host
     * only one direct child. Injection must come after inflation, because the views it looks up do
     * not exist before.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_store_information, this, true);
        ButterKnife.inject(this, this);
    }

    /**
     * store must not be null. Each call overwrites every text, visibility, adapter and click
     * listener, so the view can be reused for another store.
     */
    public void displayStoreInformation(final ATStore store) {

        selectedStoreName.setText(store.mName);
        // A store without an address gets an empty street line instead of throwing.
        selectedStoreAddress.setText(store.mAddress != null ? store.mAddress.mStreetName : "");
        selectedStoreDistance.setText(store.getDst(false));

        ATAddress address = store.mAddress;
        if (address != null) {
            // With postcode "75001" and town "Paris" the line reads "75001 Paris".
            selectedStorePostCode.setText(String.format("%s %s", address.mPostcode, address.mTown));
        } else {
            selectedStorePostCode.setText("");
        }

        // The phone row appears only for a non-empty number, formatted through the store_phone
        // string resource. Otherwise it is cleared and set to GONE so it takes no space.
        if (store.mPhone != null && !store.mPhone.isEmpty()) {
            selectedStorePhone.setText(getResources().getString(R.string.store_phone, store.mPhone));
            selectedStorePhone.setVisibility(View.VISIBLE);
        } else {
            selectedStorePhone.setText("");
            selectedStorePhone.setVisibility(View.GONE);
        }

        List<ATStoreService> services = StoresActivity.getSelectedStoreService(store.mServices);
        // A new adapter is built on every call, and null is passed as its third argument.
        ServicesAdapter adapter = new ServicesAdapter(getContext(), services, null);
        storeServices.setAdapter(adapter);

        // An empty service list hides only the title. The RecyclerView still receives the adapter
        // and simply shows no rows.
        storeServicesTitle.setVisibility(services.size() == 0 ? View.GONE : View.VISIBLE);

        // The schedule block is hidden in two cases: when there is no schedule, and when its map
        // is null or empty.
        ATSchedule schedule = store.getRestaurantSchedule();

        if (schedule != null) {
            Map<Integer, String> schedules = schedule.getSchedules();
            if (schedules != null && schedules.size() > 0) {
                String close = getContext().getString(R.string.close);
                // The close text is shown for any day that has no entry in the map.
                viewStoreSchedule.setVisibility(View.VISIBLE);
                // Day keys: 1 = Sunday, 2 = Monday ... 7 = Saturday
                selectedStoreOpenHoursMonday.setText(schedules.get(Calendar.MONDAY) != null ? schedules.get(Calendar.MONDAY).replaceFirst(" - ", "") : close);
                // replaceFirst treats " - " as a pattern and removes only its first occurrence in
                // each day's string; any later ones stay.
                selectedStoreOpenHoursTuesday.setText(schedules.get(Calendar.TUESDAY) != null ? schedules.get(Calendar.TUESDAY).replaceFirst(" - ", "") : close);
                selectedStoreOpenHoursWednesday.setText(schedules.get(Calendar.WEDNESDAY) != null ? schedules.get(Calendar.WEDNESDAY).replaceFirst(" - ", "") : close);
                selectedStoreOpenHoursThursday.setText(schedules.get(Calendar.THURSDAY) != null ? schedules.get(Calendar.THURSDAY).replaceFirst(" - ", "") : close);
                selectedStoreOpenHoursFriday.setText(schedules.get(Calendar.FRIDAY) != null ? schedules.get(Calendar.FRIDAY).replaceFirst(" - ", "") : close);
                selectedStoreOpenHoursSaturday.setText(schedules.get(Calendar.SATURDAY) != null ? schedules.get(Calendar.SATURDAY).replaceFirst(" - ", "") : close);
                selectedStoreOpenHoursSunday.setText(schedules.get(Calendar.SUNDAY) != null ? schedules.get(Calendar.SUNDAY).replaceFirst(" - ", "") : close);
            } else {
                viewStoreSchedule.setVisibility(View.GONE);
            }

        } else {
            viewStoreSchedule.setVisibility(View.GONE);
        }

        // The listener reads store, captured as final, so a click always navigates to the store
        // from the latest call. For lat 48.85 and lng 2.35 the URI is
        // "google.navigation:q=48.85,2.35".
        storePath.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = "google.navigation:q=" + store.mLat
                        + "," + store.mLng;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                getContext().startActivity(intent);
            }
        });
    }
}
