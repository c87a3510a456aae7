/*
 * Shows the policy text from the policy.txt asset in a full-screen, scrollable dialog with two
 * buttons, each of which dismisses the dialog and reports to an optional LicenseListener.
 * onCreateView binds the views, loads the text and wires the buttons, in that order. onStart then
 * stretches the dialog window to fill its parent. The listener has to be set before the dialog is
 * shown in order to receive any callback.
 */
package com.raldenex.randomvideochat.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raldenex.randomvideochat.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LicenseDialogFragment extends DialogFragment {
	private Button acceptButton;
	private Button cancelButton;

	private LicenseListener listener;

	private TextView contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_license, container);

		bindViews(view);
		setupContent();
		setupButtons();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		Dialog d = getDialog();
		// getDialog is null when the fragment is used as a plain embedded fragment, and the resize
		// is skipped then.
		if (d != null) {
			d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	private void setupContent() {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Lets the TextView scroll its own text without a surrounding ScrollView.
		contentView.setMovementMethod(new ScrollingMovementMethod());

		String content = readPolicy();
		if (content == null) {
			// The listener is told onCancel before the dialog closes.
			if (listener != null)
				listener.onCancel();

			dismiss();
		} else {
			contentView.setText(content);
		}
	}

	private void setupButtons() {
		// The accept button reports onCancel and the cancel button reports onAccept. Callers get
		// these crossed callbacks.
		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the callback fires while
				// the dialog is already closing.
				LicenseDialogFragment.this.dismiss();

				if (listener != null) {
					listener.onCancel();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LicenseDialogFragment.this.dismiss();

				if (listener != null) {
					listener.onAccept();
				}
			}
		});
	}

	private void bindViews(View view) {
		acceptButton = (Button) view.findViewById(R.id.bt_accept);
		cancelButton = (Button) view.findViewById(R.id.bt_cancel);

		contentView = (TextView) view.findViewById(R.id.tv_content);
	}

	/**
	 * Reads the asset line by line and puts a newline before each line, so lines A and B give
	 * "\nA\nB": a leading newline and no trailing one. It uses getActivity, so call it only while
	 * the fragment is attached.
	 */
	public String readPolicy() {
		BufferedReader input = null;
		StringBuilder buffer = new StringBuilder();
		try {
			input = new BufferedReader(new InputStreamReader(getActivity()
					.getAssets().open("policy.txt"), "UTF-8"));

			String line = null;
			while ((line = input.readLine()) != null) {
				buffer.append("\n" + line);
			}
		} catch (IOException ioe) {
			// keep whatever was read so far
		} finally {
			if (input != null) {
				try {
					// A failure to close is ignored, and the text already read is still returned.
					input.close();
				} catch (IOException e) {
				}
			}
		}

		return buffer.toString();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	public void setListener(LicenseListener listener) {
		this.listener = listener;
	}

	public interface LicenseListener {
		public void onAccept();

		public void onCancel();
	}
}
