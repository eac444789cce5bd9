/*
 * Shows a grid with one tile per house, followed by a fixed add tile. The adapter keeps its own
 * copy of the houses and builds the add tile once, in the constructor. getHouse maps each position
 * to a house or, past the end of the list, to the add tile, and getItemCount counts that tile as
 * well.
 */
package com.alvefen.phantom.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.ui.house.House;

import java.util.ArrayList;
import java.util.List;

/**
 * HouseFragment's grid: one tile per house, then the add-house tile (a House with id -1).
 */
public class HouseAdapter extends RecyclerView.Adapter<HouseAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<House> houses = new ArrayList<>();
    /**
     * A single House object stands for the add tile on every bind; callers detect it by its id of
     * -1.
     */
    private final House addTile = new House();

    public HouseAdapter(Context context, List<House> houses) {
        inflater = LayoutInflater.from(context);
        addTile.id = -1;
        addTile.name = context.getString(R.string.add_house);
        // setHouses copies the list into the adapter's own, so later changes to the caller's list
        // are not shown.
        setHouses(houses);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_house, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(getHouse(position).name);
    }

    @Override
    public int getItemCount() {
        return houses.size() + 1;
    }

    public House getHouse(int position) {
        // Any position at or past the house count gives the add tile: with 2 houses, position 2 is
        // the add tile.
        return position < houses.size() ? houses.get(position) : addTile;
    }

    public void setHouses(List<House> houses) {
        this.houses.clear();
        if (houses != null) {
            this.houses.addAll(houses);
        }
        notifyDataSetChanged();
    }

    public void addHouse(House house) {
        houses.add(house);
        // The new house takes the add tile's old position: with 2 houses it goes in at 2, and the
        // add tile moves to 3.
        notifyItemInserted(houses.size() - 1);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.text_house_name);
        }
    }
}
