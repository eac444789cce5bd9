/*
 * Shows the signed-in user's bulbs in a list and keeps the set of bulb ids the user has picked, in
 * single or multiple choice mode. A CursorLoader on the bulbs URI feeds onLoadFinished,
 * ModelUtils.ResolveCursorTask turns the cursor into Bulb objects, and QueryWallSwitchTask then
 * filters them by the allowed bulb types and loads the user's wall switches into a map keyed by
 * id. The adapter renders both, choosing each row's icon from its wall switch. startRefreshing
 * asks PhantomApi to fetch bulbs; the content observer ends the spinner and reloads the cursor
 * when the provider changes, and the broadcast receiver ends it with a toast on failure.
 * chosenBulbIds is shared by the click listener, the row binding and the public getters and
 * setters.
 */
package com.alvefen.phantom.android.ui.common;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.Bulb;
import com.alvefen.phantom.android.api.model.WallSwitch;
import com.alvefen.phantom.android.api.provider.Bulbs;
import com.alvefen.phantom.android.api.provider.WallSwitches;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Fragment to choose bulbs from a list, in single or multiple choice mode.
 * The wall switches of the bulbs are queried async to pick their icons.
 */
public class BulbChooserFragment extends Fragment implements LoaderManager
		.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener {
	public static final String TAG = "DeviceChooserFragment";
	private static final String EXTRA_CHOICE_MODE = "choiceMode";
	private static final String EXTRA_BULB_TYPE = "bulbType";
	private static final String EXTRA_SHOW_OFFLINE_INDICATOR = "showOffline";
	/**
	 * Compared against the loader id in every LoaderCallbacks method, so only this fragment's
	 * cursor loader is handled.
	 */
	private static final int DEVICE_LOADER = CommonUtils.getUniqueInteger();

	private SwipeRefreshLayout refreshBulbs;
	private RecyclerView recyclerBulbChooser;

	private BulbAdapter bulbAdapter = new BulbAdapter();
	private ChoiceMode choiceMode = ChoiceMode.Single;
	/**
	 * Selection state: changed by row clicks and setChosenBulbIds, and read by bindData to pick
	 * each row's checked or unchecked background.
	 */
	private HashSet<Long> chosenBulbIds = new HashSet<>();
	/**
	 * Default allows all three kinds; onCreate replaces it when the arguments carry a type list.
	 */
	private EnumSet<BulbType> bulbTypes = EnumSet.of(BulbType.Bulb, BulbType.GroupBulb, BulbType.WallSwitchBulb);
	private boolean showOfflineIndicator = false;

	public static Bundle buildArguments(final ChoiceMode choiceMode) {
		return buildArguments(choiceMode, null);
	}

	/**
	 * A null mode or null type set leaves its key out, so onCreate keeps the defaults. Types are
	 * stored by enum name, e.g. EnumSet.of(Bulb) becomes ["Bulb"]. An empty set gives an empty
	 * list, which onCreate turns into an empty EnumSet that lets no bulb through the filter.
	 */
	public static Bundle buildArguments(final ChoiceMode choiceMode,
	                                    final EnumSet<BulbType> bulbTypes) {
		Bundle bundle = new Bundle();
		if (choiceMode != null) {
			bundle.putString(EXTRA_CHOICE_MODE, choiceMode.name());
		}
		if (bulbTypes != null) {
			ArrayList<String> bulbNames = new ArrayList<>();
			for (BulbType bulbType : bulbTypes) {
				bulbNames.add(bulbType.name());
			}
			bundle.putStringArrayList(EXTRA_BULB_TYPE, bulbNames);
		}
		return bundle;
	}

	/**
	 * Runs when ResolveCursorTask has turned the cursor into Bulb objects; the fragment may have
	 * left its activity by then, hence the null check before starting the wall switch query.
	 */
	private final ModelUtils.OnCursorResolved<Bulb> onBulbCursorResolved = new ModelUtils.OnCursorResolved<Bulb>() {
		@Override
		public void onCursorResolved(List<Bulb> bulbs) {
			Context context = getActivity();
			if (context != null) {
				QueryWallSwitchTask queryWallSwitchTask = new QueryWallSwitchTask(PrefUtils.loadUserId(context), BulbChooserFragment.this);
				queryWallSwitchTask.execute(bulbs);
			}
		}
	};

	/**
	 * Receives only the two actions registered in onActivityCreated; either one ends the spinner
	 * and tells the user why.
	 */
	private final BroadcastReceiver bulbsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (Actions.GET_BULBS_FAILED.equals(action)) {
				stopRefreshing();
				Toast.makeText(context, R.string.toast_get_bulbs_failed, Toast.LENGTH_SHORT).show();
			} else if (Actions.NETWORK_ERROR.equals(action)) {
				stopRefreshing();
				Toast.makeText(context, R.string.toast_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Its Handler is on the main looper, so onChange runs on the UI thread. onContentChanged makes
	 * the CursorLoader query again, which goes back through onLoadFinished and both background
	 * tasks.
	 */
	private final ContentObserver bulbsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			stopRefreshing();
			final Loader<?> loader = getLoaderManager().getLoader(DEVICE_LOADER);
			if (loader != null) {
				loader.onContentChanged();
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			String choiceModeName = bundle.getString(EXTRA_CHOICE_MODE);
			if (choiceModeName != null) {
				// Enum valueOf throws IllegalArgumentException for a name that is not a ChoiceMode
				// constant.
				ChoiceMode choiceMode = ChoiceMode.valueOf(choiceModeName);
				setChoiceMode(choiceMode);
			}
			ArrayList<String> bulbTypeName = bundle.getStringArrayList(EXTRA_BULB_TYPE);
			if (bulbTypeName != null) {
				// Starts from an empty set rather than the default, so the argument list restricts
				// the types instead of adding to them.
				bulbTypes = EnumSet.noneOf(BulbType.class);
				for (String bulbName : bulbTypeName) {
					bulbTypes.add(BulbType.valueOf(bulbName));
				}
			}
		}
	}

	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bulb_chooser, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshBulbs = (SwipeRefreshLayout) view.findViewById(R.id.refresh_bulbs);
		refreshBulbs.setOnRefreshListener(this);
		recyclerBulbChooser = (RecyclerView) view.findViewById(R.id.recycler_bulb_chooser);
		recyclerBulbChooser.setHasFixedSize(true);
		recyclerBulbChooser.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerBulbChooser.setAdapter(bulbAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final IntentFilter intentFilter = new IntentFilter(Actions.GET_BULBS_FAILED);
		intentFilter.addAction(Actions.NETWORK_ERROR);
		// Receiver and observer are registered before the fetch in startRefreshing, so both the
		// failure broadcast and the provider change it causes are caught.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(bulbsReceiver, intentFilter);
		getActivity().getContentResolver().registerContentObserver(Bulbs.CONTENT_URI, true, bulbsObserver);
		getLoaderManager().initLoader(DEVICE_LOADER, null, this);
		startRefreshing();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registrations made in onActivityCreated and drops the loader, so no callback
		// reaches this fragment after its view is gone.
		getActivity().getContentResolver().unregisterContentObserver(bulbsObserver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bulbsReceiver);
		getLoaderManager().destroyLoader(DEVICE_LOADER);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle data) {
		// The URI is scoped to the stored user id; null projection, selection and sort order ask
		// for all columns and rows in the provider's default order. Any other id gets null.
		return id == DEVICE_LOADER ? new CursorLoader(getActivity(), Bulbs.buildGetBulbsUri(PrefUtils.loadUserId(getActivity())),
				null, null, null, null) : null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		final int loaderId = loader.getId();
		if (loaderId == DEVICE_LOADER) {
			// The cursor is resolved in the background; the list only changes once
			// QueryWallSwitchTask finishes.
			new ModelUtils.ResolveCursorTask<>(onBulbCursorResolved, Bulb.class).execute(cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		final int loaderId = loader.getId();
		if (loaderId == DEVICE_LOADER) {
			// Empties both the bulb list and the wall switch map.
			bulbAdapter.updateData(null, null);
		}
	}

	@Override
	public void onRefresh() {
		startRefreshing();
	}

	public ChoiceMode getChoiceMode() {
		return choiceMode;
	}

	/**
	 * Set Choice mode of device choosing. {@link ChoiceMode#Single} will only
	 * allow user choose one device at a time, Multiple will allow user choose
	 * multiple devices.
	 *
	 * @param choiceMode The mode to be set.
	 */
	public void setChoiceMode(final ChoiceMode choiceMode) {
		// Only read when a row is clicked, so switching from Multiple to Single keeps an existing
		// multi-selection until the next click.
		this.choiceMode = choiceMode;
	}

	public EnumSet<BulbType> getBulbTypes() {
		return bulbTypes;
	}

	public void setBulbTypes(final EnumSet<BulbType> bulbTypes) {
		// Read by QueryWallSwitchTask during its background work, so a change applies from the
		// next load.
		this.bulbTypes = bulbTypes;
	}

	public void setShowOfflineIndicator(final boolean showOfflineIndicator) {
		// Rows already on screen keep their indicator until they are bound again.
		this.showOfflineIndicator = showOfflineIndicator;
	}

	/**
	 * Get the chosen bulbs.
	 *
	 * @return The id of the selected bulbs.
	 */
	@NonNull
	public Set<Long> getChosenBulbIds() {
		// Returns a copy, so callers cannot change the selection through it.
		return new HashSet<>(chosenBulbIds);
	}

	/**
	 * Set the selected bulbs.
	 *
	 * @param bulbIds The ids of the bulbs to select, or null to clear the selection.
	 */
	public void setChosenBulbIds(@Nullable final Collection<Long> bulbIds) {
		chosenBulbIds.clear();
		if (bulbIds != null) {
			chosenBulbIds.addAll(bulbIds);
		}
		// Full repaint so every row's background matches the new selection.
		bulbAdapter.notifyDataSetChanged();
	}

	/**
	 * Get the chosen bulbs as an array.
	 *
	 * @return The array of bulb ids.
	 */
	public long[] getChosenBulbIdsArray() {
		// Array order follows HashSet iteration, not the order of the list.
		final long[] bulds = new long[chosenBulbIds.size()];
		int i = 0;
		for (Long bulbId : chosenBulbIds) {
			bulds[i++] = bulbId;
		}
		return bulds;
	}

	public void startRefreshing() {
		final Context context = getActivity();
		// Without an active network the user gets a toast and the spinner is ended; no fetch is
		// sent.
		if (NetworkUtils.hasActiveNetwork(context)) {
			// refreshBulbs is null before onViewCreated; the fetch is still sent, only the spinner
			// is skipped.
			if (refreshBulbs != null && !refreshBulbs.isRefreshing()) {
				refreshBulbs.post(new Runnable() {
					@Override
					public void run() {
						refreshBulbs.setRefreshing(true);
					}
				});
			}
			PhantomApi.Bulb.getBulbs(context, PrefUtils.loadUserId(context));
		} else {
			Toast.makeText(context, R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
			stopRefreshing();
		}
	}

	public void stopRefreshing() {
		if (refreshBulbs != null) {
			// Posted through the same view queue as the start in startRefreshing, so a stop issued
			// after a start also runs after it.
			refreshBulbs.post(new Runnable() {
				@Override
				public void run() {
					refreshBulbs.setRefreshing(false);
				}
			});
		}
	}

	public enum ChoiceMode {
		Single,
		Multiple
	}

	public enum BulbType {
		Bulb,
		WallSwitchBulb,
		GroupBulb
	}

	private class BulbViewHolder extends RecyclerView.ViewHolder {
		private TextView textBulbName;
		private TextView textBulbConnectivity;

		public BulbViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(onItemClick);
			textBulbName = (TextView) itemView.findViewById(R.id.text_bulb_name);
			textBulbConnectivity = (TextView) itemView.findViewById(R.id.text_bulb_offline);
		}

		public void bindData(Bulb bulb, WallSwitch wallSwitch) {
			// The tag hands the bound Bulb to onItemClick.
			itemView.setTag(bulb);
			itemView.setBackgroundResource(chosenBulbIds.contains(bulb.id)
					? R.drawable.item_bulb_checked : R.drawable.item_bulb_unchecked);
			textBulbName.setText(bulb.name);
			// INVISIBLE rather than GONE, so the indicator keeps its space whether shown or not.
			textBulbConnectivity.setVisibility(showOfflineIndicator && !bulb.isOnline() ? View.VISIBLE : View.INVISIBLE);

			//Choose image according to bulb type.
			final Drawable drawable;
			// A virtual bulb with a known wall switch gets an icon by channel count; level is
			// channel minus one, e.g. channel 2 on a double switch sets level 1. Other counts give
			// no icon, and a virtual bulb without a switch falls to the plain bulb icon.
			if (bulb.isVirtual() && wallSwitch != null) {
				switch (wallSwitch.channels_count) {
					case 1:
						drawable = getResources().getDrawable(R.drawable.ic_wall_switch_single);
						break;
					case 2:
						drawable = getResources().getDrawable(R.drawable.ic_wall_switch_double);
						drawable.setLevel(bulb.getChannel() - 1);
						break;
					case 3:
						drawable = getResources().getDrawable(R.drawable.ic_wall_switch_triple);
						drawable.setLevel(bulb.getChannel() - 1);
						break;
					default:
						drawable = null;
						break;
				}
			} else {
				drawable = getResources().getDrawable(R.drawable.ic_bulb);
			}
			textBulbName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}


		/**
		 * Single mode: tapping the chosen bulb clears the choice, tapping another replaces it,
		 * e.g. {5} then tap 7 gives {7}, tap 7 again gives {}. Multiple mode toggles each id. The
		 * whole list is repainted because in single mode another row's background can change too.
		 */
		private final View.OnClickListener onItemClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Object tag = view.getTag();
				if (tag != null && tag instanceof Bulb) {
					final Bulb bulb = (Bulb) tag;
					if (ChoiceMode.Single.equals(choiceMode)) {
						if (chosenBulbIds.contains(bulb.id)) {
							chosenBulbIds.clear();
						} else {
							chosenBulbIds.clear();
							chosenBulbIds.add(bulb.id);
						}
						bulbAdapter.notifyDataSetChanged();
					} else if (ChoiceMode.Multiple.equals(choiceMode)) {
						if (chosenBulbIds.contains(bulb.id)) {
							chosenBulbIds.remove(bulb.id);
						} else {
							chosenBulbIds.add(bulb.id);
						}
						bulbAdapter.notifyDataSetChanged();
					}
				}
			}
		};
	}

	/**
	 * Holds its own copies of the bulbs and wall switches; updateData replaces both together.
	 */
	private class BulbAdapter extends RecyclerView.Adapter<BulbViewHolder> {
		private ArrayList<Bulb> bulbs = new ArrayList<>();
		private HashMap<Long, WallSwitch> wallSwitchMap = new HashMap<>();

		@Override
		public BulbViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			final LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
			View view = layoutInflater.inflate(R.layout.item_bulb_chooser, viewGroup, false);
			return new BulbViewHolder(view);
		}

		@Override
		public void onBindViewHolder(BulbViewHolder vh, int i) {
			Bulb bulb = bulbs.get(i);
			// Looked up by the bulb's wall switch id; null when that switch is not in the map.
			vh.bindData(bulb, wallSwitchMap.get(bulb.getWallSwitchId()));
		}

		@Override
		public int getItemCount() {
			return bulbs.size();
		}

		public void updateData(Collection<Bulb> bulbs, Map<Long, WallSwitch> wallSwitchMap) {
			this.bulbs.clear();
			if (bulbs != null) {
				this.bulbs.addAll(bulbs);
			}
			this.wallSwitchMap.clear();
			if (wallSwitchMap != null) {
				this.wallSwitchMap.putAll(wallSwitchMap);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Second background stage after cursor resolution: filters the bulbs by type and builds a wall
	 * switch map. If the weak reference is cleared it returns an empty map and does not touch the
	 * adapter.
	 */
	private class QueryWallSwitchTask extends AsyncTask<List<Bulb>, Void, Map<Long, WallSwitch>> {
		private final WeakReference<BulbChooserFragment> ref;
		private final ContentResolver cr;
		private final long userId;

		private List<Bulb> bulbs;

		public QueryWallSwitchTask(long userId, BulbChooserFragment fragment) {
			this.userId = userId;
			this.ref = new WeakReference<>(fragment);
			// Reads the content resolver here, on the calling thread, so the activity must still
			// be attached, which onCursorResolved checks.
			this.cr = fragment.getActivity().getContentResolver();
			this.bulbs = new ArrayList<>();
		}

		@NonNull
		@Override
		protected Map<Long, WallSwitch> doInBackground(List<Bulb>... lists) {
			final HashMap<Long, WallSwitch> wallSwitches = new HashMap<>();
			final BulbChooserFragment fragment = ref.get();
			if (fragment != null) {
				Cursor cursor = null;
				try {
					// Each bulb is tested as virtual, then group, then plain; the first matching
					// branch adds it once. With types {Bulb}, virtual and group bulbs are dropped.
					// The kept bulbs go into the task's own list for onPostExecute.
					final List<Bulb> bulbs = lists[0];
					final EnumSet<BulbType> bulbTypes = fragment.getBulbTypes();
					final int bulbSize = bulbs.size();
					for (int i = 0; i < bulbSize; i++) {
						final Bulb bulb = bulbs.get(i);
						boolean virtual = bulb.isVirtual();
						boolean group = bulb.isGroup();
						if (bulbTypes.contains(BulbType.WallSwitchBulb) && virtual) {
							this.bulbs.add(bulb);
						} else if (bulbTypes.contains(BulbType.GroupBulb) && group) {
							this.bulbs.add(bulb);
						} else if (bulbTypes.contains(BulbType.Bulb) && !virtual && !group) {
							this.bulbs.add(bulb);
						}
					}
					// Queries every wall switch of the user, not only those the kept bulbs point
					// to; the finally block closes the cursor even if reading it throws.
					cursor = this.cr.query(WallSwitches.buildGetWallSwitchesUri(userId),
							null, null, null, null);
					while (cursor.moveToNext()) {
						WallSwitch ws = ModelUtils.cursorToPhantomModel(cursor, WallSwitch.class);
						wallSwitches.put(ws.id, ws);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			return wallSwitches;
		}

		@Override
		protected void onPostExecute(@NonNull Map<Long, WallSwitch> wallSwitchMap) {
			super.onPostExecute(wallSwitchMap);
			final BulbChooserFragment fragment = ref.get();
			if (fragment != null) {
				// Runs on the main thread and hands the filtered bulbs and the map to the adapter
				// in one call.
				fragment.bulbAdapter.updateData(bulbs, wallSwitchMap);
			}
		}
	}
}
