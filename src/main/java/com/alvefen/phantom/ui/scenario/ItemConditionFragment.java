/*
 * Lists text items supplied by the host activity and turns each tap into a value for that activity
 * through the ItemSelect interface. onViewCreated casts the activity to ItemSelect, takes its
 * items and attaches an adapter whose rows all share one click listener. That listener reads the
 * row position from the view tag. What a tap does depends on the host's getMode. In mode 3 and
 * mode 4 it either reports a value directly or opens a seek bar dialog that reports a fraction; in
 * other modes it reports the position through setItems.
 */
package com.alvefen.phantom.ui.scenario;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;

import java.util.ArrayList;

public class ItemConditionFragment extends Fragment {

    @BindView(R.id.rcv_item)
    RecyclerView rcvItem;

    ArrayList<String> items;

    private ItemSelect itemSelect;

    private class ItemAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ItemViewHolder)holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so nothing is bound before items are set.
            return items == null ? 0 : items.size();
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout, parent, false));
        }

        public void bindItemViewHolder(ItemViewHolder holder, int position) {
            holder.textView.setText(items.get(position));
            // The position is stored as the tag so the single shared listener can tell the rows
            // apart.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_item_condition, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must implement ItemSelect for this cast to succeed. When getActivity
        // returns null, items stays unset and the empty list below is used.
        itemSelect = (ItemSelect)getActivity();
        if (itemSelect != null) {
            items = itemSelect.getItems();
        }
        // An empty list keeps bindItemViewHolder and the adapter from working on null.
        if (items == null) {
            items = new ArrayList<>();
        }
        rcvItem.setAdapter(new ItemAdapter());
        rcvItem.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvItem.setHasFixedSize(true);
    }

    private void showCurtainDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_scenario_task_curtain, null);
        final SeekBar seekBar = (SeekBar)v.findViewById(R.id.seekbar);
        Button btnOK = (Button)v.findViewById(R.id.btn_ok);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The bar has sixteen steps, so the reported value moves in sixteenths; progress 8 sends 8
        // / 16 = 0.5 to setValue.
        seekBar.setMax(16);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The float cast is needed because integer division would give 0 for any progress
                // below the maximum.
                itemSelect.setValue((float)seekBar.getProgress() / seekBar.getMax());
            }
        });
        dialog.setView(v);
        dialog.show();
    }

    private void showBulbDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_scenario_task_bulb, null);
        final SeekBar brightnessSeekBar = (SeekBar)v.findViewById(R.id.seekbar_brightness);
        final SeekBar hueSeekBar = (SeekBar)v.findViewById(R.id.seekbar_hue);
        Button btnOK = (Button)v.findViewById(R.id.btn_ok);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // Both bars have 100 steps, so progress 25 becomes 0.25 in setBulb.
        brightnessSeekBar.setMax(100);
        hueSeekBar.setMax(100);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                itemSelect.setBulb(true, (float) brightnessSeekBar.getProgress() / brightnessSeekBar.getMax(), (float) hueSeekBar.getProgress() / hueSeekBar.getMax());
            }
        });
        dialog.setView(v);
        dialog.show();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // bindItemViewHolder stored the tag as an int position, so this cast unboxes it.
            int position = (int)view.getTag();
            switch (itemSelect.getMode()) {
                // In mode 3, row 2 asks for a fraction through the curtain dialog. Any other row
                // sends its position as the value; for example, row 1 sends 1.0.
                case 3:
                    if (position == 2) {
                        showCurtainDialog();
                    }
                    else {
                        itemSelect.setValue(position);
                    }
                    break;
                // In mode 4, row 1 opens the bulb dialog, which sends enabled true with its two
                // fractions. Any other row sends enabled false with zero brightness and hue.
                case 4:
                    if (position == 1) {
                        showBulbDialog();
                    }
                    else {
                        itemSelect.setBulb(false, 0.0f, 0.0f);
                    }
                    break;
                // Every other mode only reports the tapped position.
                default:
                    itemSelect.setItems(position);
                    break;
            }
        }
    };

    /**
     * The host activity implements this callback. getMode picks how a tap behaves, getItems
     * supplies the rows, and the setters receive the chosen position, fraction or bulb settings.
     */
    public interface ItemSelect {
        int getMode();
        void setItems(int position);
        ArrayList<String> getItems();
        void setValue(float value);
        void setBulb(boolean enabled, float brightness, float hue);
    }

}
