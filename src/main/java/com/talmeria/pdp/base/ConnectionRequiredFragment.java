/*
 * Sign-in prompt that is visible only while the session has no user. Its buttons open sign-in or
 * registration, or start the Google or Facebook login. ButterKnife wires the buttons in
 * onCreateView, and onActivityCreated sets the visibility from the session user.
 */
package com.talmeria.pdp.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talmeria.pdp.R;
import com.talmeria.pdp.login.RegisterActivity;
import com.talmeria.pdp.login.SignInActivity;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.model.ATUser;

public class ConnectionRequiredFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connection_required, container, false);
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Visibility is decided once, when the host activity is created; a login made later does
        // not hide the view by itself.
        ATUser user = ATSessionHolder.getInstance().getUser();

        View view = getView();
        if (user != null && view != null) {
            view.setVisibility(View.GONE);
        } else if (user == null && view != null)
            view.setVisibility(View.VISIBLE);
    }

    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sign_in:
                startActivity(new Intent(getContext(), SignInActivity.class));
                break;
            case R.id.button_google_sign_in:
                // The Google and Facebook flows need the host to be a BaseActivity; any other host
                // fails the cast.
                SignInActivity.processGoogleLogin((BaseActivity) getActivity());
                break;
            case R.id.button_facebook_connect:
                SignInActivity.processFacebookLogin((BaseActivity) getActivity());
                break;
            case R.id.button_create_account:
                startActivity(new Intent(getContext(), RegisterActivity.class));
                break;
        }
    }
}
