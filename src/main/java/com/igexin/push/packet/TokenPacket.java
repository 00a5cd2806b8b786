/*
 * Binary form of a token packet that carries a timestamp, alias, token and session id. decode
 * reads an 8-byte timestamp followed by up to three length-prefixed strings and stops quietly when
 * the data runs out. encode writes the same layout, but writes only the timestamp and alias unless
 * both token and session id are non-empty.
 */
package com.igexin.push.packet;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.base.core.util.ByteUtils;

public final class TokenPacket extends WireMessage {
    public static final  int    PACKET_HEADER_SIZE    = 9;
    public               String alias                 = "";
    public               String sessionId             = "";
    public               String token                 = "";
    public               long   timestamp;

    public TokenPacket() {
        // Sets the inherited type field for this packet kind.
        type = 9;
    }

    /**
     * Any failure while building the string, such as a length reaching past the end of the array,
     * yields an empty string instead of throwing.
     */
    private static String readString(byte[] data, int offset, int length) {
        try {
            return new String(data, offset, length, XorStringDecoder.decode("").intern());
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Layout: 8-byte timestamp, then alias, token and session id, each prefixed by a one-byte length.
     */
    @Override
    public final void decode(byte[] data) {
        this.timestamp = ByteUtils.readLong(data, 0);
        int offset = 9;
        // Byte 8 holds the alias length, read unsigned (0 to 255). With 8 or fewer bytes, offset
        // becomes 8 and every later length check fails. A zero alias length leaves offset at 9,
        // which is where the token length byte sits.
        if (data.length > 8) {
            int aliasLength = data[8] & 255;
            if (aliasLength > 0) {
                this.alias = readString(data, 9, aliasLength);
                offset = 9 + aliasLength;
            }
        } else {
            offset = 8;
        }
        if (data.length > offset) {
            int tokenLength = data[offset] & 255;
            offset++;
            if (tokenLength > 0) {
                this.token = readString(data, offset, tokenLength);
                offset += tokenLength;
            }
        }
        if (data.length > offset) {
            int sessionLength = data[offset] & 255;
            offset++;
            if (sessionLength > 0) {
                this.sessionId = readString(data, offset, sessionLength);
            }
        }
    }

    @Override
    public final byte[] encode() {
        if (!TextUtils.isEmpty(this.token) && !TextUtils.isEmpty(this.sessionId)) {
            byte[] aliasBytes = this.alias.getBytes();
            byte[] tokenBytes = this.token.getBytes();
            byte[] sessionBytes = this.sessionId.getBytes();
            // The size is 8 timestamp bytes, three length bytes and the three strings. For
            // example, alias "ab", token "xyz" and session "q" give 17 bytes, with the token
            // length at index 11 and the session length at index 15.
            byte[] data = new byte[(aliasBytes.length + 8 + tokenBytes.length + sessionBytes.length + 3)];
            ByteUtils.writeLong(this.timestamp, data, 0);
            data[8] = (byte) aliasBytes.length;
            System.arraycopy(aliasBytes, 0, data, 9, aliasBytes.length);
            int tokenPos = aliasBytes.length + 9;
            int tokenStart = tokenPos + 1;
            data[tokenPos] = (byte) tokenBytes.length;
            System.arraycopy(tokenBytes, 0, data, tokenStart, tokenBytes.length);
            int sessionPos = tokenStart + tokenBytes.length;
            data[sessionPos] = (byte) sessionBytes.length;
            System.arraycopy(sessionBytes, 0, data, sessionPos + 1, sessionBytes.length);
            return data;
        }
        byte[] aliasOnlyBytes = this.alias.getBytes();
        // The short form is 9 bytes plus the alias. decode then finds no token or session id,
        // because the data ends right after the alias.
        byte[] shortData = new byte[aliasOnlyBytes.length + 8 + 1];
        ByteUtils.writeLong(this.timestamp, shortData, 0);
        shortData[8] = (byte) aliasOnlyBytes.length;
        System.arraycopy(aliasOnlyBytes, 0, shortData, 9, aliasOnlyBytes.length);
        return shortData;
    }
}
