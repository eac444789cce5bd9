package com.alvefen.mvp.data.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Entity stored by SceneDao and passed between screens as a Parcelable. icon is an index into
 * SceneIcons.ICONS. The content items and the area name are not columns: the content items are
 * rows of ScenarioContentItemDao with this scene's id as scenario_id, and the area name is set by
 * whoever lists the scene under its area.
 */
public class Scene implements Parcelable {

    public Long id;
    public String name;
    public int icon;
    public Long area_id;

    public List<ScenarioContentItem> scenario_content_items;

    /**
     * Name of the area the scene belongs to, shown before the scene name.
     */
    public transient String areaName;

    public Scene() {
    }

    public Scene(Long id, String name, int icon, Long area_id) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.area_id = area_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Long getArea_id() {
        return area_id;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    public List<ScenarioContentItem> getScenario_content_items() {
        return scenario_content_items;
    }

    public void setScenario_content_items(List<ScenarioContentItem> scenario_content_items) {
        this.scenario_content_items = scenario_content_items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The content items are not parcelled: a scene read back from a Parcel has none.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.icon);
        dest.writeValue(this.area_id);
        dest.writeString(this.areaName);
    }

    protected Scene(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.icon = in.readInt();
        this.area_id = (Long) in.readValue(Long.class.getClassLoader());
        this.areaName = in.readString();
    }

    public static final Parcelable.Creator<Scene> CREATOR = new Parcelable.Creator<Scene>() {
        @Override
        public Scene createFromParcel(Parcel source) {
            return new Scene(source);
        }

        @Override
        public Scene[] newArray(int size) {
            return new Scene[size];
        }
    };
}
