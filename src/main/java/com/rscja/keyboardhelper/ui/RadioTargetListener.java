/*
 * Saves the radio group's selection on the activity as the integer preference "target": 0 for
 * rbKB, 1 for rbCP.
 */
package com.rscja.keyboardhelper.ui;

import android.widget.RadioGroup;

class RadioTargetListener implements RadioGroup.OnCheckedChangeListener {
    final MainActivity activity;

    RadioTargetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, such as -1 when the group is cleared, leaves the preference unchanged.
        if (checkedId == activity.rbKB.getId()) {
            activity.putIntPref("target", 0);
        } else if (checkedId == activity.rbCP.getId()) {
            activity.putIntPref("target", 1);
        }
    }
}
