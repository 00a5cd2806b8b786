/*
 * Callback of an image download: it gets the action bean on success and nothing on failure.
 */
package com.igexin.push.core.request;

import com.igexin.push.extension.mod.BaseActionBean;

public interface ImageDownloadListener {
    void onSuccess(BaseActionBean bean);

    void onFailure();
}
