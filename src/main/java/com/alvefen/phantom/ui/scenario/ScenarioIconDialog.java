/*
 * Shows a dialog holding a four-column grid of icon drawables and reports which one the user taps.
 * show builds the view, adapter and AlertDialog on its first call and reuses them afterwards. Each
 * bound icon carries its array index as a tag. The shared click listener dismisses the dialog and
 * passes that index to CallBack.onSelect.
 */
package com.alvefen.phantom.ui.scenario;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvefen.phantom.R;

public class ScenarioIconDialog {

    private RecyclerView recyclerView;
    private AlertDialog dialog;
    private CallBack callBack;
    private int[] icons;
    private Context context;

    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the position stored in onBindViewHolder, so the callback gets an index
            // into icons, not a drawable id; tapping the third icon passes 2.
            final int icon = (int) v.getTag();
            // The dialog is closed before the caller reacts to the choice.
            dialog.dismiss();
            callBack.onSelect(icon);
        }
    };

    public ScenarioIconDialog(int[] icons, CallBack callBack, Context context) {
        super();
        this.icons = icons;
        this.callBack = callBack;
        this.context = context;
    }

    public void show() {
        // Both stay null until the first show, so this branch runs once and later calls only
        // reshow the same dialog.
        if (recyclerView == null || dialog == null) {
            View container = LayoutInflater.from(context).
                    inflate(R.layout.dialog_scenario_recycler_view, null);
            recyclerView = (RecyclerView) container.findViewById(R.id.recycler_view);

            dialog = new AlertDialog.Builder(context).create();
            recyclerView.setAdapter(new IconAdapter());
            recyclerView.setHasFixedSize(true);
            // Four columns: nine icons fill two full rows and put one icon on a third.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            dialog.setView(container);
        }
        dialog.show();
    }

    private class IconViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        private IconViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    private class IconAdapter extends RecyclerView.Adapter<IconViewHolder> {

        public IconAdapter() {
            super();
        }

        @Override
        public IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = inflater.inflate(R.layout.item_linkage_scenario_icon_layout,
                    viewGroup, false);
            return new IconViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(IconViewHolder iconViewHolder, int position) {
            int icon = icons[position];
            iconViewHolder.icon.setImageResource(icon);
            iconViewHolder.icon.setTag(position);
            iconViewHolder.icon.setOnClickListener(iconClickListener);
        }

        @Override
        public int getItemCount() {
            return icons == null ? 0 : icons.length;
        }
    }

    public interface CallBack {
        void onSelect(int position);
    }
}
