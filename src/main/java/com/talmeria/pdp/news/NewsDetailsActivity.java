/*
 * Shows one news item passed in the "news" intent extra: title, description and a full-width
 * image. onCreate binds views, styles the title and sets a fade on Lollipop and later, then
 * initPage reads the extra and fills the views. Without the extra, or with a null one, the
 * activity finishes.
 */
package com.talmeria.pdp.news;

import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.util.TypedValue;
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
import com.dorvitor.talmeria.common.news.model.ATNews;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.tools.lib.widget.FontTextView;

public class NewsDetailsActivity extends BaseActivity {


    @InjectView(R.id.product_image)
    ImageView productImage;
    @InjectView(R.id.loader)
    View loader;
    @InjectView(R.id.product_name)
    FontTextView productName;
    @InjectView(R.id.product_description)
    TextView productDescription;

    @Override
    protected SlidingActivity.TransitionDirection getTransitionType() {
        // Before Lollipop there is no shared-element transition, so the slide from the left is
        // used; otherwise the base class decides.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? super.getTransitionType() : SlidingActivity.TransitionDirection.LEFT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product, R.layout.layout_parent_without_side_menu);
        displayToolbarNavigationIcon(true);

        ButterKnife.inject(this);

        // finish only schedules closing, so the else branch is what keeps the view setup from
        // running.
        if (!getIntent().hasExtra("news")) {
            finish();
        } else {

            productName.setCustomFont(this, getString(R.string.font_din_pro_cond_medium));
            // getDimension already returns pixels, so the unit is set to PX to avoid scaling the
            // size a second time.
            productName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h1));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Fade fade = new Fade();

                // Excluding the toolbar and system bars keeps them from fading during the
                // transition.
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
        final ATNews news = (ATNews) getIntent().getSerializableExtra("news");
        if (news == null)
            finish();
        else {
            productName.setText(news.getTitle());
            productDescription.setText(news.getDescription());

            // set news info
            ATConfig config = ATSessionHolder.getInstance().getConfig();
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDimensionPixelSize(R.dimen.product_image_height);
            // Screen width by product_image_height is the size NewsAdapter preloaded, so this URL
            // equals the one built there.
            String imageUrl = config.getMediaUrl(news.getSlug(), width, height);
            ImageLoaderHelper.displayImage(productImage, imageUrl, true, loader);
        }
    }


}
