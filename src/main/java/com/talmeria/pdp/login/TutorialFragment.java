/*
 * Shows one tutorial page, choosing the title and illustration images from the page position
 * passed in its arguments.
 */
package com.talmeria.pdp.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talmeria.pdp.R;

public class TutorialFragment extends Fragment {

    @InjectView(R.id.image_title)
    ImageView imageTitle;
    @InjectView(R.id.image_tutorial)
    ImageView imageTutorial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);

        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int position = 0;

        // getArguments must be non-null, so the fragment has to be created with an arguments
        // bundle; without a "position" key the first page is shown.
        if (getArguments().containsKey("position")){
            position = getArguments().getInt("position");
        }

        // Positions 0 to 3 each pick a matching hero and tutorial image pair, e.g. position 2 uses
        // hero_tuto3 and img_tuto3; any other value leaves the images set by the layout.
        switch (position) {
            case 0:
                imageTitle.setImageResource(R.drawable.hero_tuto1);
                imageTutorial.setImageResource(R.drawable.img_tuto1);
                break;
            case 1:
                imageTitle.setImageResource(R.drawable.hero_tuto2);
                imageTutorial.setImageResource(R.drawable.img_tuto2);
                break;
            case 2:
                imageTitle.setImageResource(R.drawable.hero_tuto3);
                imageTutorial.setImageResource(R.drawable.img_tuto3);
                break;
            case 3:
                imageTitle.setImageResource(R.drawable.hero_tuto4);
                imageTutorial.setImageResource(R.drawable.img_tuto4);
                break;
        }
    }
}
