/*
 * Hosts the motor-travel setup flow for one device, identified by the "id" extra. It first shows
 * WarnFragment. When WarnFragment calls clickNext, it adds a SetupFragment for that id to the same
 * container. The back key and the bar's back action only show a toast, so the flow ends only when
 * a fragment finishes the activity.
 */
package com.alvefen.mvp.ui.curtain.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.mvp.ui.base.BaseActivity;
import com.alvefen.phantom.R;
import com.alvefen.phantom.util.ActivityHelper;
import com.alvefen.phantom.view.PhantomBar;

public class CurtainConfigActivity extends BaseActivity implements CurtainConfigContract.CallBack {


    @BindView(R.id.phantom_bar) PhantomBar phantomBar;

    public static void launch(Long id, Context context) {
        Intent intent = new Intent(context, CurtainConfigActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_curtain_config);
        ButterKnife.bind(this);
        // The bar's back action goes through onBackPressed, so it is blocked by the same toast.
        phantomBar.setClickListeners(this, null, v -> onBackPressed());
        // A recreated activity already has its fragments restored, so the warning fragment is
        // added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new WarnFragment()).commit();
        }
    }

    // Leaving in the middle of the setup is not allowed
    @Override
    public void onBackPressed() {
        Toast.makeText(this, "不能中途退出", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void clickNext() {
        getSupportFragmentManager().beginTransaction().add(R.id.content,
                SetupFragment.newInstance(getIntent().getLongExtra("id", 0))).commit();
    }
}
