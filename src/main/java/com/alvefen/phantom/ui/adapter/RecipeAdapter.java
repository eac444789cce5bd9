/*
 * Shows a door sensor's recipes, one row each with an icon, title and story, from the caller's
 * list. Icons load through Picasso with a request that PicassoUtil adjusts for the image view.
 * Rows without an icon are cleared explicitly, so a recycled row never keeps an icon from the
 * recipe it showed before.
 */
package com.alvefen.phantom.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.models.newmodels.DoorRecipe;
import com.alvefen.phantom.utils.PicassoUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A door sensor's recipes, one row each (icon, title, story), in the cookbook's row layout. Rows take taps through
 * the list's item touch listener.
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.Holder> {

    private final Context context;
    private final List<DoorRecipe> recipes;

    public RecipeAdapter(Context context, List<DoorRecipe> recipes) {
        this.context = context;
        // The caller's list is kept, not copied; a null list gives zero rows through getItemCount.
        this.recipes = recipes;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_recipe, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DoorRecipe recipe = recipes.get(position);
        holder.title.setText(recipe.title);
        holder.story.setText(recipe.story);
        // isEmpty treats a null icon and an empty string alike, so both take the clearing branch.
        if (!TextUtils.isEmpty(recipe.icon)) {
            // PicassoUtil builds the request from the target view and the icon URL, and Picasso
            // loads the result into that view.
            Picasso.with(context).load(PicassoUtil.transformerRequestForQiniu(holder.icon, recipe.icon)).into(holder.icon);
        } else {
            // Cancelling first stops a load that was still running for this recycled view from
            // setting an old image after it is cleared.
            Picasso.with(context).cancelRequest(holder.icon);
            holder.icon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return recipes == null ? 0 : recipes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView story;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.recipe_icon);
            title = (TextView) itemView.findViewById(R.id.recipe_title);
            story = (TextView) itemView.findViewById(R.id.recipe_story);
        }
    }
}
