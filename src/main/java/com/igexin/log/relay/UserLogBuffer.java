/*
 * Holds log lines until an IUserLoggerInterface is set, then passes each line to it with a fixed
 * prefix. log flushes any pending lines before the new one, so lines keep their order. Pending
 * lines are joined with a separator and capped at about 5120 characters, using the same rule as
 * LogServer.write.
 */
package com.igexin.log.relay;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.sdk.IUserLoggerInterface;

public final class UserLogBuffer implements LogBuffer {

    private IUserLoggerInterface logger;

    private final StringBuffer buffer = new StringBuffer();
    public static final String EMPTY = "";

    /**
     * Splits the pending text on the separator and emits each piece with the prefix; text with no
     * separator is emitted as one line. The buffer is emptied afterwards.
     */
    private void flushBuffer() {
        if (buffer.length() > 0) {
            String separator = XorStringDecoder.decode("").intern();
            boolean contains = buffer.toString().contains(separator);
            String prefix = XorStringDecoder.decode("").intern();
            if (contains) {
                String bodyBuffer[] = buffer.toString().split(separator);
                for (String item : bodyBuffer) {
                    if (logger != null)
                        logger.log(prefix + item);
                }
            } else
                logger.log(prefix + buffer.toString());
            buffer.setLength(0);
        }
    }

    @Override
    public final void flush() {
        if (null != logger) {
            flushBuffer();
        }
    }

    @Override
    public final void setLogger(IUserLoggerInterface loggerInterface) {
        // A null argument is ignored, so a logger, once set, can be replaced but never cleared.
        if (null != loggerInterface) {
            this.logger = loggerInterface;
        }
    }

    @Override
    public final void log(String msg) {
        if (null != logger) {
            flushBuffer();
            logger.log(XorStringDecoder.decode(""
            ).intern() + msg);
        } else {
            addToBuffer(msg);
        }
    }

    @Override
    public final void addToBuffer(String msg) {
        String separator = XorStringDecoder.decode("").intern();
        // With 5000 buffered, a 200-character line is replaced by a single marker; with 4000
        // buffered, a 2000-character line is dropped.
        if (buffer.length() + msg.length() < 5120) {
            buffer.append(msg).append(separator);
        } else if (buffer.length() <= 5120 && buffer.length() + 135 > 5120) {
            buffer.append(XorStringDecoder.decode(""
            ).intern()).append(separator);
        }
    }
}
