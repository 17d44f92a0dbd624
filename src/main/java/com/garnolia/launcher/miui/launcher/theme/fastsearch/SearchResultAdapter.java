/*
 * A RecyclerView adapter over a list of Results.Result, where each row is the single TextView from
 * item_search_result. Searchers replace the list through setResults, which redraws every row. A
 * tap launches the app through the QueryInterface's launcher. Only if that launch succeeded does
 * it report the row's current position back.
 */
package com.garnolia.launcher.miui.launcher.theme.fastsearch;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.provider.QueryInterface;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.provider.Results;

import java.util.ArrayList;

/**
 * The apps matching the query, one a row: icon and label. A tap launches the app.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {

	/**
	 * Supplies the context and resources used to load icons and read their size.
	 */
	protected final View mParent;
	protected final QueryInterface mQueryInterface;
	protected ArrayList<Results.Result> mResults;

	public SearchResultAdapter(View parent, QueryInterface queryInterface, ArrayList<Results.Result> results) {
		mParent = parent;
		mQueryInterface = queryInterface;
		mResults = results;
	}

	/**
	 * The list is kept by reference, not copied; replacing it without notifyDataSetChanged would
	 * leave the RecyclerView out of step with it.
	 */
	public void setResults(ArrayList<Results.Result> results) {
		mResults = results;
		notifyDataSetChanged();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		final Results.Result result = mResults.get(position);
		Drawable icon = result.getIcon(mParent.getContext());
		// Compound drawables draw at their bounds, so each icon is bounded to the platform
		// app-icon size before it is set.
		int size = mParent.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		icon.setBounds(0, 0, size, size);
		holder.label.setText(result.getLabel());
		setIcon(holder.label, icon);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (result.launch(mQueryInterface.getLauncher())) {
					// getAdapterPosition is read at tap time, so it reflects the row's current
					// place; it can be NO_POSITION (-1) while a removal is pending.
					mQueryInterface.launchOccurred(holder.getAdapterPosition(), result);
				}
			}
		});
	}

	protected void setIcon(TextView label, Drawable icon) {
		label.setCompoundDrawablesRelative(icon, null, null, null);
	}

	@Override
	public int getItemCount() {
		return mResults.size();
	}

	public static class Holder extends RecyclerView.ViewHolder {

		final TextView label;

		Holder(View itemView) {
			super(itemView);
			// The cast requires item_search_result's root to be a TextView; any other root throws
			// ClassCastException here.
			label = (TextView) itemView;
		}
	}
}
