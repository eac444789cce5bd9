/*
 * Lists houses and checks the row whose house id equals checkedHouseId. select moves the check to
 * the house at a position and redraws, and getCheckedHouseId reports the current choice. The list
 * is kept by reference, so changes its owner makes show on the next bind.
 */
package com.alvefen.phantom.ui.house;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.alvefen.phantom.R;

import java.util.List;

/**
 * HouseMoveActivity's list: the houses, the checked one marked.
 */
public class HouseMoveAdapter extends RecyclerView.Adapter<HouseMoveAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<House> houses;
    private long checkedHouseId;

    public HouseMoveAdapter(Context context, long checkedHouseId, List<House> houses) {
        inflater = LayoutInflater.from(context);
        this.checkedHouseId = checkedHouseId;
        this.houses = houses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_house, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        House house = houses.get(position);
        holder.name.setText(house.name);
        // Ids, not positions, decide the check, so the right row stays checked if the list is
        // reordered; an id that matches no house leaves every row unchecked.
        holder.name.setChecked(house.id == checkedHouseId);
    }

    @Override
    public int getItemCount() {
        return houses.size();
    }

    public void select(int position) {
        // position must lie within the list, or get throws.
        checkedHouseId = houses.get(position).id;
        // A full refresh, because both the previously checked row and the newly checked row must
        // be redrawn.
        notifyDataSetChanged();
    }

    public long getCheckedHouseId() {
        return checkedHouseId;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (CheckedTextView) itemView.findViewById(R.id.text_house_name);
        }
    }
}
