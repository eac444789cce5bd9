/*
 * Shows the user's eco towers as swipeable pages, one page per tower, read through a CursorLoader
 * from the EcoTowers provider. A finished cursor is turned into a list of EcoTower objects by
 * ResolveCursorTask, and its callback replaces all pages in the adapter. A ContentObserver on the
 * towers URI tells the loader to reload when that data changes. The refresh button only issues the
 * API call, so pages are redrawn only through the loader path. A failure broadcast shows a toast.
 * The registrations made in onActivityCreated are undone in onDestroyView.
 */
package com.alvefen.phantom.android.ui.ecotower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.EcoTower;
import com.alvefen.phantom.android.api.provider.EcoTowers;
import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.util.CommonUtils;
import com.alvefen.phantom.android.util.NetworkUtils;
import com.alvefen.phantom.android.util.PrefUtils;

import java.util.Collection;
import java.util.List;

public class EcoTowerFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    public static final String TAG = "EcoTowerFragment";
    /**
     * Id that distinguishes this fragment's single loader in onCreateLoader and onLoadFinished.
     */
    private static final int ECO_TOWER_LOADER = CommonUtils.getUniqueInteger();

    private ViewPager pagerEcoTower;
    private EcoTowerPagerAdapter adapter;
    private Button btnRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment, so it outlives view re-creation. It uses the
        // child fragment manager because the pages are nested inside this fragment.
        adapter = new EcoTowerPagerAdapter(getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eco_tower, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pagerEcoTower = (ViewPager) view.findViewById(R.id.pager_eco_tower);
        // Until the first updateData call, the adapter reports zero pages.
        pagerEcoTower.setAdapter(adapter);
        btnRefresh = (Button) view.findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the failure action is listened for; success is seen through the content observer
        // instead.
        IntentFilter actionFilter = new IntentFilter(Actions.GET_ECO_TOWERS_FAILED);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(ecoTowerReceiver, actionFilter);
        // With notifyForDescendants set to true, changes to URIs under CONTENT_URI also trigger
        // the observer.
        getActivity().getContentResolver().registerContentObserver(EcoTowers.CONTENT_URI, true, ecoTowerObserver);
        getLoaderManager().initLoader(ECO_TOWER_LOADER, null, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(ecoTowerReceiver);
        getActivity().getContentResolver().unregisterContentObserver(ecoTowerObserver);
        // The observer is unregistered and the loader destroyed here, so no reload can reach a
        // torn-down view. The next onActivityCreated then starts a fresh loader with initLoader.
        getLoaderManager().destroyLoader(ECO_TOWER_LOADER);
    }

    /**
     * The main-looper handler makes onChange run on the UI thread, where the loader manager is
     * used.
     */
    private final ContentObserver ecoTowerObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            Loader loader = getLoaderManager().getLoader(ECO_TOWER_LOADER);
            if (loader != null) {
                // onContentChanged reloads a started loader right away, or marks it to reload when
                // it is next started.
                loader.onContentChanged();
            }
        }
    };

    private final BroadcastReceiver ecoTowerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Actions.GET_ECO_TOWERS_FAILED.equals(action)) {
                Toast.makeText(context, R.string.toast_get_eco_towers_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only ECO_TOWER_LOADER is known; any other id gets null.
        if (id == ECO_TOWER_LOADER) {
            long userId = PrefUtils.loadUserId(getActivity());
            // Null projection, selection and sort mean all columns in provider order, limited to
            // the user id carried in the URI.
            return new CursorLoader(getActivity(), EcoTowers.buildGetEcoTowersUri(userId), null,
                    null, null, null);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();
        if (id == ECO_TOWER_LOADER) {
            // The cursor is not read here; the adapter changes only when ResolveCursorTask calls
            // onCursorResolved.
            new ModelUtils.ResolveCursorTask<EcoTower>(onCursorResolved, EcoTower.class).execute(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    private final ModelUtils.OnCursorResolved<EcoTower> onCursorResolved = new ModelUtils.OnCursorResolved<EcoTower>() {
        @Override
        public void onCursorResolved(List<EcoTower> dataList) {
            adapter.updateData(dataList);
        }
    };

    private class EcoTowerPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fm;
        /**
         * Null before the first updateData; getCount treats that as zero pages.
         */
        private EcoTowerPageFragment[] fragments;

        public EcoTowerPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // updateData makes new pages: the shown ones are dropped for them
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.length;
        }

        /**
         * Replaces every page at once. For example, 3 towers give 3 pages in the collection's
         * iteration order, while null or empty data gives a single placeholder page showing the
         * "no eco tower" text.
         */
        public void updateData(Collection<EcoTower> data) {
            if (data == null || data.isEmpty()) {
                EcoTower tmp = new EcoTower();
                tmp.name = getString(R.string.text_no_eco_tower);
                fragments = new EcoTowerPageFragment[]{EcoTowerPageFragment.getInstance(tmp)};
            } else {
                fragments = new EcoTowerPageFragment[data.size()];
                int i = 0;
                for (EcoTower d : data) {
                    fragments[i++] = EcoTowerPageFragment.getInstance(d);
                }
            }
            notifyDataSetChanged();
        }
    }

    public static class EcoTowerPageFragment extends Fragment {
        private static final String EXTRA_ECO_TOWER = "ecoTower";

        private EcoTower ecoTower;
        private View layoutEcoTower;
        private View layoutEcoTowerData;
        private TextView textEcoTowerName;
        private TextView textTemperature;
        private TextView textHumidity;
        private TextView textAirQuality;

        /**
         * The tower travels as a Parcelable argument, so the page gets it back from its arguments
         * in onCreate.
         */
        public static EcoTowerPageFragment getInstance(EcoTower ecoTower) {
            EcoTowerPageFragment page = new EcoTowerPageFragment();
            Bundle args = new Bundle();
            args.putParcelable(EXTRA_ECO_TOWER, ecoTower);
            page.setArguments(args);
            return page;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            if (args != null) {
                ecoTower = args.getParcelable(EXTRA_ECO_TOWER);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.item_eco_tower, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            textEcoTowerName = (TextView) view.findViewById(R.id.text_eco_tower_name);
            textTemperature = (TextView) view.findViewById(R.id.text_temperature);
            textHumidity = (TextView) view.findViewById(R.id.text_humidity);
            textAirQuality = (TextView) view.findViewById(R.id.text_air_quality);
            layoutEcoTower = view.findViewById(R.id.layout_eco_tower);
            layoutEcoTowerData = view.findViewById(R.id.layout_eco_tower_data);
            // Without a tower the views are left as inflated and no click handler is set.
            if (ecoTower == null) return;
            textEcoTowerName.setText(ecoTower.name);
            // A missing reading is shown as 0; for example, a null humidity displays the humidity
            // text with 0.
            float temperature = ecoTower.current_temperature != null ? ecoTower.current_temperature : 0;
            textTemperature.setText(getString(R.string.text_temperature, temperature));
            float humidity = ecoTower.current_humidity != null ? ecoTower.current_humidity : 0;
            textHumidity.setText(getString(R.string.text_humidity, humidity));
            // Air quality is read with floatValue rather than unboxed like the other two readings.
            float airQuality = ecoTower.current_air_quality != null ? ecoTower.current_air_quality.floatValue() : 0;
            textAirQuality.setText(getString(R.string.text_air_quality, airQuality));
            // Only a tower with an id opens the detail page when tapped.
            if (ecoTower.id != null) {
                layoutEcoTowerData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EcoTowerDataActivity.start(getActivity(), ecoTower.id.intValue(), ecoTower.name);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The refresh button is the only view that has this fragment set as its click listener.
        if (v.getId() == R.id.btn_refresh) {
            if (NetworkUtils.hasActiveNetwork(getActivity())) {
                long userId = PrefUtils.loadUserId(getActivity());
                // The adapter is not touched here; any change reaches the pages only through the
                // provider and the loader.
                PhantomApi.EcoTower.getEcoTowers(getActivity(), userId);
            } else {
                Toast.makeText(getActivity(), R.string.toast_need_available_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
