/*
 * Lets the user pick a time of day and a set of weekdays for a timer condition, and hands the
 * result to the host activity. The day list lives in a dialog that setLoop builds on first use.
 * Tapping a row adds or removes a weekday index in selectedDays, where 0 is Monday and 6 is
 * Sunday. Cancelling the dialog rewrites the summary label from selectedDays. save encodes the
 * time and the days into a SceneAction.Info and passes it to TimerCallback, so the host must
 * implement that interface and save must come after onViewCreated.
 */
package com.alvefen.phantom.ui.scenario;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvefen.phantom.R;

import java.util.ArrayList;
import java.util.List;

public class TimerConditionFragment extends Fragment {

    /**
     * Both arrays are indexed by the same 0 to 6 weekday position that selectedDays and the repeat
     * string use.
     */
    private static final String[] weekLabels = new String[]{"每周一", "每周二", "每周三", "每周四", "每周五", "每周六", "每周日"};
    private static final String[] dayChars = new String[]{"一", "二", "三", "四", "五", "六", "日"};

    @BindView(R.id.time_picker)
    TimePicker timePicker;
    @BindView(R.id.loop_text)
    TextView textLoop;
    private AlertDialog dialog;

    private SceneAction.Info info;

    private List<Integer> selectedDays;

    private TimerCallback callback;

    public interface TimerCallback {
        void setTimer(SceneAction.Info info);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timer_condition, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // This cast throws ClassCastException if the host activity does not implement
        // TimerCallback.
        callback = (TimerCallback) getActivity();
        info = new SceneAction.Info();
        selectedDays = new ArrayList<>();
        timePicker.setIs24HourView(true);
    }

    @OnClick(R.id.loop)
    public void setLoop() {
        // The dialog and its adapter are built only once and then reused, so the picked days
        // persist between openings.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getActivity()).create();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_scenario_recycler_view, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

            recyclerView.setAdapter(new LoopAdapter());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            dialog.setView(view);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // For example, picking Monday and Friday gives the prefix plus two characters.
                    // Picking no days leaves only the prefix, which is shown as an empty label.
                    String loop = "周";
                    for (int i = 0; i < dayChars.length; i++) {
                        if (selectedDays.contains(i)) {
                            loop += dayChars[i];
                        }
                    }

                    // Prefix plus all seven days means every day
                    if (loop.equals("周")) {
                        loop = "";
                    } else if (loop.length() == 8) {
                        loop = "每天";
                    }

                    textLoop.setText(loop);

                }
            });
        }
        dialog.show();
    }

    private class LoopAdapter extends RecyclerView.Adapter<LoopViewHolder> {

        @Override
        public LoopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LoopViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_scenario_condition_timer_loop_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(LoopViewHolder holder, int position) {
            holder.labelView.setText(weekLabels[position]);
            // Visibility is set in both directions because a recycled row may still carry another
            // day's state.
            holder.stateView.setVisibility(selectedDays.contains(position) ? View.VISIBLE : View.GONE);
            holder.itemView.setTag(position);
            // A single listener serves every row and reads the day from the tag set just above.
            holder.itemView.setOnClickListener(dayClickListener);
        }

        @Override
        public int getItemCount() {
            return weekLabels.length;
        }
    }

    private View.OnClickListener dayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (selectedDays.contains(position)) {
                // The Integer cast selects remove(Object). Passing an int would remove by list
                // index instead, which could drop the wrong day or throw.
                selectedDays.remove((Integer) position);
                // Updates the row's mark directly instead of notifying the adapter.
                v.findViewById(R.id.state).setVisibility(View.GONE);
            } else {
                selectedDays.add(position);
                v.findViewById(R.id.state).setVisibility(View.VISIBLE);
            }
        }
    };

    private class LoopViewHolder extends RecyclerView.ViewHolder {

        TextView labelView;
        ImageView stateView;

        public LoopViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.text);
            stateView = (ImageView) itemView.findViewById(R.id.state);

        }
    }

    public void save() {
        // One character per weekday, "1" where the day repeats
        StringBuilder str = new StringBuilder("0000000");
        // Each selected index flips its own character. For example, days 0 and 2 give "1010000",
        // whatever order they were picked in.
        for (int i = 0; i < selectedDays.size(); i++) {
            str.replace(selectedDays.get(i), selectedDays.get(i) + 1, "1");
        }

        SceneAction.Info info = new SceneAction.Info();
        // This gives minutes since midnight; for example, 07:30 gives 450.
        int v = timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute();
        info.value = String.valueOf(v);
        info.repeat = str.toString();
        callback.setTimer(info);
    }

}
