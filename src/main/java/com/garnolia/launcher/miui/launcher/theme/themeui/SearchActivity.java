/*
 * Shows themes in a three-column grid and filters them as the user types. Every text change
 * updates the adapter's filter and switches the clear button between a search icon for an empty
 * query and a clear icon otherwise. The adapter is attached to the grid before it starts loading
 * its data.
 */
package com.garnolia.launcher.miui.launcher.theme.themeui;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.themeui.adapter.BaseAdapter;
import com.garnolia.launcher.miui.launcher.theme.themeui.adapter.SearchThemeAdapter;

public class SearchActivity extends Activity {

	private SearchThemeAdapter mAdapter;
	private EditText mEditTextSearch;
	private RecyclerView mRecyclerView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_themes);
        mEditTextSearch = (EditText) findViewById(R.id.edit_search);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		final ImageView clear  = (ImageView) findViewById(R.id.search_clear_btn);
		// Grey tint applied to whichever icon the button shows.
		clear.setColorFilter(0xFF787878, PorterDuff.Mode.SRC_ATOP);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which resets both the filter and the
				// icon.
				mEditTextSearch.setText("");
			}
		});

		mAdapter = new SearchThemeAdapter(this);
		// Three columns: TYPE_ITEM cells take one each, so a full row holds three items.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		// Items of view type 1 take one column, all others span the full row
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int type = mAdapter.getItemViewType(position);
				return type != BaseAdapter.TYPE_ITEM ? 3 : 1;
			}
		});
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(mAdapter);


        mEditTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
				clear.setImageResource(query.isEmpty() ? R.drawable.home_search_bar_icon_search : R.drawable.search_clear_btn);
				// Android's Filter runs the filtering on a worker thread and publishes results
				// later, so the grid updates asynchronously.
				mAdapter.getFilter().filter(query);
            }
        });

		// Starts loading only after the layout manager and adapter are attached.
		mAdapter.load(this);
		addBanner();
    }

	private void addBanner() {
		FrameLayout adParentView = (FrameLayout) findViewById(R.id.banner_container);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
