/*
 * Backed by a fixed array: the count and the items come straight from it, and each item's id is
 * its position. Rows are plain TextViews made in code and reused when the list hands one back.
 */
package com.dorrofen.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The login history under the username field: one row per stored name; a tap picks it.
 */
public class LoginUsernameListViewAdapter extends BaseAdapter {
	private final String[] names;
	private final OnItemSelectListener listener;
	private final Context context;

	public interface OnItemSelectListener {
		void onItemSelect(int position, String username);
	}

	public LoginUsernameListViewAdapter(String[] names, OnItemSelectListener listener, Context context) {
		this.names = names;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public String getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter creates only TextViews for its rows.
		TextView row = convertView == null ? new TextView(context) : (TextView) convertView;
		// setPadding takes pixels, not dp.
		row.setPadding(24, 16, 24, 16);
		row.setText(names[position]);
		// A new listener is set on every bind, so a reused row reports its current position, not
		// the one it was made for.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemSelect(position, names[position]);
			}
		});
		return row;
	}
}
