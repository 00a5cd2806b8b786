package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

import apkmanager.stringen.v1.He6886228;

import com.huawei.hms.utils.ResourceLoaderUtil;

/**
 * dialog for ask user to confirm update
 */
public class ConfirmDialog extends AbstractDialog {
    public String message = ResourceLoaderUtil.getString(He6886228._se_v1("").intern());

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public AlertDialog createDialog() {
        int titleId = ResourceLoaderUtil.getStringId(He6886228._se_v1("").intern());
        int okId = ResourceLoaderUtil.getStringId(He6886228._se_v1("").intern());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getThemeId());
        builder.setMessage(getActivity().getString(titleId, message));
        builder.setPositiveButton(okId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPositiveClick();
            }
        });
        builder.setNegativeButton(ResourceLoaderUtil.getStringId(He6886228._se_v1("").intern()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onNegativeClick();
            }
        });
        return builder.create();
    }
}
