/*
 * Builds a settings screen by inflating one row per entry into the bound settings container, with
 * version text shown above the rows. onViewCreated binds the views first, then adds the rows in
 * display order. Each row stores its target Activity class and optional extras as a view tag, and
 * a click reads that tag to start the Activity. The short addSettingItem overloads all funnel into
 * one method that fills title, icon and subtitle by view id. The version name comes from the
 * package manager and appears both in the header text and as the version row's subtitle.
 */
package com.alvefen.phantom.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.common.InternalWebViewActivity;
import com.alvefen.phantom.android.ui.more.AboutUsActivity;
import com.alvefen.phantom.android.ui.more.DeviceInfoActivity;
import com.alvefen.phantom.android.ui.more.PreferenceActivity;
import com.alvefen.mvp.ui.user.profile.UserProfileActivity;
import com.alvefen.phantom.ui.VersionInfoActivity;
import com.alvefen.phantom.utils.PhantomUtil;

public class SettingsFragment extends BaseFragment {
    /**
     * Container that receives every row; rows are appended, so their order on screen is the order
     * of the addSettingItem calls.
     */
    @BindView(R.id.settings)
    ViewGroup settings;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because setVersionAndCopyright and addSettingItem both use the
        // bound fields; the returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // 显示版本信息
        setVersionAndCopyright();

        // 个人资料
        addSettingItem("个人资料",
                R.drawable.ic_settings_profile,
                UserProfileActivity.class, null);

        // 商城
        Bundle data = new Bundle();
        // The user's token is read once, when the view is created, and baked into the shop row's
        // extras; a later token change shows up only after the view is rebuilt.
        String url = "https://shop.example/?auth_token=" + PhantomUtil.getUserToken(getActivity());
        // The click handler in addSettingItem copies this "url" entry into the launch Intent's
        // extras.
        data.putString("url", url);
        addSettingItem("示例商城",
                R.drawable.ic_settings_phantom,
                InternalWebViewActivity.class, data);

        // 设备信息
        addSettingItem("设备信息",
                R.drawable.ic_settings_devices,
                DeviceInfoActivity.class, null);

        // 偏好设置
        addSettingItem("偏好设置",
                R.drawable.ic_settings_preference,
                PreferenceActivity.class, null);

        // 版本信息
        addSettingItem("版本信息",
                getVersionName(),
                R.drawable.ic_settings_info,
                VersionInfoActivity.class, null);

        // 关于我们
        addSettingItem("关于我们",
                R.drawable.ic_settings_about_us,
                AboutUsActivity.class, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone; onViewCreated sets unbinder again
        // for each new view.
        unbinder.unbind();
    }

    @Override
    protected Object httpTag() {
        // Each call yields a fresh object, so no two calls return the same tag.
        return new Object();
    }

    private String getVersionName() {
        try {
            // Flags 0 asks for no extra package data; only versionName is used.
            return getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback text shown in both the header and the version row when the package lookup
            // fails.
            return "unknown";
        }
    }

    @BindView(R.id.version_and_copyright)
    TextView versionAndCopyright;
    private Unbinder unbinder;

    private void setVersionAndCopyright() {
        // Skips the header when the bound field is null.
        if (versionAndCopyright != null) {
            String version = getVersionName();

            String copyright = "Copyright 2014-2015 Example Co.,Ltd";

            versionAndCopyright.setText(String.format("%s\n%s", version, copyright));
        }
    }

    /**
     * Per-row payload stored as a view tag, so one listener shape can tell which Activity to open
     * and with which extras.
     */
    private static class SettingData {
        public Class<? extends Activity> activityClass;
        public Bundle extraData;
    }

    private void addSettingItem(String title,
                                @DrawableRes int iconRes,
                                Class<? extends Activity> activityClass,
                                Bundle extraData) {
        // Passing null as the subtitle leaves the subtitle view with empty text.
        addSettingItem(R.layout.item_setting, R.id.title, title,
                R.id.subtitle, null,
                R.id.icon, iconRes,
                activityClass, extraData);
    }

    private void addSettingItem(String title,
                                String subtitle,
                                @DrawableRes int iconRes,
                                Class<? extends Activity> activityClass,
                                Bundle extraData) {
        addSettingItem(R.layout.item_setting, R.id.title, title,
                R.id.subtitle, subtitle,
                R.id.icon, iconRes,
                activityClass, extraData);
    }

    private void addSettingItem(@LayoutRes int layoutId,
                                @IdRes int titleId, String title,
                                @IdRes int subtitleId, String subtitle,
                                @IdRes int iconId, @DrawableRes int iconRes,
                                Class<? extends Activity> activityClass,
                                Bundle extraData) {

        // With attachToRoot false, the container's layout params are applied but the view is not
        // added yet; it is added last, after every field is set.
        View v = LayoutInflater.from(getActivity()).inflate(layoutId, settings, false);

        // save the setting data.
        SettingData data = new SettingData();
        data.activityClass = activityClass;
        data.extraData = extraData;
        // Tag key R.id.setting_data must match the key read back in onClick.
        v.setTag(R.id.setting_data, data);

        // register click listener
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data is read from the clicked view at click time, so each row opens its own
                // target.
                SettingData data = (SettingData) v.getTag(R.id.setting_data);
                if (data != null) {
                    Intent i = new Intent(getActivity(), data.activityClass);
                    if (data.extraData != null) {
                        // Extras are copied only when a Bundle was given; every row except the
                        // shop row passes null.
                        i.putExtras(data.extraData);
                    }
                    startActivity(i);
                }
            }
        });

        // setup title
        TextView titleView = (TextView) v.findViewById(titleId);
        // Each lookup is null-checked, so a layout lacking a title, icon or subtitle view simply
        // skips that part.
        if (titleView != null) {
            titleView.setText(title);
        }

        // setup icon
        ImageView icon = (ImageView) v.findViewById(iconId);
        if (icon != null) {
            icon.setImageResource(iconRes);
        }

        // setup subtitle
        TextView subtitleView = (TextView) v.findViewById(subtitleId);
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        }

        settings.addView(v);
    }
}
