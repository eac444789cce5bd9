/*
 * Lists a device's horizontal gesture scenarios in a RecyclerView through PProGesHorAdapter, fed
 * from the gesture list and ppro id in the newInstance arguments. Tapping a row's icon opens
 * PProIconActivity with request code 2. onActivityResult handles code 2 by updating the icon
 * locally. It handles code 1 by first saving the new scenario through ApiService and, only on
 * success, updating the row. Each change that is applied is also sent as a local broadcast, so
 * other screens holding the same data can update.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.response.BadResponse;
import com.alvefen.phantom.models.newmodels.PixelPro;
import com.alvefen.phantom.models.newmodels.ZoneScenario;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PProHorGesFragment extends Fragment {

    PProGesHorAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Two names here, plus two entries in each icon array below. The adapter indexes all three by
     * row position, so a gesture list longer than two would read past these arrays.
     */
    private static final String[] gestureNames = { "向左滑动", "向右滑动" };
    private List<PixelPro.Scenario> gestures;
    private static final int[] gestureIcons = new int[] { R.drawable.icon_ppro_ges_left,
            R.drawable.icon_ppro_ges_right };

    private static final int[] bigIcons = new int[] { R.drawable.icon_ppro_big,
            R.drawable.icon_ppro_big };

    private ApiService apiService;
    private long pproId;

    public static PProHorGesFragment newInstance(ArrayList<PixelPro.Scenario> gestures, long pproId) {
        PProHorGesFragment fragment = new PProHorGesFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_ppro_id", pproId);
        bundle.putParcelableArrayList("extra_gestures", gestures);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_ppro_hor_ges, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcv_ges);
        return view;
    }

    void setupRecycler() {
        gestures = getArguments().getParcelableArrayList("extra_gestures");
        // bigIcons fills the adapter's first icon slot and gestureIcons the second, following the
        // constructor's parameter order.
        adapter = new PProGesHorAdapter(gestures, gestureNames, bigIcons, gestureIcons,
                new PProGesHorAdapter.OnItemClick() {
                    @Override
                    public void onClickItem(int position) {
                        // Row taps go to onGestureSelected, which is empty; only icon taps start
                        // another screen.
                        onGestureSelected(gestures.get(position));
                    }

                    @Override
                    public void onClickIcon(int position) {
                        PixelPro.Scenario item = gestures.get(position);
                        // Started from the fragment, so the result comes back to this fragment's
                        // onActivityResult under code 2.
                        PProIconActivity.startFromFragment(PProHorGesFragment.this, pproId,
                                item.gesture_icon, item.gesture_id, 2);
                    }
                }, getActivity());

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pproId is read before setupRecycler so icon taps carry it. The ApiService is only needed
        // once a result arrives, so it can be created after the list.
        pproId = getArguments().getLong("extra_ppro_id");
        setupRecycler();
        apiService = new ApiService(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the gesture as an int and the chosen ZoneScenario; a null scenario
                    // would throw at s.scenario_id below.
                    final int gesture = data.getIntExtra("result_extra_gesture", 0);
                    final ZoneScenario s = data.getParcelableExtra("result_extra_zone_scenario");
                    // The row changes only after the server accepts. On a failed response or an
                    // error, the list stays as it was and a toast is shown.
                    apiService.updateGestureScenario(pproId, gesture, s.scenario_id, new Action1<BadResponse>() {
                        @Override
                        public void call(BadResponse response) {
                            if (response.isSuccess()) {
                                adapter.updateScenario(gesture, s);
                                // The int gesture is widened to long for the broadcast.
                                broadcastScenarioUpdate(gesture, s);
                            } else {
                                Toast.makeText(getActivity(), R.string.error_update,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(getActivity(), R.string.error_update, Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                }
            break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    long gestureId = data.getLongExtra("result_extra_gesture_id", 0);
                    PixelPro.Gesture gesture = data.getParcelableExtra("result_extra_gesture");
                    // No server call is made here: the adapter and the listeners are updated
                    // straight from the returned extras. A missing id defaults to 0, which matches
                    // no row unless one has gesture_id 0.
                    adapter.updateGesture(gestureId, gesture);
                    broadcastGestureUpdate(gestureId, gesture);
                }
            break;
        }
    }

    /**
     * Receivers get the same extra keys that PProIconActivity returns, under the icon-update
     * action.
     */
    void broadcastGestureUpdate(long gestureId, PixelPro.Gesture gesture) {
        Intent resultData = new Intent();
        resultData.setAction("PixelProActivity_action_update_icon");
        resultData.putExtra("result_extra_gesture_id", gestureId);
        resultData.putExtra("result_extra_gesture", gesture);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(resultData);
    }

    /**
     * Scenario updates go out under a separate action, so listeners can tell the two kinds apart.
     */
    void broadcastScenarioUpdate(long gestureId, ZoneScenario scenario) {
        Intent resultData = new Intent();
        resultData.setAction("PixelProActivity_action_update_sce");
        resultData.putExtra("result_extra_gesture", gestureId);
        resultData.putExtra("result_extra_zone_scenario", scenario);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(resultData);
    }

    private void onGestureSelected(PixelPro.Scenario item) {
    }
}
