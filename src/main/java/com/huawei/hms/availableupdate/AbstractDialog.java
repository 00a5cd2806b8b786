/*
 * Base for dialogs shown over an activity. show records the activity, asks the subclass to build
 * the AlertDialog and shows it. dismiss does nothing once the dialog is gone, and both click
 * handlers only dismiss unless overridden. getThemeId gives 0 unless a subclass overrides it.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Base of the update dialogs: shown over an activity, closed by either button.
 */
public abstract class AbstractDialog {
    private Activity activity;
    private AlertDialog dialog;

    public abstract AlertDialog createDialog();

    public void show(Activity activity) {
        this.activity = activity;
        dialog = createDialog();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public int getThemeId() {
        return 0;
    }

    public void onPositiveClick() {
        dismiss();
    }

    public void onNegativeClick() {
        dismiss();
    }
}
