/*
 * Shows a leanback error screen. onCreate sets only the app name as the title; the image, message,
 * background and dismiss button appear only once showError is called.
 */
package de.meltera.video.tv;

import android.os.Bundle;
import android.view.View;

import de.meltera.video.R;

//
// The error page shown by BrowseErrorActivity: message and a button that closes it.
//
public class ErrorFragment extends androidx.leanback.app.ErrorFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.app_name));
    }

    public void showError() {
        setImageDrawable(getResources().getDrawable(R.drawable.lb_ic_sad_cloud));
        setMessage(getResources().getString(R.string.tv_error_message));
        setDefaultBackground(true);
        setButtonText(getResources().getString(R.string.tv_error_dismiss));
        setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the fragment first and then finishes the host activity, so dismissing
                // closes the whole screen, not just the error.
                getFragmentManager().beginTransaction().remove(ErrorFragment.this).commit();
                getActivity().finish();
            }
        });
    }
}
