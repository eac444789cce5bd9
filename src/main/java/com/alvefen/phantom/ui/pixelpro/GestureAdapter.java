/*
 * Shows a grid with a fixed add cell first, then one cell per gesture, so adapter positions run
 * one ahead of list indexes; getGesture does the shift. The adapter keeps its own copy of the
 * list, and each change method edits that copy and then redraws the whole grid.
 */
package com.alvefen.phantom.ui.pixelpro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.PixelPro;
import com.alvefen.phantom.view.ProIconView;

import java.util.ArrayList;
import java.util.List;

/**
 * The PixelPro icon library as a grid: position 0 is the "add" cell (view type 1), the others are the icons (view
 * type 2); the icon the gesture shows now is marked selected.
 */
public class GestureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ADD = 1;
    private static final int TYPE_ICON = 2;

    private final Context context;
    /**
     * The caller's list is copied in, so later changes the caller makes to it are not seen here.
     */
    private final List<PixelPro.Gesture> gestures = new ArrayList<>();
    private long selectedId;

    public GestureAdapter(Context context, List<PixelPro.Gesture> gestures, long selectedId) {
        this.context = context;
        this.selectedId = selectedId;
        if (gestures != null) {
            this.gestures.addAll(gestures);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the add cell; every other position is an icon.
        return position == 0 ? TYPE_ADD : TYPE_ICON;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == TYPE_ADD
                ? R.layout.item_ppro_icon_add : R.layout.item_ppro_icon, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add cell has no data to bind.
        if (getItemViewType(position) == TYPE_ICON) {
            PixelPro.Gesture gesture = getGesture(position);
            ((ProIconView) holder.itemView.findViewById(R.id.proIconView)).setData(gesture.getImgData());
            // With selectedId 7, only the cell whose gesture id is 7 is drawn selected.
            holder.itemView.setSelected(gesture.id == selectedId);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the gestures, for the add cell, so an empty list still shows the add cell.
        return gestures.size() + 1;
    }

    public PixelPro.Gesture getGesture(int position) {
        // Position 1 maps to index 0; position 0, the add cell, gives index -1 and get throws.
        return gestures.get(position - 1);
    }

    public void setGestures(List<PixelPro.Gesture> gestures) {
        this.gestures.clear();
        // Requires a non-null list, since addAll is called on it directly.
        this.gestures.addAll(gestures);
        notifyDataSetChanged();
    }

    public void addGesture(PixelPro.Gesture gesture) {
        gestures.add(gesture);
        notifyDataSetChanged();
    }

    /** The gesture now shows the icon imgId. */
    public void selectGesture(PixelPro.Gesture gesture, long imgId) {
        // Only the id is stored; the redraw moves the selected mark to the cell with that id.
        selectedId = imgId;
        notifyDataSetChanged();
    }

    public void updateGesture(PixelPro.Gesture gesture) {
        for (int i = 0; i < gestures.size(); i++) {
            // Every entry with the same id is replaced, not just the first.
            if (gestures.get(i).id == gesture.id) {
                gestures.set(i, gesture);
            }
        }
        notifyDataSetChanged();
    }

    public void removeGesture(PixelPro.Gesture gesture) {
        // Walks backward so each removal does not shift entries still to be checked; every entry
        // with that id is removed.
        for (int i = gestures.size() - 1; i >= 0; i--) {
            if (gestures.get(i).id == gesture.id) {
                gestures.remove(i);
            }
        }
        notifyDataSetChanged();
    }
}
