package com.talmeria.pdp.login;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.talmeria.pdp.R;

/**
 * Class that will find all annotated fields and methods in your Fragment class.
 */
public class TutorialFragment$$ViewInjector<T extends TutorialFragment> implements ButterKnife.Injector<T>
{

    /**
     * This is the main method called by ButterKnife to find all the
     * annotated fields and methods in your Fragment class
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {

        /** Field annotated with: {@code @InjectView(R.id.image_title)} */
        {
            View view;
            // Lookups run inside the view inflated in onCreateView. Both images are required, and
            // a missing id throws.
            view = (View) finder.findRequiredView(source, R.id.image_title, "field 'imageTitle'");
            target.imageTitle = (ImageView) finder.castView(view, R.id.image_title, "field 'imageTitle'");
        }

        /** Field annotated with: {@code @InjectView(R.id.image_tutorial)} */
        {
            View view;
            view = (View) finder.findRequiredView(source, R.id.image_tutorial, "field 'imageTutorial'");
            target.imageTutorial = (ImageView) finder.castView(view, R.id.image_tutorial, "field 'imageTutorial'");
        }
    }

    @Override
    public void reset(T target) {
        // After reset the image fields are null. onActivityCreated must run before this point,
        // because it sets both images.
        target.imageTitle = null;
        target.imageTutorial = null;
    }
}
