/*
 * Models a scene: its display name and icon, owner, order, on/off state, kind, and two SceneAction
 * lists, one of actions and one of events. It maps a stored icon index to a normal or pressed
 * drawable. It travels through a Parcel field by field, with both lists written as typed lists.
 */
package com.alvefen.phantom.ui.scenario;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvefen.phantom.R;

import java.util.ArrayList;
import java.util.List;

public class Scene implements Parcelable {

    public static final String KIND_EXECUTE = "execute";
    public static final String KIND_LINKAGE = "linkage";

    /**
     * ICONS and ICONS_PRESSED are parallel, so one icon index picks the normal and pressed form of
     * the same picture.
     */
    public static final int[] ICONS = {
            R.drawable.ic_scenario_0,
            R.drawable.ic_scenario_1,
            R.drawable.ic_scenario_2,
            R.drawable.ic_scenario_3,
            R.drawable.ic_scenario_4,
            R.drawable.ic_scenario_5,
            R.drawable.ic_scenario_6,
            R.drawable.ic_scenario_7,
            R.drawable.ic_scenario_8
    };

    public static final int[] ICONS_PRESSED = {
            R.drawable.ic_scenario_0_pressed,
            R.drawable.ic_scenario_1_pressed,
            R.drawable.ic_scenario_2_pressed,
            R.drawable.ic_scenario_3_pressed,
            R.drawable.ic_scenario_4_pressed,
            R.drawable.ic_scenario_5_pressed,
            R.drawable.ic_scenario_6_pressed,
            R.drawable.ic_scenario_7_pressed,
            R.drawable.ic_scenario_8_pressed
    };

    public String name;
    public int id;
    public int icon;
    public int order;
    public int user_id;
    public boolean enable;
    public String kind;
    public List<SceneAction> actions;
    public List<SceneAction> events;

    public int getIconResId() {
        // An index at or past the end falls back to the first icon: icon 3 gives ICONS[3], while
        // icon 12 gives ICONS[0].
        return icon >= ICONS.length ? ICONS[0] : ICONS[icon];
    }

    public int getPressedIconResId() {
        return icon >= ICONS_PRESSED.length ? ICONS_PRESSED[0] : ICONS_PRESSED[icon];
    }

    public boolean isLinkage() {
        // The emptiness check keeps a null kind from reaching equals; null, empty and "execute"
        // all give false.
        return !TextUtils.isEmpty(kind) && kind.equals(Scene.KIND_LINKAGE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeInt(this.icon);
        dest.writeInt(this.order);
        dest.writeInt(this.user_id);
        // The boolean goes out as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        dest.writeString(this.kind);
        dest.writeTypedList(actions);
        dest.writeTypedList(events);
    }

    public Scene() {
        // A new scene starts with empty lists, so callers can add to them without a null check.
        actions = new ArrayList<>();
        events = new ArrayList<>();
    }

    protected Scene(Parcel in) {
        this.name = in.readString();
        this.id = in.readInt();
        this.icon = in.readInt();
        this.order = in.readInt();
        this.user_id = in.readInt();
        this.enable = in.readByte() != 0;
        this.kind = in.readString();
        // Each list is rebuilt with SceneAction.CREATOR; a list written as null comes back as
        // null, not empty, unlike with the no-argument constructor.
        this.actions = in.createTypedArrayList(SceneAction.CREATOR);
        this.events = in.createTypedArrayList(SceneAction.CREATOR);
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
