/*
 * Lets the user toggle days of the week for a timer and sends the result back to the detail
 * screen. The incoming array is copied into the adapter's fixed seven-slot array. Each row shows a
 * check icon when its slot is set, and a tap flips that slot. The bar's save action hands the
 * array to the activity's setWeeksForDetail and then goes back, which pops this screen so the
 * rebuilt detail view shows the new weeks.
 */
package com.alvefen.mvp.ui.scene.timer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.ui.base.BaseFragment;
import com.alvefen.phantom.R;

public class WeekSelectFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    TimerSceneContract.CallBack callBack;

    private WeekAdapter adapter;

    /**
     * Row labels for indices 0 to 6; their count fixes the adapter's item count and the size of
     * the selection array.
     */
    public static final String[] WEEK_NAMES = {"周一","周二","周三","周四","周五","周六","周日"};

    public static WeekSelectFragment newInstance(boolean[] selectedWeeks){
        WeekSelectFragment fragment = new WeekSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putBooleanArray("select_weeks",selectedWeeks);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_week_select, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The adapter must exist before setWeeks runs, because setWeeks does nothing while adapter
        // is null.
        adapter = new WeekAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setWeeks(getArguments().getBooleanArray("select_weeks"));
        callBack = (TimerSceneContract.CallBack) getActivity();
        callBack.setPhantomBar(getString(R.string.text_select_week),R.string.text_save, v -> {
            // The weeks are handed over before going back, so the detail screen shows them once
            // its view is rebuilt after the pop.
            callBack.setWeeksForDetail(getWeeks());
            getActivity().onBackPressed();
        });
    }

    public void setWeeks(boolean[] selected) {
        if (adapter != null)
            adapter.setSelected(selected);
    }


    public boolean[] getWeeks(){
        // Returns the adapter's own array, not a copy.
        if (adapter != null)
            return adapter.getSelected();
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    class WeekAdapter extends RecyclerView.Adapter<WeekViewHolder> implements View.OnClickListener{
        /**
         * One slot per day in WEEK_NAMES order; each slot is false until setSelected or a tap sets
         * it.
         */
        boolean[] selected = new boolean[WEEK_NAMES.length];

        public void setSelected(boolean[] weeks){
            // Copies slot by slot. weeks must be non-null with at most seven entries, and a
            // shorter array leaves the remaining slots as they were.
            for (int i = 0; i < weeks.length; i++){
                this.selected[i] = weeks[i];
            }
            notifyDataSetChanged();
        }

        public boolean[] getSelected(){
            return selected;
        }

        @Override
        public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_week_select, parent, false);
            return new WeekViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final WeekViewHolder holder, int position) {
            holder.itemView.setTag(position);
            holder.titleView.setText(WEEK_NAMES[position]);
            // A hidden check icon marks an unselected day.
            holder.checkView.setVisibility(selected[position]? View.VISIBLE : View.GONE);
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag set at bind time is the row index. For example, tapping the third row flips
            // selected[2] and redraws all rows, so its check icon appears or disappears.
            int position = (int) v.getTag();
            selected[position] = !selected[position];
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return WEEK_NAMES.length;
        }
    }

    class WeekViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView checkView;

        public WeekViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.tv_title);
            checkView = (ImageView) view.findViewById(R.id.iv_select);
        }
    }
}
