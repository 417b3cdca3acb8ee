/*
 * Binds the store screen's views from the source to the activity's fields and wires its callbacks:
 * a missing required view fails the bind with the quoted description. Taps on the clear icon and
 * the close button both go to onClick, and each text change in the search field goes to
 * filterStores. reset drops the field references but leaves the listeners on the views.
 */
package com.talmeria.pdp.store;

import android.view.View;

import com.talmeria.pdp.R;

public class StoresActivity$$ViewInjector<T extends com.talmeria.pdp.store.StoresActivity> implements butterknife.ButterKnife.Injector<T> {
    @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is only used in the failure message when the id is absent, naming
        // the field it was meant for.
        view = finder.findRequiredView(source, R.id.store_list, "field 'storeList'");
        target.storeList = finder.castView(view, R.id.store_list, "field 'storeList'");
        view = finder.findRequiredView(source, R.id.layout_store_information, "field 'storeDetails'");
        target.storeDetails = view;
        view = finder.findRequiredView(source, R.id.store_information, "field 'storeInformation'");
        target.storeInformation = finder.castView(view, R.id.store_information, "field 'storeInformation'");
        view = finder.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
        target.bottomSheet = view;
        // One view feeds both a field and a click handler, so the description names both uses.
        view = finder.findRequiredView(source, R.id.clear_search, "field 'imageClearSearch' and method 'onClick'");
        target.imageClearSearch = view;
        // The debouncing listener collapses a burst of rapid taps into one doClick call, so
        // onClick does not run twice for a double tap.
        view.setOnClickListener(
          new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.onClick(p0);
            }
          });
        view = finder.findRequiredView(source, R.id.search, "field 'inputSearch' and method 'filterStores'");
        target.inputSearch = finder.castView(view, R.id.search, "field 'inputSearch'");
        ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
          @Override public void afterTextChanged(
            android.text.Editable p0
          ) {
          }

          @Override public void beforeTextChanged(
            CharSequence p0,
            int p1,
            int p2,
            int p3
          ) {
          }

          @Override public void onTextChanged(
            CharSequence p0,
            int p1,
            int p2,
            int p3
          ) {
            // castParam turns the CharSequence into a SpannableStringBuilder and fails naming both
            // methods and argument positions if the text is of another type.
            target.filterStores(finder.<android.text.SpannableStringBuilder>castParam(p0, "onTextChanged", 0, "filterStores", 0));
          }
        });
        // This view gets no field, only the shared click handler.
        view = finder.findRequiredView(source, R.id.button_close, "method 'onClick'");
        view.setOnClickListener(
          new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.onClick(p0);
            }
          });
    }

    /**
     * Only field references are cleared; listeners already set keep pointing at the target.
     */
    @Override public void reset(T target) {
      target.storeList = null;
      target.storeDetails = null;
      target.storeInformation = null;
      target.bottomSheet = null;
      target.imageClearSearch = null;
      target.inputSearch = null;
    }
  }
