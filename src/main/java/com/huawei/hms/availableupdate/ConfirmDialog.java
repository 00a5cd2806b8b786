/*
 * Builds the update confirmation alert from three parts. The message is a resource string
 * formatted with the current message text. The positive button calls onPositiveClick and the
 * negative button calls onNegativeClick, both hooks from AbstractDialog.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

/**
 * dialog for ask user to confirm update
 */
public class ConfirmDialog extends AbstractDialog {
    /**
     * Default text is loaded from resources when the object is built. setMessage replaces it, and
     * it must be called before createDialog for the new text to appear.
     */
    public String message = ResourceLoaderUtil.getString(XorStringDecoder.decode("").intern());

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public AlertDialog createDialog() {
        int titleId = ResourceLoaderUtil.getStringId(XorStringDecoder.decode("").intern());
        int okId = ResourceLoaderUtil.getStringId(XorStringDecoder.decode("").intern());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getThemeId());
        // titleId is used here as a format string whose argument is message, not as a dialog
        // title.
        builder.setMessage(getActivity().getString(titleId, message));
        builder.setPositiveButton(okId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPositiveClick();
            }
        });
        builder.setNegativeButton(ResourceLoaderUtil.getStringId(XorStringDecoder.decode("").intern()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onNegativeClick();
            }
        });
        return builder.create();
    }
}
