package com.alvefen.phantom.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alvefen.phantom.R;
import com.alvefen.phantom.magic.IRecipeBrowser;
import com.alvefen.phantom.models.recipes.Spice;
import com.alvefen.phantom.view.ISpiceView;
import com.alvefen.phantom.view.SpiceFactory;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Builds a recipe form from its spices (SpiceFactory) and merges what the spices gather.
 */
public class SpiceUtil {

    /**
     * Replaces the container's views with one view per spice. Each view carries its handler under
     * R.id.spice_view_data, where gatherData looks for it; handlers without a view only act.
     */
    public static void produceSpices(Spice[] spices, ViewGroup container, Activity activity,
                                     IRecipeBrowser browser, Picasso picasso) {
        container.removeAllViews();
        if (spices == null) {
            return;
        }
        for (Spice spice : spices) {
            ISpiceView spiceView = SpiceFactory.createSpiceView(activity, container, spice, browser, picasso);
            View view = spiceView.getView();
            if (view != null) {
                view.setTag(R.id.spice_view_data, spiceView);
                container.addView(view);
            }
        }
    }

    /**
     * Each spice gives a JSON object keyed by its id; the merged object holds all their keys.
     */
    public static String mergeSpiceData(List<String> dataList) {
        JSONObject merged = new JSONObject();
        try {
            for (String data : dataList) {
                if (data == null) continue;
                JSONObject json = new JSONObject(data);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    merged.put(key, json.get(key));
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException("merge spice data failed.", e);
        }
        return merged.toString();
    }
}
