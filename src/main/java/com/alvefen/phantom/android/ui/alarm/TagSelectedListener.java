package com.alvefen.phantom.android.ui.alarm;

/**
 * Puts the tag picked in the editor's TagDialogFragment on the editor's alarm.
 */
class TagSelectedListener implements TagDialogFragment.OnTagSelectedListener {

    private final AlarmEditorActivity activity;

    TagSelectedListener(AlarmEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTagSelected(String tag) {
        activity.alarm.tag = tag;
        activity.itemAdapter.notifyDataSetChanged();
    }
}
