/*
 * Downloads an image, decodes it as a bitmap, and writes it as a PNG under CoreState.imageDir. The
 * file path is stored on the action bean: in ticker for icons, in extraData for pictures. The
 * listener, if set, learns whether it worked, and any exception goes through onFailure to the
 * listener. Request signing is turned off for this task.
 */
package com.igexin.push.core.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.core.CoreState;
import com.igexin.push.core.action.ActionDataBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.http.base.HttpTask;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageDownloadTask extends HttpTask {
    public static final int TYPE_ICON = 2;
    public static final int TYPE_PICTURE = 8;
    public static final int ACTION_CODE = 65557;

    private static final String EMPTY_STRING = "";

    private BaseActionBean bean;
    private String label;
    private int type;
    private ImageDownloadListener listener;
    private String fileName;

    public ImageDownloadTask(String url, String fileName, String label, BaseActionBean bean, int type, ImageDownloadListener listener) {
        super(url);
        this.bean = bean;
        this.label = label;
        this.type = type;
        this.listener = listener;
        this.fileName = fileName;
        signEnabled = false;
    }

    @Override
    public final void onSuccess(byte[] result) {
        // success is reset first, so a failure partway through leaves it false.
        success = false;

        try {
            // Two substrings are stripped from the file name before it is joined to the image
            // directory.
            fileName = fileName.replace(XorStringDecoder.decode("").intern(), EMPTY_STRING)
                    .replace(XorStringDecoder.decode("").intern(), EMPTY_STRING);
            File file = new File(CoreState.imageDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            String fullPath = CoreState.imageDir + fileName + XorStringDecoder.decode("").intern();
            // The file is opened before decoding, so data that will not decode still leaves a file
            // behind, which is then closed.
            FileOutputStream fos = new FileOutputStream(fullPath);
            Bitmap bm = BitmapFactory.decodeByteArray(result, 0, result.length);

            if (bm != null) {
                // Android ignores the quality argument for PNG, which is lossless.
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                bm.recycle();
                // Type 8 sets extraData and type 2 sets ticker; other types only save the file.
                // bean must be an ActionDataBean, or the cast throws and the listener gets
                // onFailure.
                switch (type) {
                    case TYPE_PICTURE:
                        ((ActionDataBean) bean).extraData = fullPath;
                        break;

                    case TYPE_ICON:
                        ((ActionDataBean) bean).ticker = fullPath;
                        break;

                    default:
                        break;
                }
                success = true;
            } else {
                fos.close();
                success = false;
            }

            // With no listener, the outcome is kept only in success.
            if (listener != null) {
                if (success) {
                    listener.onSuccess(bean);
                } else {
                    new Exception(XorStringDecoder.decode("").intern());
                    listener.onFailure();
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null result or a failed write, is reported to
            // the listener as a failure.
            onFailure(e);
        }
    }

    @Override
    public final void onFailure(Exception e) {
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public final int getTaskType() {
        return ACTION_CODE;
    }

    /**
     * Creates the image directory if it does not exist, as onSuccess does.
     */
    private static void createDirectory() {
        File file = new File(CoreState.imageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Same type-to-field mapping as in onSuccess: icons use ticker, pictures use extraData.
     */
    private void setImagePath(String path) {
        switch (type) {
            case TYPE_ICON:
                ((ActionDataBean) bean).ticker = path;
                break;

            case TYPE_PICTURE:
                ((ActionDataBean) bean).extraData = path;
                break;

            default:
                break;
        }
    }

}
