/*
 * Shows a title-less dialog telling the user the account is blocked. Its one exit button notifies
 * an optional OnExitListener and then closes the dialog.
 */
package com.raldenex.randomvideochat.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raldenex.randomvideochat.R;

public class BlockedUserDialogFragment extends DialogFragment {
	private Button exitButton;
	private TextView contentView;
	private OnExitListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_blocked_user,
				container);
		// Views are bound first because showMessage and setupListeners use the fields it sets.
		bindViews(view);
		showMessage();
		setupListeners();
		return view;
	}

	private void showMessage() {
		// This runs from onCreateView, before the fragment's view becomes the dialog content,
		// which is the point at which requestWindowFeature must be called.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView.setText("Your account has been blocked due to nudity or sexual content.");
	}

	private void setupListeners() {
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If a listener was set before the click, it is told before dismiss; without one
				// the button only closes the dialog.
				if (listener != null)
					listener.onExit();

				dismiss();
			}
		});
	}

	private void bindViews(View view) {
		exitButton = (Button) view.findViewById(R.id.bt_exit);
        contentView = (TextView) view.findViewById(R.id.tv_content);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	public void setListener(OnExitListener listener) {
		this.listener = listener;
	}

	public interface OnExitListener {
		public void onExit();
	}
}
