/*
 * Downloads an update package into a local file, resumes a partial download when it can, and
 * reports each outcome to a listener as a numeric status. start checks the parameters, the
 * external storage state, the target file, its parent directory and free space, then calls
 * downloadChunk. downloadChunk loads the UpdateRecord for the target name and uses it to decide
 * whether to reuse the finished file, restart from zero or seek to the saved offset. The stream
 * from openChunkStream writes the offset back into that record as bytes arrive, so a later call
 * can resume. cancel clears the listener before cancelling the fetcher, so notifications from the
 * running download reach nobody.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.hms.utils.Checker;
import com.huawei.hms.utils.FileUtil;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.IOException;

public class DefaultDownloadTask implements DownloadTask {
    public final Context context;

    public final Downloader fetcher = new HttpDownloader();

    /**
     * Holds the url, size, hash and saved offset for the current target; downloadChunk loads it by
     * target name and the write stream updates it.
     */
    public final UpdateRecord rangeState = new UpdateRecord();

    public DownloadListener listener;

    /**
     * Assigned in start and passed with every notification, so failures reported before it is
     * assigned carry null or the file from an earlier call.
     */
    public File targetFile;

    public DefaultDownloadTask(Context context) {
        // Only the application context is kept, and that is what the provider and record calls
        // receive.
        this.context = context.getApplicationContext();
    }

    @Override // com.huawei.hms.availableupdate.DownloadTask
    public void cancel() {
        HMSLog.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        // Clearing the listener first means progress or results emitted while the fetcher stops
        // are dropped by notifyListener.
        setListener(null);
        this.fetcher.cancel();
    }

    @Override // com.huawei.hms.availableupdate.DownloadTask
    public void start(DownloadListener listener2, DownloadParams params) {
        Checker.checkNonNull(listener2, XorStringDecoder.decode("").intern());
        String TAG = XorStringDecoder.decode("").intern();
        HMSLog.i(TAG, XorStringDecoder.decode("").intern());
        setListener(listener2);
        if (params == null || !params.isValid()) {
            HMSLog.e(TAG, XorStringDecoder.decode("").intern());
            notifyListener(2201, 0, 0);
            return;
        }
        String state = Environment.getExternalStorageState();
        if (!XorStringDecoder.decode("").intern().equals(state)) {
            HMSLog.e(TAG, XorStringDecoder.decode("").intern());
            notifyListener(2204, 0, 0);
            return;
        }
        String targetName = params.name;
        if (TextUtils.isEmpty(targetName)) {
            HMSLog.e(TAG, XorStringDecoder.decode("").intern());
            notifyListener(2201, 0, 0);
            return;
        }
        this.targetFile = UpdateProvider.getLocalFile(this.context, targetName + XorStringDecoder.decode("").intern());
        File file = this.targetFile;
        if (file == null) {
            HMSLog.e(TAG, XorStringDecoder.decode("").intern());
            notifyListener(2204, 0, 0);
            return;
        }
        File target = file.getParentFile();
        // mkdirs returns false when the directory already exists, so isDirectory accepts that case
        // and 2201 is reported only when neither holds.
        if (target == null || (!target.mkdirs() && !target.isDirectory())) {
            HMSLog.e(TAG, XorStringDecoder.decode("").intern());
            notifyListener(2201, 0, 0);
        } else if (target.getUsableSpace() < params.size * 3) {
            HMSLog.e(TAG, XorStringDecoder.decode("").intern());
            notifyListener(2203, 0, 0);
        } else {
            try {
                downloadChunk(params);
            } catch (DownloadCancelledException e) {
                HMSLog.w(TAG, XorStringDecoder.decode("").intern());
                notifyListener(2101, 0, 0);
            }
        }
    }

    public void downloadChunk(DownloadParams params) throws DownloadCancelledException {
        String TAG = XorStringDecoder.decode("").intern();
        HMSLog.i(TAG, XorStringDecoder.decode("").intern());
        PreallocatedFileStream outputStream = null;
        try {
            String targetName = params.name;
            // Repeated here because downloadChunk is public and can be called without going
            // through start.
            if (TextUtils.isEmpty(targetName)) {
                HMSLog.e(TAG, XorStringDecoder.decode("").intern());
                notifyListener(2201, 0, 0);
                return;
            }
            this.rangeState.load(getContext(), targetName);
            // A record for a different url, size or hash is reset and the file is written again
            // from the start.
            if (!this.rangeState.matches(params.url, params.size, params.hash)) {
                this.rangeState.setInfo(params.url, params.size, params.hash);
                outputStream = openChunkStream(this.targetFile, params.size, targetName);
            } else if (this.rangeState.getState() == this.rangeState.getVersionCode()) {
                // The file was fully downloaded before; reuse it if it is intact.
                if (FileUtil.verifyHash(params.hash, this.targetFile)) {
                    notifyListener(2000, 0, 0);
                    return;
                }
                // A finished file whose hash does not verify is discarded the same way as a
                // mismatched record.
                this.rangeState.setInfo(params.url, params.size, params.hash);
                outputStream = openChunkStream(this.targetFile, params.size, targetName);
            } else {
                outputStream = openChunkStream(this.targetFile, params.size, targetName);
                // Positions the stream at the saved offset so new bytes continue after those
                // already on disk.
                outputStream.seek(this.rangeState.getState());
            }
            int responseCode = this.fetcher.download(params.url, outputStream, this.rangeState.getState(), this.rangeState.getVersionCode(), this.context);
            // 200 is a full response and 206 a partial-content response; both are accepted and the
            // hash check then chooses 2000 or 2202.
            if (responseCode == 200 || responseCode == 206) {
                if (FileUtil.verifyHash(params.hash, this.targetFile)) {
                    notifyListener(2000, 0, 0);
                } else {
                    notifyListener(2202, 0, 0);
                }
            } else {
                HMSLog.e(TAG, XorStringDecoder.decode("").intern() + responseCode);
                notifyListener(2201, 0, 0);
            }
        } catch (IOException e) {
            HMSLog.e(TAG, XorStringDecoder.decode("").intern() + e.getMessage());
            notifyListener(2201, 0, 0);
        } finally {
            // Runs on every path, including the early returns, so the fetcher and stream are
            // closed after each attempt.
            this.fetcher.close();
            IOUtils.closeQuietly(outputStream);
        }
    }

    public final PreallocatedFileStream openChunkStream(File fileName, final int total, final String name) throws IOException {
        return new PreallocatedFileStream(fileName, total) {
            // Starts from the saved offset so reported progress counts the whole file, not only
            // this session's bytes.
            public int written = DefaultDownloadTask.this.rangeState.getState();

            public long lastReportTime = 0;

            @Override
            public void write(byte[] buffer, final int offset, final int count) throws IOException {
                super.write(buffer, offset, count);
                this.written += count;
                // Progress is not reported beyond 200 MB.
                if (this.written <= 209715200) {
                    long elapsed = System.currentTimeMillis();
                    // Limits reports to one per second or more apart; abs also lets a clock that
                    // moved backwards trigger a report.
                    if (Math.abs(elapsed - this.lastReportTime) > 1000) {
                        this.lastReportTime = elapsed;
                        reportProgress(this.written);
                    }
                    int current = this.written;
                    // The last write is reported even inside the one-second window, so the saved
                    // offset ends equal to total.
                    if (current == total) {
                        reportProgress(current);
                    }
                }
            }

            public final void reportProgress(final int position) {
                // Persists the offset under the target name before notifying the listener with
                // status 2100.
                DefaultDownloadTask.this.rangeState.setState(DefaultDownloadTask.this.getContext(), position, name);
                DefaultDownloadTask.this.notifyListener(2100, position, total);
            }
        };
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Synchronized with setListener, so a cancel on another thread cannot swap the listener while
     * a notification is being delivered.
     */
    public final synchronized void notifyListener(int status, int downloadedSize, int totalSize) {
        DownloadListener current = this.listener;
        if (current != null) {
            current.onProgress(status, downloadedSize, totalSize, this.targetFile);
        }
    }

    public final synchronized void setListener(DownloadListener downloadListener) {
        this.listener = downloadListener;
    }
}
