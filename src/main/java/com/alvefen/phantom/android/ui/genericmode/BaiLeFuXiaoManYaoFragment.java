/*
 * Presents controls for one module read and written through BaiLeFuXiaoManYao: power and
 * negative-ion switches, a four-step fan-speed group, an LED mode group, and an RGB panel with a
 * colour preview. Views are looked up in onCreateView and filled from the module by initViewState,
 * and only then given listeners, so the initial fill sends nothing. Switch and radio changes are
 * sent at once with the user id cached in onCreate. Typed RGB values only update the preview until
 * the config button sends all three channels. The custom RGB panel is shown only in LED mode 2.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.model.BaiLeFuXiaoManYao;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.util.PrefUtils;
import com.alvefen.phantom.ui.fragments.BaseFragment;

public class BaiLeFuXiaoManYaoFragment extends BaseFragment
        implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
                    View.OnClickListener {
    private GenericModule module;

    /**
     * Loaded once in onCreate and passed to every setter call.
     */
    private long userId;

    private View rootView;

    private Switch mPowerSwitch;
    private Switch mNegativeIonsSwitch;
    private RadioGroup mFanSpeedRg;
    private RadioGroup mLedRg;

    private View mCustomLedView;
    private EditText mREdit;
    private EditText mGEdit;
    private EditText mBEdit;
    private View mRGBView;

    private Button mConfigBtn;

    public static BaiLeFuXiaoManYaoFragment newInstance(GenericModule module) {
        Bundle args = new Bundle();
        args.putParcelable("genericModule", module);
        BaiLeFuXiaoManYaoFragment fragment = new BaiLeFuXiaoManYaoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object httpTag() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read under the key newInstance writes. If it is null, onViewCreated leaves the views at
        // their layout defaults and attaches no listeners.
        module = getArguments().getParcelable("genericModule");
        userId = PrefUtils.loadUserId(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bailefu_xiaomanyao, container, false);

        mPowerSwitch = (Switch) rootView.findViewById(R.id.switch_power);
        mNegativeIonsSwitch = (Switch) rootView.findViewById(R.id.switch_negative_ions);
        mFanSpeedRg = (RadioGroup) rootView.findViewById(R.id.radio_group_fan_speed);
        mLedRg = (RadioGroup) rootView.findViewById(R.id.radio_group_led);
        mCustomLedView = rootView.findViewById(R.id.linear_led_custom);
        mREdit = (EditText) rootView.findViewById(R.id.et_r);
        mGEdit = (EditText) rootView.findViewById(R.id.et_g);
        mBEdit = (EditText) rootView.findViewById(R.id.et_b);
        mRGBView = rootView.findViewById(R.id.view_rgb);
        mConfigBtn = (Button) rootView.findViewById(R.id.btn_config);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (module != null) {
            initViewState();
            // Listeners are attached only after initViewState. Its setChecked, check and setText
            // calls therefore neither send commands nor trigger the text watcher.
            mPowerSwitch.setOnCheckedChangeListener(this);
            mNegativeIonsSwitch.setOnCheckedChangeListener(this);
            mFanSpeedRg.setOnCheckedChangeListener(this);
            mLedRg.setOnCheckedChangeListener(this);
            mConfigBtn.setOnClickListener(this);
            mREdit.addTextChangedListener(textWatcher);
            mGEdit.addTextChangedListener(textWatcher);
            mBEdit.addTextChangedListener(textWatcher);
        }
    }

    private void initViewState() {
        mPowerSwitch.setChecked(BaiLeFuXiaoManYao.getPowerBool(module));
        mNegativeIonsSwitch.setChecked(BaiLeFuXiaoManYao.getNegativeIonsBool(module));
        mFanSpeedRg.check(getFanSpeedRgCheckedId(BaiLeFuXiaoManYao.getFanspeedMode(module)));
        mLedRg.check(getLedRgCheckedId(BaiLeFuXiaoManYao.getLedMode(module)));
        String rStr = String.valueOf(BaiLeFuXiaoManYao.getR_DATA(module));
        String gStr = String.valueOf(BaiLeFuXiaoManYao.getG_DATA(module));
        String bStr = String.valueOf(BaiLeFuXiaoManYao.getB_DATA(module));
        mREdit.setText(rStr);
        mREdit.setSelection(rStr.length());
        mGEdit.setText(gStr);
        mGEdit.setSelection(gStr.length());
        mBEdit.setText(bStr);
        mBEdit.setSelection(bStr.length());
        // Called directly because the text watcher is not yet attached when the fields are filled.
        RGBViewChange();

        // LED modes: 0 = off, 1 = built-in, 2 = custom colour
        if ((BaiLeFuXiaoManYao.getLedMode(module) == 0)
                ||(BaiLeFuXiaoManYao.getLedMode(module) == 1)) {
            // A mode outside 0 to 2 takes neither branch and leaves the panel as the layout
            // declares it, while the LED group falls back to the off button.
            customLedViewChange(false);
        } else if (BaiLeFuXiaoManYao.getLedMode(module) == 2) {
            customLedViewChange(true);
        }
    }

    /**
     * Maps the stored fan mode to its radio button: 1 is low, 2 medium and 3 high, and any other
     * value, 0 included, picks the off button. onFanSpeedGroupCheckedChanged sends the same
     * numbers back.
     */
    private int getFanSpeedRgCheckedId(int fanSpeedModeData) {
        int id;
        switch (fanSpeedModeData) {
            case 1:
                id = R.id.radio_fan_speed_low;
                break;
            case 2:
                id = R.id.radio_fan_speed_medium;
                break;
            case 3:
                id = R.id.radio_fan_speed_high;
                break;
            default:
                id = R.id.radio_fan_speed_close;
        }
        return id;
    }

    /**
     * Maps LED mode 1 to built-in and 2 to custom. Every other value, 0 included, selects the off
     * button.
     */
    private int getLedRgCheckedId(int ledModeData) {
        int id;
        switch (ledModeData) {
            case 1:
                id = R.id.radio_led_built_in;
                break;
            case 2:
                id = R.id.radio_led_custom;
                break;
            default:
                id = R.id.radio_led_close;
        }
        return id;
    }

    /**
     * Builds an opaque colour from the three fields for the preview view. Each channel goes
     * through parseChannel, so blank, partial or out-of-range input still yields a valid colour.
     * Example: 255, 128 and a blank field give argb(255, 255, 128, 0).
     */
    private void RGBViewChange() {
        String rStr = mREdit.getText().toString().trim();
        String gStr = mGEdit.getText().toString().trim();
        String bStr = mBEdit.getText().toString().trim();

        int r = parseChannel(rStr);
        int g = parseChannel(gStr);
        int b = parseChannel(bStr);

        int alpha = 255;
        int color = Color.argb(alpha, r, g, b);
        mRGBView.setBackgroundColor(color);
    }

    /**
     * Turns a field's text into a channel value from 0 to 255. Blank gives 0, and a parsed number
     * is clamped, so 300 becomes 255 and -5 becomes 0. Text that fails to parse, such as a number
     * too large for int, becomes 0 if it starts with '-' and 255 otherwise.
     */
    private static int parseChannel(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Math.max(0, Math.min(255, Integer.parseInt(str)));
        } catch (NumberFormatException e) {
            return str.startsWith("-") ? 0 : 255;
        }
    }

    /**
     * Only afterTextChanged acts: it redraws the preview after each edit to any of the three
     * fields, which share this one watcher.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            RGBViewChange();
        }
    };

    /**
     * Only the config button sends colour values. All three fields must be non-blank; otherwise a
     * toast asks for complete RGB values and nothing is sent. Each channel is clamped by
     * parseChannel and then sent as a separate call, in R, G, B order.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_config) {
            if (viewIsEmpty()) {
                Toast.makeText(getActivity(), "请将 RGB 值填写完整！", Toast.LENGTH_LONG).show();
            } else {
                BaiLeFuXiaoManYao.setR_Data(getActivity(), module, userId,
                        parseChannel(mREdit.getText().toString().trim()));
                BaiLeFuXiaoManYao.setG_Data(getActivity(), module, userId,
                        parseChannel(mGEdit.getText().toString().trim()));
                BaiLeFuXiaoManYao.setB_Data(getActivity(), module, userId,
                        parseChannel(mBEdit.getText().toString().trim()));
            }
        }
    }

    private boolean viewIsEmpty() {
        return TextUtils.isEmpty(mREdit.getText().toString().trim()) ||
                TextUtils.isEmpty(mGEdit.getText().toString().trim()) ||
                TextUtils.isEmpty(mBEdit.getText().toString().trim());
    }

    /**
     * Handles both switches by view id and sends isChecked as the new power or negative-ion state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_power:
                BaiLeFuXiaoManYao.setPowerBool(getActivity(), module, userId, isChecked);
                break;
            case R.id.switch_negative_ions:
                BaiLeFuXiaoManYao.setNegativeIonsBool(getActivity(), module, userId, isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.radio_group_fan_speed:
                onFanSpeedGroupCheckedChanged(checkedId);
                break;
            case R.id.radio_group_led:
                onLedGroupCheckedChanged(checkedId);
                break;
            default:
                break;
        }
    }

    /**
     * Sends 0 for off through 3 for high, the same numbering getFanSpeedRgCheckedId reads. An
     * unknown id, such as the -1 a group reports when cleared, sends nothing.
     */
    private void onFanSpeedGroupCheckedChanged(int checkedId) {
        switch (checkedId) {
            case R.id.radio_fan_speed_close:
                BaiLeFuXiaoManYao.setFanspeedMode(getContext(), module, userId,
                        0);
                break;
            case R.id.radio_fan_speed_low:
                BaiLeFuXiaoManYao.setFanspeedMode(getContext(), module, userId,
                        1);
                break;
            case R.id.radio_fan_speed_medium:
                BaiLeFuXiaoManYao.setFanspeedMode(getContext(), module, userId,
                        2);
                break;
            case R.id.radio_fan_speed_high:
                BaiLeFuXiaoManYao.setFanspeedMode(getContext(), module, userId,
                        3);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the LED mode, then shows the RGB panel only for custom mode 2. The colour itself is
     * not sent here; the config button sends it.
     */
    private void onLedGroupCheckedChanged(int checkedId) {
        switch (checkedId) {
            case R.id.radio_led_close:
                BaiLeFuXiaoManYao.setLedMode(getActivity(), module, userId,
                        0);
                customLedViewChange(false);
                break;
            case R.id.radio_led_built_in:
                BaiLeFuXiaoManYao.setLedMode(getActivity(), module, userId,
                        1);
                customLedViewChange(false);
                break;
            case R.id.radio_led_custom:
                BaiLeFuXiaoManYao.setLedMode(getActivity(), module, userId,
                        2);
                customLedViewChange(true);
                break;
            default:
                break;
        }
    }

    /**
     * isShown is true only when this view and its ancestors are visible, and the visibility is
     * changed only when that state differs from the request. Hiding uses INVISIBLE, so the panel
     * keeps its space in the layout.
     */
    private void customLedViewChange(boolean isShow) {
        if (isShow) {
            if (!mCustomLedView.isShown()) {
                mCustomLedView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mCustomLedView.isShown()) {
                mCustomLedView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
