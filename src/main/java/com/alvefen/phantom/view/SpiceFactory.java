/*
 * Builds the on-screen piece for each recipe element ("spice") from its type string, and gives
 * back an ISpiceView that callers use through getView, canMakeData and gatherData. Some kinds
 * inflate a layout and return it. Others do their work as a side effect inside getView and return
 * null: they show an error, open a dialog, exit the browser or start another activity. Only the
 * list, tag list and time picker kinds report canMakeData true. Their gatherData reads choices
 * held in the Spice items or in the widget, and returns a JSON object string keyed by the spice
 * id. The IRecipeBrowser passed in receives clicks, errors, submits and exit.
 */
package com.alvefen.phantom.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.R;
import com.alvefen.phantom.magic.IRecipeBrowser;
import com.alvefen.phantom.models.recipes.Spice;
import com.alvefen.phantom.models.recipes.SpiceListItem;
import com.alvefen.phantom.models.recipes.Submit;
import com.alvefen.phantom.ui.RecipeActivity;
import com.alvefen.phantom.ui.SetHomeAddressActivity;
import com.alvefen.phantom.utils.PicassoUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpiceFactory {

    /**
     * Picks the implementation by an exact match on spice.type, so an unknown string, or a case
     * that differs only in letter case, falls to the default branch. The result is never null
     * here; each call builds a fresh, unshared view object.
     */
    public static ISpiceView createSpiceView(Activity activity, ViewGroup parent, Spice spice, IRecipeBrowser recipeBrowser, Picasso picasso) {
        ISpiceView spiceView;
        switch (spice.type) {
            case "Spices::StepLabel":
                spiceView = new SpiceStepLabel(activity, parent, spice, recipeBrowser);
                break;
            case "Spices::Image":
                spiceView = new SpiceImage(activity, parent, spice, picasso);
                break;
            case "Spices::List":
                spiceView = new SpiceList(activity, parent, spice);
                break;
            case "Spices::LackDeviceLabel":
                spiceView = new SpiceLackDeviceLabel(activity, parent, spice, recipeBrowser);
                break;
            case "Spices::ErrorLabel":
                spiceView = new SpiceErrorLabel(spice, recipeBrowser);
                break;
            case "Spices::TimePicker":
                spiceView = new SpiceTimePicker(activity, parent, spice);
                break;
            case "Spices::TagList":
                spiceView = new SpiceTagList(activity, parent, spice);
                break;
            case "Spices::Dialog":
                spiceView = new SpiceDialog(activity, spice, recipeBrowser);
                break;
            case "Spices::Finish":
                spiceView = new SpiceFinish(recipeBrowser);
                break;
            case "Spices::GpsSetting":
                spiceView = new SpiceGpsSetting(activity);
                break;
            // Submit shares the default branch, so it throws UnsupportedOperationException just
            // like an unknown type, and callers must not pass it here.
            case "Spices::Submit":
            default:
                throw new UnsupportedOperationException("type:[" + spice.type + "] has been not supported");
        }
        return spiceView;
    }

    /**
     * A tappable row showing title, subtitle and button text. It carries no data of its own and
     * asks the browser to reload from spice.api when tapped.
     */
    private static class SpiceStepLabel implements ISpiceView {
        private ViewGroup parent;
        private Spice spice;
        private IRecipeBrowser browser;
        private Activity activity;

        public SpiceStepLabel(Activity activity, ViewGroup parent, Spice spice, IRecipeBrowser recipeBrowser) {
            this.activity = activity;
            this.parent = parent;
            this.spice = spice;
            this.browser = recipeBrowser;
        }

        @Override
        public View getView() {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.spice_step_label, parent, false);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
            TextView set = (TextView) view.findViewById(R.id.set);
            title.setText(spice.title);
            subtitle.setText(spice.subtitle);
            set.setText(spice.button_title);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tracking call runs before the refresh and reads the activity title at
                    // click time, not when the view was built.
                    PhantomApp.getTrackManager().trackRecipeDetailEdit(activity.getTitle().toString(), spice.title);
                    browser.refreshUi(spice.api);
                }
            });
            return view;
        }

        @Override
        public boolean canMakeData() {
            return false;
        }

        @Override
        public String gatherData() {
            return null;
        }
    }

    /**
     * Shows a picture with a caption; it only displays and gathers nothing.
     */
    private static class SpiceImage implements ISpiceView {
        private Spice spice;
        private Picasso picasso;
        private Activity acitivity;
        private ViewGroup parent;

        public SpiceImage(Activity activity, ViewGroup parent, Spice spice, Picasso picasso) {
            this.acitivity = activity;
            this.parent = parent;
            this.spice = spice;
            this.picasso = picasso;
        }

        @Override
        public View getView() {
            LayoutInflater inflater = LayoutInflater.from(acitivity);
            View view = inflater.inflate(R.layout.spice_image, parent, false);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            TextView desc = (TextView) view.findViewById(R.id.desc);

            // The URL goes through PicassoUtil together with the target ImageView before Picasso
            // loads it into that same view.
            picasso.load(PicassoUtil.transformerRequestForQiniu(image, spice.image_url))
                    .into(image);
            desc.setText(spice.story);

            return view;
        }

        @Override
        public boolean canMakeData() {
            return false;
        }

        @Override
        public String gatherData() {
            return null;
        }
    }

    /**
     * A vertical list of checkboxes whose checked state is written straight back into spice.items.
     * gatherData therefore reflects the taps made so far and needs no widget lookups.
     */
    private static class SpiceList implements ISpiceView, CompoundButton.OnCheckedChangeListener {
        private ViewGroup parent;
        private Spice spice;
        private Activity activity;
        private View root;

        public SpiceList(Activity activity, ViewGroup parent, Spice spice) {
            this.activity = activity;
            this.parent = parent;
            this.spice = spice;
        }

        @Override
        public View getView() {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // root is kept in a field because onCheckedChanged later finds sibling checkboxes
            // through it by index.
            root = inflater.inflate(R.layout.spice_list, parent, false);

            for (int i = 0; i < spice.items.length; i++) {
                SpiceListItem item = spice.items[i];
                CheckBox itemView = (CheckBox) inflater.inflate(R.layout.spice_list_item, (ViewGroup) root, false);
                // The item index is stored as a tag so the shared listener can tell which item
                // changed. Child i of root is the checkbox for item i only while the layout adds
                // no children of its own before these.
                itemView.setTag(R.id.spice_list_position, i);
                itemView.setChecked(item.checked);
                itemView.setText(item.title);
                itemView.setOnCheckedChangeListener(this);
                ((ViewGroup) root).addView(itemView);
            }

            return root;
        }

        @Override
        public boolean canMakeData() {
            return true;
        }

        /**
         * Collects the value of every checked item in list order. For example, if id is 12 and the
         * first and third items are checked with values a and c, the result is {"12":["a","c"]}.
         * When nothing is checked the array is empty rather than the key being absent.
         */
        @Override
        public String gatherData() {
            JSONArray checkedJson = new JSONArray();
            JSONObject dataJson = new JSONObject();
            try {
                for (int i = 0; i < spice.items.length; i++) {
                    if (spice.items[i].checked) {
                        checkedJson.put(spice.items[i].value);
                    }
                }
                dataJson.put(String.valueOf(spice.id), checkedJson);
                return dataJson.toString();
            } catch (JSONException e) {
                throw new RuntimeException("list[" + spice.id + "] gather data failed.");
            }
        }

        /**
         * The model is updated first for every change. Unchecking, or any change when multiple is
         * true, stops there, so a single-choice list may end up with nothing selected.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (int) buttonView.getTag(R.id.spice_list_position);
            spice.items[position].checked = isChecked;
            if (!isChecked || spice.multiple) {
                return;
            }
            // For single choice, every other checked item is cleared in both model and widget. For
            // example, checking item 2 while item 0 is checked sets item 0 to false and unticks
            // its box.
            for (int i = 0; i < spice.items.length; i++) {
                if (i != position) {
                    if (spice.items[i].checked) {
                        spice.items[i].checked = false;
                        silenceSetCheckable((CompoundButton) ((ViewGroup) root).getChildAt(i), spice.items[i].checked);
                    }
                }
            }
        }

        /**
         * Detaches the listener while changing the box, so the programmatic change does not
         * re-enter onCheckedChanged, then reattaches this same listener.
         */
        private void silenceSetCheckable(CompoundButton view, boolean value) {
            view.setOnCheckedChangeListener(null);
            view.setChecked(value);
            view.setOnCheckedChangeListener(this);
        }
    }

    /**
     * A tappable row about a missing device; tapping hands spice.url to the browser to open in a
     * web view.
     */
    private static class SpiceLackDeviceLabel implements ISpiceView {
        private ViewGroup parent;
        private Spice spice;
        private IRecipeBrowser browser;
        private Activity activity;

        public SpiceLackDeviceLabel(Activity activity, ViewGroup parent, Spice spice, IRecipeBrowser browser) {
            this.activity = activity;
            this.parent = parent;
            this.spice = spice;
            this.browser = browser;
        }

        @Override
        public View getView() {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.spice_lack_device_label, parent, false);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
            title.setText(spice.title);
            subtitle.setText(spice.subtitle);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    browser.openWebView(spice.url);
                }
            });
            return view;
        }

        @Override
        public boolean canMakeData() {
            return false;
        }

        @Override
        public String gatherData() {
            return null;
        }
    }

    /**
     * Has no view at all: getView reports spice.title as an error through the browser and returns
     * null.
     */
    private static class SpiceErrorLabel implements ISpiceView {
        private Spice spice;
        private IRecipeBrowser browser;

        public SpiceErrorLabel(Spice spice, IRecipeBrowser browser) {
            this.spice = spice;
            this.browser = browser;
        }

        @Override
        public View getView() {
            browser.showError(spice.title);
            return null;
        }

        @Override
        public boolean canMakeData() {
            return false;
        }

        @Override
        public String gatherData() {
            return null;
        }
    }

    /**
     * A 24-hour time picker whose value is stored as minutes since midnight in spice.time.
     */
    private static class SpiceTimePicker implements ISpiceView {
        private ViewGroup parent;
        private Spice spice;
        private Activity activity;
        private TimePicker timePicker;

        public SpiceTimePicker(Activity activity, ViewGroup parent, Spice spice) {
            this.activity = activity;
            this.parent = parent;
            this.spice = spice;
        }

        @Override
        public View getView() {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.spice_time_picker, parent, false);
            // The picker is kept in a field because gatherData reads it later, so getView must run
            // before gatherData.
            timePicker = (TimePicker) view.findViewById(R.id.time_picker);
            timePicker.setIs24HourView(true);
            // Splits minutes into hour and minute. For example, 450 becomes hour 7 and minute 30.
            int hour = spice.time / 60;
            int minute = spice.time % 60;
            // setHour and setMinute exist only from API 23 (M); older devices use the
            // setCurrentHour and setCurrentMinute calls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(hour);
                timePicker.setMinute(minute);
            } else {
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
            }
            return view;
        }

        @Override
        public boolean canMakeData() {
            return true;
        }

        /**
         * Reads the picker back with the same API-level split used when setting it.
         */
        @Override
        public String gatherData() {
            int hour, minute;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hour = timePicker.getHour();
                minute = timePicker.getMinute();
            } else {
                hour = timePicker.getCurrentHour();
                minute = timePicker.getCurrentMinute();
            }
            // Rebuilds minutes since midnight. For example, 7:30 gives 7 * 60 + 30 = 450, returned
            // as {"<id>":{"time":450}}.
            int time = hour * 60 + minute;
            JSONObject timeJson = new JSONObject();
            JSONObject dataJson = new JSONObject();
            try {
                timeJson.put("time", time);
                dataJson.put(String.valueOf(spice.id), timeJson);
            } catch (JSONException e) {
                throw new RuntimeException("timepicker[" + spice.id + "] gather data failed.");
            }
            return dataJson.toString();
        }
    }

    /**
     * Like the list kind, but lays the checkbox tags out in a grid with MAX_COLUMNS per row,
     * keeping the same single- or multiple-choice rules and the same JSON output shape.
     */
    private static class SpiceTagList implements ISpiceView, CompoundButton.OnCheckedChangeListener {
        private static final int MAX_COLUMNS = 4;
        private ViewGroup parent;
        private Spice spice;
        private Activity activity;
        private GridLayout tagList;

        public SpiceTagList(Activity activity, ViewGroup parent, Spice spice) {
            this.activity = activity;
            this.parent = parent;
            this.spice = spice;
        }

        @Override
        public View getView() {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.spice_tag_list, parent, false);
            tagList = (GridLayout) view.findViewById(R.id.tag_list);
            // The column count must be set before children get row and column specs that rely on
            // it.
            tagList.setColumnCount(MAX_COLUMNS);
            int column = 0;
            for (int i = 0; i < spice.items.length; i++) {
                SpiceListItem itemData = spice.items[i];
                View itemView = inflater.inflate(R.layout.spice_tag_list_item, tagList, false);
                CheckBox item = (CheckBox) itemView.findViewById(R.id.tag_list_item);
                item.setTag(R.id.spice_tag_list_position, i);
                item.setText(itemData.title);
                item.setChecked(itemData.checked);
                item.setOnCheckedChangeListener(this);
                // Place each tag in the grid by row and column
                GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) item.getLayoutParams();
                // Row is the index divided by 4 and column the remainder, since column always
                // equals i. For example, item 5 goes to row 1, column 1.
                layoutParams.rowSpec = GridLayout.spec(i / MAX_COLUMNS);
                layoutParams.columnSpec = GridLayout.spec(column % MAX_COLUMNS);
                column++;
                tagList.addView(itemView);
            }

            return view;
        }

        @Override
        public boolean canMakeData() {
            return true;
        }

        /**
         * Output is identical in form to the list kind: the id maps to an array of the checked
         * items' values, empty when none are checked.
         */
        @Override
        public String gatherData() {
            JSONArray checkedJson = new JSONArray();
            JSONObject dataJson = new JSONObject();
            try {
                for (int i = 0; i < spice.items.length; i++) {
                    if (spice.items[i].checked) {
                        checkedJson.put(spice.items[i].value);
                    }
                }
                dataJson.put(String.valueOf(spice.id), checkedJson);
                return dataJson.toString();
            } catch (JSONException e) {
                throw new RuntimeException("taglist[" + spice.id + "] gather data failed.");
            }
        }

        /**
         * Writes the change into the model. When multiple is false and a tag becomes checked,
         * every other checked tag is cleared in both model and grid.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (int) buttonView.getTag(R.id.spice_tag_list_position);
            spice.items[position].checked = isChecked;
            if (!isChecked || spice.multiple) {
                return;
            }
            for (int i = 0; i < spice.items.length; i++) {
                if (i != position) {
                    if (spice.items[i].checked) {
                        spice.items[i].checked = false;
                        // Looks up child i of tagList, relying on tags having been added to the
                        // grid in item order.
                        silenceSetCheckable((CompoundButton) tagList.getChildAt(i), spice.items[i].checked);
                    }
                }
            }
        }

        private void silenceSetCheckable(CompoundButton view, boolean value) {
            view.setOnCheckedChangeListener(null);
            view.setChecked(value);
            view.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Shows an alert dialog as soon as getView is called, and returns null because nothing is
     * placed in the layout.
     */
    private static class SpiceDialog implements ISpiceView {
        private Activity activity;
        private Spice spice;
        private IRecipeBrowser browser;

        public SpiceDialog(Activity activity, Spice spice, IRecipeBrowser browser) {
            this.activity = activity;
            this.spice = spice;
            this.browser = browser;
        }

        @Override
        public View getView() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(spice.title)
                    .setMessage(spice.message);
            // Uses at most three buttons; any entries in spice.buttons past the third are ignored,
            // and an empty array gives a dialog with no buttons.
            int total = Math.min(3, spice.buttons.length);
            for (int i = 0; i < total; i++) {
                // Declared final so each anonymous listener captures its own button's data.
                final Submit submit = spice.buttons[i];
                // Index 0 becomes the negative button, 1 the neutral and 2 the positive. Each one
                // forwards its method, api, disable and disable_hint to browser.submit.
                switch (i) {
                    case 0:
                        builder.setNegativeButton(submit.title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                browser.submit(submit.method, submit.api, submit.disable, submit.disable_hint);
                            }
                        });
                        break;
                    case 1:
                        builder.setNeutralButton(submit.title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                browser.submit(submit.method, submit.api, submit.disable, submit.disable_hint);
                            }
                        });
                        break;
                    case 2:
                        builder.setPositiveButton(submit.title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                browser.submit(submit.method, submit.api, submit.disable, submit.disable_hint);
                            }
                        });
                        break;
                }
            }
            // show builds and displays the dialog in one step, so calling getView twice shows two
            // dialogs.
            builder.show();
            return null;
        }

        @Override
        public boolean canMakeData() {
            return false;
        }

        @Override
        public String gatherData() {
            return null;
        }
    }

    /**
     * Ends the recipe flow: getView calls browser.exit and returns null.
     */
    private static class SpiceFinish implements ISpiceView {
        private IRecipeBrowser browser;

        public SpiceFinish(IRecipeBrowser browser) {
            this.browser = browser;
        }

        @Override
        public View getView() {
            browser.exit();
            return null;
        }

        @Override
        public boolean canMakeData() {
            return false;
        }

        @Override
        public String gatherData() {
            return null;
        }
    }

    /**
     * Opens the home address screen instead of returning a view.
     */
    private static class SpiceGpsSetting implements ISpiceView {
        private Activity activity;

        public SpiceGpsSetting(Activity activity) {
            this.activity = activity;
        }

        @Override
        public View getView() {
            // Starts SetHomeAddressActivity for a result. The reply comes to this activity's
            // onActivityResult with request code RecipeActivity.REQUEST_NEED_REFRESH.
            Intent intent = new Intent(activity, SetHomeAddressActivity.class);
            // The extra marks this launch as coming from the recipe flow, so
            // SetHomeAddressActivity can tell it apart from other launches.
            intent.putExtra(SetHomeAddressActivity.INTENT_EXTRA_FROM, SetHomeAddressActivity.FROM_RECIPE);
            activity.startActivityForResult(intent, RecipeActivity.REQUEST_NEED_REFRESH);
            return null;
        }

        @Override
        public boolean canMakeData() {
            return false;
        }

        @Override
        public String gatherData() {
            return null;
        }
    }
}
