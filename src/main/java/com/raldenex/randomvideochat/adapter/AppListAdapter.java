/*
 * Binds MoreApp entries to rows of an item layout. Each row shows the entry's name and
 * description, loads its icon from a URL through AQuery with rounding and caching, and wires a
 * download button that opens the store page for the entry's package. A new row is inflated only
 * when no convertView is given. Its ViewHolder is stored as the root's tag, so later binds reuse
 * the child views that were already looked up.
 */
package com.raldenex.randomvideochat.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.raldenex.randomvideochat.R;
import com.raldenex.randomvideochat.object.MoreApp;

import java.util.List;

public class AppListAdapter extends ArrayAdapter<MoreApp> {
	private LayoutInflater inflater;
	private Context context;

	public AppListAdapter(Context context, List<MoreApp> items) {
		// Resource id 0 is passed because getView inflates its own rows rather than using
		// ArrayAdapter's default view creation.
		super(context, 0, items);
		inflater = LayoutInflater.from(context);
		// Kept so the click listener can start the store activity.
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			View root = inflater.inflate(R.layout.item_lv_app, parent, false);
			holder = ViewHolder.create((LinearLayout) root);
			root.setTag(holder);
		} else {
			// A recycled row carries the holder that was set as its tag when it was first
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		final MoreApp app = getItem(position);

		holder.description.setText(app.getAppDes());
		holder.name.setText(app.getAppName());
		if (app.getIconUrl() != null) {
			// The icon is drawn with corner radius 5, cached in memory and on disk, and scaled to
			// a target width of 48.
			ImageOptions options = new ImageOptions();
			options.round = 5;
			options.fileCache = true;
			options.memCache = true;
			options.targetWidth = 48;

			new AQuery(convertView).id(holder.icon).image(app.getIconUrl(),
					options);
		}

		// A new listener is set on every bind and replaces the one from the row's earlier item, so
		// a recycled row's button acts on the item it now shows.
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app.getAppPackage() != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="
							+ app.getAppPackage()));
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// The holder's root is the same view as the inflated or recycled row.
		return holder.root;
	}

	private static class ViewHolder {
		public final LinearLayout root;
		public final ImageView icon;
		public final TextView name;
		public final TextView description;
		public final Button downloadButton;

		private ViewHolder(LinearLayout root, ImageView icon, TextView name,
				TextView description, Button downloadButton) {
			this.root = root;
			this.icon = icon;
			this.name = name;
			this.description = description;
			this.downloadButton = downloadButton;
		}

		/**
		 * Looks up the four child views once per inflated row. The ids must exist in item_lv_app
		 * with these view types, or the casts fail.
		 */
		public static ViewHolder create(LinearLayout rootView) {
			ImageView icon = (ImageView) rootView.findViewById(R.id.iv_icon);
			TextView name = (TextView) rootView.findViewById(R.id.tv_name);
			TextView description = (TextView) rootView.findViewById(R.id.tv_des);
			Button downloadButton = (Button) rootView
					.findViewById(R.id.bt_download);
			return new ViewHolder(rootView, icon, name, description,
					downloadButton);
		}
	}
}
