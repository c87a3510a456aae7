/*
 * Asks the user to rate the app in a title-less dialog with two buttons. Both buttons close the
 * dialog and finish the host activity. The rate button first opens the app's store page and
 * records the rated flag in PreferenceStore, while the later button records nothing.
 */
package com.raldenex.randomvideochat.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.raldenex.randomvideochat.R;
import com.raldenex.randomvideochat.utils.PreferenceStore;

public class RateAppDialogFragment extends DialogFragment {
	private Button rateButton;
	private Button laterButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rate_app, container);

		bindViews(view);
		setupWindow();
		setupButtons();

		return view;
	}

	private void setupWindow() {
		// This runs from onCreateView, before the view becomes the dialog content, as
		// requestWindowFeature requires.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	private void setupButtons() {
		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMarket();

				// The app is marked as rated as soon as the store is asked for, whether or not it
				// opens or the user leaves a rating.
				PreferenceStore.getInstance(getActivity()).setRated(true);

				dismiss();

				// The click runs while the fragment is attached, so getActivity is non-null here,
				// and the screen that showed the dialog closes too.
				getActivity().finish();
			}
		});

		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();

				getActivity().finish();
			}
		});
	}

	private void bindViews(View view) {
		rateButton = (Button) view.findViewById(R.id.bt_rate);
		laterButton = (Button) view.findViewById(R.id.bt_later);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	public void openMarket() {
		String appPackage = getActivity().getApplicationContext()
				.getPackageName();
		if (appPackage != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + appPackage));
			try {
				getActivity().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
