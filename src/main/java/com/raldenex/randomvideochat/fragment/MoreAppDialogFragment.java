/*
 * Shows a full-screen dialog listing other apps fetched from Backendless persistence, and falls
 * back to a list cached in PreferenceStore. The adapter wraps the fragment's own apps list, so the
 * callbacks change that list in place and then call notifyDataSetChanged to redraw. A successful
 * fetch drops null entries and the host's own package, saves the result as the cache and hides the
 * info panel. A fault, or any exception while filtering, swaps in the cached list. When there is
 * nothing to show, a message appears in the info panel instead.
 */
package com.raldenex.randomvideochat.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.raldenex.randomvideochat.R;
import com.raldenex.randomvideochat.adapter.AppListAdapter;
import com.raldenex.randomvideochat.object.MoreApp;
import com.raldenex.randomvideochat.utils.AppLog;
import com.raldenex.randomvideochat.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class MoreAppDialogFragment extends DialogFragment {
	private ListView listView;
	private Button cancelButton;
	private AppListAdapter adapter;
	private LinearLayout infoLayout;
	private ProgressBar progressBar;
	private TextView infoText;
	private List<MoreApp> apps = new ArrayList<MoreApp>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more_app, container);

		bindViews(view);
		setupList();
		setupCancel();

		return view;
	}

	private void setupList() {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ArrayAdapter keeps this list reference, so later edits to apps appear after
		// notifyDataSetChanged.
		adapter = new AppListAdapter(getActivity(), apps);
		listView.setAdapter(adapter);
		// The query runs asynchronously, and the list stays empty until a callback fills it.
		loadApps();
	}

	private void loadApps() {
		Backendless.Persistence.of(MoreApp.class).find(
				new AsyncCallback<BackendlessCollection<MoreApp>>() {
					@Override
					public void handleResponse(
							BackendlessCollection<MoreApp> foundApps) {
						onAppsLoaded(foundApps);
					}

					@Override
					public void handleFault(BackendlessFault fault) {
						// Cleared first so the cached entries replace, rather than append to,
						// anything already in the list.
						apps.clear();
						apps.addAll(PreferenceStore.getInstance(getActivity())
								.getMoreApps());
						if (apps.size() > 0) {
							adapter.notifyDataSetChanged();

							hideInfo();
						} else {
							// The fault message is logged only when there is no cached list to
							// show.
							AppLog.logDebug("checkNewApps error "
									+ fault.getMessage());
							showInfo("Load apps error!", false);
						}
					}

					public void onAppsLoaded(
							BackendlessCollection<MoreApp> foundApps) {
						AppLog.logDebug(">>> custom objects: "
								+ foundApps);

						List<MoreApp> availableApps = foundApps.getData();
						try {
							// An empty server result shows No apps! without consulting the cache.
							if (availableApps.size() > 0) {
								String myPackage = getActivity()
										.getApplicationContext()
										.getPackageName();
								for (MoreApp app : availableApps) {
									// An entry is kept when the host package is unknown or differs
									// from the entry's package. For example, with host a.b.c an
									// entry for a.b.c is skipped and one for a.b.d is kept.
									if (app != null
											&& (myPackage == null || !app
													.getAppPackage().equals(
															myPackage)))
										apps.add(app);
								}
								// The whole apps list is saved as the cache that the fault paths
								// read back.
								PreferenceStore.getInstance(getActivity())
										.saveMoreApps(apps);

								adapter.notifyDataSetChanged();

								hideInfo();
							} else {
								showInfo("No apps!", false);
							}
						} catch (Exception e) {
							// Any exception from filtering or saving, such as calling equals on an
							// entry whose package is null, discards the partly built list and
							// falls back to the cache.
							apps.clear();
							apps.addAll(PreferenceStore.getInstance(
									getActivity()).getMoreApps());
							if (apps.size() > 0) {
								adapter.notifyDataSetChanged();

								hideInfo();
							} else {
								AppLog.logDebug("checkNewApps error ");
								showInfo("Load apps error!", false);
							}
						}
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();

		Dialog d = getDialog();
		// A null dialog means the fragment is not showing as a dialog, and then the resize is
		// skipped.
		if (d != null) {
			d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	private void setupCancel() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * showProgress toggles the spinner next to the message; every call in this class passes false.
	 */
	public void showInfo(String text, boolean showProgress) {
		infoLayout.setVisibility(View.VISIBLE);
		infoText.setText(text);
		if (showProgress) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void hideInfo() {
		infoLayout.setVisibility(View.GONE);
	}

	private void bindViews(View view) {
		listView = (ListView) view.findViewById(R.id.lv_app);
		infoLayout = (LinearLayout) view.findViewById(R.id.ll_info);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		infoText = (TextView) view.findViewById(R.id.tv_info);
		cancelButton = (Button) view.findViewById(R.id.bt_cancel);
	}
}
