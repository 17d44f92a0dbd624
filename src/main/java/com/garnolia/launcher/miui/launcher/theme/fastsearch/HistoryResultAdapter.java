/*
 * A SearchResultAdapter variant that changes only the icon placement: it centres the text and puts
 * the icon on top, instead of the base class's start-side icon. Binding, clicks and setResults
 * come unchanged from SearchResultAdapter.
 */
package com.garnolia.launcher.miui.launcher.theme.fastsearch;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.fastsearch.provider.QueryInterface;
import com.garnolia.launcher.miui.launcher.theme.fastsearch.provider.Results;

import java.util.ArrayList;

/**
 * The recent apps, in a grid: icon above label. A tap launches the app.
 */
public class HistoryResultAdapter extends SearchResultAdapter {

	public HistoryResultAdapter(View parent, QueryInterface queryInterface, ArrayList<Results.Result> results) {
		super(parent, queryInterface, results);
	}

	@Override
	protected void setIcon(TextView label, Drawable icon) {
		// Centring horizontally keeps the label under the icon drawn above it.
		label.setGravity(Gravity.CENTER_HORIZONTAL);
		label.setCompoundDrawablesRelative(null, icon, null, null);
	}
}
