/*
 * Abstract base for fragments hosted by GenericModuleActivity, which hands each module update to
 * updateModule so the fragment can refresh.
 */
package com.alvefen.mvp.ui.generic;

import com.alvefen.mvp.data.device.GenericModule;
import com.alvefen.mvp.ui.base.BaseFragment;

/**
 * 由{@link com.alvefen.mvp.ui.generic.GenericModuleActivity}持有的Fragment基类，
 * Activity通过它把更新后的通用模块数据交给Fragment刷新UI。
 */

public abstract class FragmentView extends BaseFragment {
    protected abstract void updateModule(GenericModule module);
}
