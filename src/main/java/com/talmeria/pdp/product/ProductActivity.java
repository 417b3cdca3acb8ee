/*
 * Shows one product passed in the "product" extra: its name, its description and a screen-wide
 * image that falls back to a default image when loading fails. The screen finishes at once when
 * the extra is absent or null. It takes its title from an optional "category_title" extra. On
 * Lollipop and later it fades in and out, with the toolbar and the system bars left out of the
 * fade.
 */
package com.talmeria.pdp.product;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talmeria.pdp.R;
import com.talmeria.pdp.base.BaseActivity;
import com.talmeria.pdp.base.SlidingActivity;
import com.talmeria.pdp.util.ImageLoaderHelper;
import com.dorvitor.talmeria.common.config.model.ATConfig;
import com.dorvitor.talmeria.common.product.model.ATProduct;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ProductActivity extends BaseActivity {

    @InjectView(R.id.product_image)
    ImageView productImage;

    @InjectView(R.id.loader)
    View loader;

    @InjectView(R.id.product_name)
    TextView productName;

    @InjectView(R.id.product_description)
    TextView productDescription;

    @Override
    protected SlidingActivity.TransitionDirection getTransitionType() {
        // Only below Lollipop is the slide direction forced to LEFT; newer versions keep the base
        // class's choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.getTransitionType();

        } else {
            return SlidingActivity.TransitionDirection.LEFT;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product, R.layout.layout_parent_without_side_menu);
        displayToolbarNavigationIcon(true);
        // Injection must follow setContentView, because the bound views are looked up in the
        // content that call has just set.
        ButterKnife.inject(this);

        // With no product there is nothing to show, so the activity finishes without touching the
        // views.
        if (!getIntent().hasExtra("product")) {
            finish();

        } else {
            if (getIntent().hasExtra("category_title")) {
                String categoryText = getIntent().getStringExtra("category_title");
                // A null or empty title leaves the default title in place.
                if (categoryText != null && !categoryText.isEmpty()) {
                    setTitle(categoryText);
                }
            }

            // Display animations
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Fade fade = new Fade();
                fade.excludeTarget(R.id.toolbar, true);
                fade.excludeTarget(android.R.id.statusBarBackground, true);
                fade.excludeTarget(android.R.id.navigationBarBackground, true);
                getWindow().setEnterTransition(fade);
                getWindow().setExitTransition(fade);
            }

            initPage();
        }
    }

    private void initPage() {
        // The extra can exist yet hold null, so null is checked here as well.
        ATProduct product = getIntent().getParcelableExtra("product");
        if (product == null) {
            finish();

        } else {
            productName.setText(product.getName());
            productDescription.setText(product.getDescription());

            final ATConfig config = ATSessionHolder.getInstance().getConfig();
            // The image spans the screen's pixel width at the product_image_height dimension, e.g.
            // 1080 wide by that height; CategoriesAdapter preloads this same size.
            final int width = getResources().getDisplayMetrics().widthPixels;
            final int height = getResources().getDimensionPixelSize(R.dimen.product_image_height);
            String imageUrl = config.getMediaUrl(product.getSlug(), width, height);
            ImageLoaderHelper.displayImage(productImage, imageUrl, true, loader, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The fallback request carries no listener, so a failing default image ends
                    // the retries.
                    final String imageUrl = config.getMediaUrl("product_default", width, height);
                    ImageLoaderHelper.displayImage(productImage, imageUrl, true, loader);
                }
            });
        }
    }
}
