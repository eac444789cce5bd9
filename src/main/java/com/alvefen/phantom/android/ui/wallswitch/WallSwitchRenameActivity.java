/*
 * Renames a wall switch and its keys. loadData reads the identifier extra and loads the switch and
 * its channels from local providers. It fills the name field with the passed name, cut to eight
 * characters, and lists one editable row per channel. Each row's TextWatcher writes its text into
 * newNames, keyed by row position. The toolbar click handler checks the names, sends one rename
 * request per channel plus one for the switch, and closes with RESULT_OK.
 */
package com.alvefen.phantom.android.ui.wallswitch;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.PhantomApi;
import com.alvefen.phantom.android.api.model.WallSwitch;
import com.alvefen.phantom.android.api.model.WallSwitchChannel;
import com.alvefen.phantom.android.api.provider.WallSwitchChannels;
import com.alvefen.phantom.android.api.provider.WallSwitches;
import com.alvefen.phantom.android.util.AppPrefs;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WallSwitchRenameActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Index 0 labels the switch itself and indexes 1 to 3 label the keys, so row position p uses
     * labels[p + 1]. A row position above 2 would run past the end.
     */
    public static final String[] labels = {"墙面开关", "左键", "中键", "右键"};
    private WallSwitch wallSwitch;
    /**
     * Filled by NameTextWatcher. bindName attaches the watcher before setting the row's text, so
     * each bound row puts its cut stored name here at once, and later edits overwrite it.
     */
    private Map<Integer, String> newNames;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.phantom_toolbar)
    PhantomBar phantomBar;
    @BindView(R.id.name)
    EditText name;

    /**
     * wallSwitchId goes under "extra_name", and loadData shows it as the switch name in the field.
     * systemId goes under "extra_identifier", and loadData uses it for both provider lookups.
     */
    public static void start(Context context, String wallSwitchId, String systemId) {
        Intent intent = new Intent(context, WallSwitchRenameActivity.class);
        intent.putExtra("extra_name", wallSwitchId);
        intent.putExtra("extra_identifier", systemId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_wallswitch_rename);
        ButterKnife.bind(this);
        phantomBar.setClickListeners(this, this, null);
        newNames = new HashMap<>();
        loadData();
    }
    private void loadData() {
        Intent intent = getIntent();
        String identifier = intent.getStringExtra("extra_identifier");
        // Without an identifier nothing can be loaded, so the activity closes at once, and the
        // return keeps the rest of loading from running.
        if (TextUtils.isEmpty(identifier)) {
            finish();
            return;
        }
        wallSwitch = WallSwitches.getWallSwitch(this, identifier);// 查询墙面开关
        List<WallSwitchChannel> channels = WallSwitchChannels.getWallSwitchChannel(this, identifier);// 查询按键信息
        // The channels are attached to the switch object so the adapter and onClick can index them
        // by row position.
        wallSwitch.channel_bulbs = channels.toArray(new WallSwitchChannel[channels.size()]);
        String wallSwitchName = intent.getStringExtra("extra_name");
        if (!TextUtils.isEmpty(wallSwitchName)) {
            // Shows at most the first eight characters; a nine-character name keeps its first
            // eight. The cursor is then moved to the end of the text.
            name.setText(wallSwitchName.substring(0, wallSwitchName.length() < 8 ? wallSwitchName.length() : 8));
            name.setSelection(name.getText().length());
            name.setHint(getString(R.string.hint_input_wallswitch_name, labels[0]));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new NameAdapter());
    }

    @Override
    public void onClick(View v) {
        String wallSwitchName = name.getText().toString();
        // An empty switch name stops with a toast. So does any empty entry in newNames, which is a
        // row whose text the user cleared.
        if (TextUtils.isEmpty(wallSwitchName)) {
            Toast.makeText(WallSwitchRenameActivity.this, "请输入名称", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Set<Integer> keySet = newNames.keySet();
            for (int key : keySet) {
                String name = newNames.get(key);
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(WallSwitchRenameActivity.this, "请输入名称", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            long uid = AppPrefs.getUserId(this);
            // 重命名
            for (int i = 0; i < wallSwitch.channel_bulbs.length; i++) {
                // The new name for channel i is looked up by row position i; this matches because
                // both the rows and this loop index channel_bulbs.
                PhantomApi.Bulb.renameBulb(this, wallSwitch.channel_bulbs[i].id, newNames.get(i), uid);
            }
            PhantomApi.WallSwitch.renameWallSwitch(this, wallSwitch.id, wallSwitchName, uid);
            // RESULT_OK is reported right after the rename calls are issued.
            setResult(RESULT_OK);
            finish();
        }
    }

    private class NameAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createNameViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindName((NameViewHolder) holder, position);
        }

        public NameViewHolder createNameViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_wallswitch_rename, parent, false);
            return new NameViewHolder(view);
        }

        public void bindName(NameViewHolder holder, int position) {
            // The watcher is added before setText so the row's initial text is recorded in
            // newNames too.
            holder.nameEdit.addTextChangedListener(new NameTextWatcher(position));
            String name = wallSwitch.channel_bulbs[position].name;
            // Uses the same eight-character cut as the switch name.
            holder.nameEdit.setText(name.substring(0, name.length() < 8 ? name.length() : 8));
            holder.nameEdit.setHint(getString(R.string.hint_input_wallswitch_name,
                    labels[position + 1]));
            Drawable drawable = null;
            // The icon is chosen by channels_count, and its level is the channel number minus one,
            // so key 3 of a three-channel switch shows level 2.
            switch (wallSwitch.channels_count) {
                case 1:
                    drawable = getResources().getDrawable(R.drawable.ic_wall_switch_channel_single);
                    break;
                case 2:
                    drawable = getResources().getDrawable(R.drawable.ic_wall_switch_channel_double);
                    break;
                case 3:
                    drawable = getResources().getDrawable(R.drawable.ic_wall_switch_channel_triple);
                    break;
            }
            if (drawable != null) {
                drawable.setLevel(wallSwitch.channel_bulbs[position].getChannel() - 1);
                holder.iconView.setImageDrawable(drawable);
            }

        }

        @Override
        public int getItemCount() {
            // The row count comes from channels_count, not from the length of channel_bulbs, so
            // the two must agree for the positions used in bindName to exist.
            return wallSwitch.channels_count;
        }
    }

    private class NameViewHolder extends RecyclerView.ViewHolder {
        EditText nameEdit;
        ImageView iconView;

        public NameViewHolder(View view) {
            super(view);
            nameEdit = (EditText) view.findViewById(R.id.name);
            iconView = (ImageView) view.findViewById(R.id.icon);
        }
    }

    /**
     * The position is fixed when the watcher is created, so the watcher always writes to the same
     * key in newNames.
     */
    class NameTextWatcher implements TextWatcher {
        private int position;

        public NameTextWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String name = s.toString();
            // Stores the whole text after every change, so newNames holds the latest value of each
            // row. An empty string marks a cleared row, which onClick rejects.
            newNames.put(position, name);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
