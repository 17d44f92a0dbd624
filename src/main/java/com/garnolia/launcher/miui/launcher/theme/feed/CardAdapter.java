/*
 * Backs a card-settings list whose row 0 holds three header toggles and whose rows 1 to n map to
 * the categories fetched from FeedService, with row 1 also carrying an "all" switch. Each bind
 * copies an adapter flag or a CardCategory's checked state into the widgets and installs listeners
 * that write user changes back. save() compares the flags with NewsDbHelper and stores any that
 * differ. It writes the checked category ids to shared preferences once a category was touched,
 * raises ManageCardActivity's change flags and finishes the activity.
 */
package com.garnolia.launcher.miui.launcher.theme.feed;

import com.garnolia.launcher.miui.launcher.theme.R;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.garnolia.launcher.miui.launcher.theme.feed.model.CardCategory;
import com.garnolia.launcher.miui.launcher.theme.feed.request.FeedService;
import com.garnolia.launcher.miui.launcher.theme.feed.request.NewsDbHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.Holder> {

	static class Holder extends RecyclerView.ViewHolder {

		public Holder(View itemView) {
			super(itemView);
		}

	}

	/**
	 * Row 0: tapping anywhere on one of its three rows toggles the matching control, which then
	 * fires the listener installed in bind.
	 */
	static class HeaderHolder extends Holder {
		final CheckBox checkOptout;
		final Switch checkWeather;
		final Switch checkTrends;

		private final View headerWeather;

		private final View headerOpted;
		private final View headerTrends;

		HeaderHolder(View itemView) {
			super(itemView);
			headerWeather = itemView.findViewById(R.id.header_1);
			checkWeather = (Switch) itemView.findViewById(R.id.check_1);
			headerWeather.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkWeather.toggle();
				}

			});

			checkOptout = (CheckBox) itemView.findViewById(R.id.check_opted);
			headerOpted = itemView.findViewById(R.id.opted);
			headerOpted.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkOptout.toggle();
				}

			});

			checkTrends = (Switch) itemView.findViewById(R.id.check_2);
			headerTrends = itemView.findViewById(R.id.header_2);
			headerTrends.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkTrends.toggle();
				}

			});
		}

		void bind(final CardAdapter adapter) {
			// -- weather
			checkWeather.setOnCheckedChangeListener(null);
			// The listener was cleared first so this setChecked cannot fire a listener left over
			// from an earlier bind and write into the adapter; the same order repeats for the
			// other two controls.
			checkWeather.setChecked(adapter.hasWeather);
			checkWeather.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					adapter.hasWeather = isChecked;
				}
			});

			// -- trend
			checkTrends.setOnCheckedChangeListener(null);
			checkTrends.setChecked(adapter.hasTrends);
			checkTrends.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					adapter.hasTrends = isChecked;
				}
			});

			// -- opt
			checkOptout.setOnCheckedChangeListener(null);
			checkOptout.setChecked(adapter.hasOpted);
			checkOptout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					adapter.hasOpted = isChecked;
				}
			});
		}

	}

	/**
	 * Row 1: the first category's checkbox plus the "all" switch.
	 */
	static class FeedFirstHolder extends FeedHolder {
		final Switch mCheckBoxAll;
		final View mAll;

		FeedFirstHolder(View itemView) {
			super(itemView);
			mCheckBoxAll = (Switch) itemView.findViewById(R.id.check_all);
			mAll = itemView.findViewById(R.id.item_all);
		}

		@Override
		void bind(final CardCategory category, final CardAdapter adapter) {
			super.bind(category, adapter);

			// The whole-row click set by super.bind is removed and moved to the first sub-view, so
			// taps on the "all" area do not toggle the category.
			itemView.setOnClickListener(null);
			itemView.findViewById(R.id.first).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCheckBox.toggle();
				}
			});

			final boolean isCheckAll = adapter.isCheckAll();
			mCheckBoxAll.setOnCheckedChangeListener(null);
			mCheckBoxAll.setChecked(isCheckAll);
			// isCheckAll is true when all or none of the categories are checked, so in both cases
			// the switch shows on and is disabled; while enabled, a tap can only turn it on.
			mCheckBoxAll.setEnabled(!isCheckAll);
			mCheckBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					category.setChecked(isChecked);
					mCheckBoxAll.setEnabled(!isChecked);
					if (isChecked) {
						// setCheckAll checks every category and rebinds all rows, and the rebind
						// disables this switch again from the new state.
						adapter.setCheckAll();
					}
				}

			});

			mAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// CompoundButton.toggle ignores the enabled flag, so this check is what keeps
					// a disabled switch from flipping.
					if (mCheckBoxAll.isEnabled()) {
						mCheckBoxAll.toggle();
					}
				}

			});
		}
	}

	static class FeedHolder extends Holder {
		final CheckBox mCheckBox;
		final TextView mTitleTextView;

		FeedHolder(View itemView) {
			super(itemView);
			mTitleTextView = (TextView) itemView.findViewById(R.id.title);
			mCheckBox = (CheckBox) itemView.findViewById(R.id.check);
		}

		void bind(final CardCategory category, final CardAdapter adapter) {
			// The click listener is set before the null check, so even a row without a category
			// toggles its box.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCheckBox.toggle();
				}
			});

			if (category == null) {
				return;
			}
			mCheckBox.setOnCheckedChangeListener(null);
			mCheckBox.setChecked(category.isChecked());
			mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Captured before the change so update can compare the old and new state.
					final boolean oldIsCheckAll = adapter.isCheckAll();
					category.setChecked(isChecked);
					adapter.update(oldIsCheckAll);
				}
			});
			mTitleTextView.setText(category.getCategoryName());
		}

	}

	/**
	 * View-type ids; getItemViewType and onCreateViewHolder only compare them, so only their being
	 * distinct matters.
	 */
	private static int _TYPE_FEED = 19;

	private static int _TYPE_FEED_FIRST = 18;

	private static int _TYPE_HEADER = 17;

	private final List<CardCategory> items = new ArrayList<CardCategory>();

	private final LayoutInflater mInflater;

	private final Activity mContext;

	/**
	 * Header flags: the constructor replaces these defaults with values from NewsDbHelper,
	 * HeaderHolder listeners edit them and save persists them.
	 */
	boolean hasWeather = true;

	boolean hasOpted = false;

	boolean hasTrends = true;

	/**
	 * Set only by setCheckAll and update, which run when a category check changes; header toggles
	 * leave it false, so save does not rewrite the category set for them.
	 */
	private boolean changed = false;

	public CardAdapter(final Activity c) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);

		items.clear();
		items.addAll(FeedService.getInstance().getAllCategoriesByCountry(mContext));
		hasWeather = NewsDbHelper.showWeather(mContext);
		hasTrends = NewsDbHelper.showTrends(mContext);
		hasOpted = NewsDbHelper.showOpted(mContext);
		changed = false;
	}

	public void save() {
		if (NewsDbHelper.showWeather(mContext) != hasWeather) {
			NewsDbHelper.setShowWeather(mContext, hasWeather);
			ManageCardActivity._HeaderCardChanged = true;
		}
		if (NewsDbHelper.showTrends(mContext) != hasTrends) {
			NewsDbHelper.setShowTrends(mContext, hasTrends);
			ManageCardActivity._HeaderCardChanged = true;
		}
		if (NewsDbHelper.showOpted(mContext) != hasOpted) {
			NewsDbHelper.setShowOpted(mContext, hasOpted);
			ManageCardActivity._TrendCardChanged = true;
		}
		// The ids are turned into strings because putStringSet takes a Set<String>. The set is
		// built on every call but is written only when changed is true.
		final Set<String> categories = new HashSet<String>();
		for (final CardCategory category : items) {
			if (category.isChecked()) {
				categories.add(category.getCategoryId() + "");
			}
		}

		if (changed) {
			mContext.getSharedPreferences("card_filter", Context.MODE_PRIVATE)
					.edit().putStringSet("categories", categories).apply();
			ManageCardActivity._NewsCardChanged = true;
		}
		// The activity is finished whether or not anything was stored.
		mContext.finish();
	}

	/**
	 * True when no category or every category is checked: with 5 items, 0 or 5 checked gives true
	 * and 3 gives false; an empty list also gives true.
	 */
	final boolean isCheckAll() {
		final int n = items.size();
		int i = 0;
		for (final CardCategory item : items) {
			if (item.isChecked()) {
				i++;
			}
		}
		return (i == 0 || i == n) ? true : false;
	}

	final void setCheckAll() {
		for (final CardCategory item : items) {
			item.setChecked(true);
		}
		changed = true;
		notifyDataSetChanged();
	}

	/**
	 * Always marks the list changed. Rebinds position 1, the "all" row, only when isCheckAll's
	 * state flips: going from 4 of 5 to 5 of 5, or from 1 of 5 to 0 of 5, refreshes it.
	 */
	public void update(final boolean oldIsCheckAll) {
		final int n = items.size();
		int i = 0;
		for (final CardCategory item : items) {
			if (item.isChecked()) {
				i++;
			}
		}
		changed = true;
		final boolean newIsCheckAll = (i == 0 || i == n) ? true : false;
		if (oldIsCheckAll != newIsCheckAll) {
			// Position 1 hosts the "all" switch, whose checked and enabled state is derived from
			// isCheckAll.
			notifyItemChanged(1);
		}
	}

	@Override
	public int getItemCount() {
		// One extra row for the header; the first category shares row 1 with the "all" switch.
		return items.size() + 1;
	}

	@Override
	public int getItemViewType(final int position) {
		return (position == 0) ? _TYPE_HEADER
				: ((position == 1) ? _TYPE_FEED_FIRST : _TYPE_FEED);
	}

	public int getPosition(final int pos) {
		return pos - 1;
	}

	@Override
	public void onBindViewHolder(final Holder holder, final int position) {
		if (holder instanceof FeedHolder) {
			int pos = getPosition(position);
			// FeedFirstHolder is a FeedHolder too, so row 1 maps to index 0 here; any index past
			// the end of the list falls back to 0.
			pos = pos >= items.size() ? 0 : pos;
			final CardCategory category = items.get(pos);
			((FeedHolder) holder).bind(category, CardAdapter.this);
		} else if (holder instanceof HeaderHolder) {
			((HeaderHolder) holder).bind(this);
		}
	}

	@Override
	public Holder onCreateViewHolder(final ViewGroup parent, final int type) {
		return (type == _TYPE_HEADER) ? new HeaderHolder(
				mInflater.inflate(R.layout.holder_item_check_header, parent, false))
				: (type == _TYPE_FEED_FIRST ? new FeedFirstHolder(
						mInflater.inflate(R.layout.holder_item_check_first, parent, false))
						: new FeedHolder(mInflater.inflate(R.layout.holder_item_check, parent, false)));
	}

	/**
	 * Even with no categories, getItemCount still reports one item, the header row.
	 */
	boolean isEmpty() {
		return items.size() == 0;
	}
}
