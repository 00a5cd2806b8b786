/*
 * Converts between typed push messages and RawPacket frames as one stage of a codec chain. encode
 * turns a WireMessage, or an array of them, into frames that carry the command id, encoded body,
 * flags and option. decode goes the other way: it picks a message class by command id, fills it
 * from the frame body, and lets it through only for certain frame states. isValidResponse is an
 * extra gate that decode applies, and it passes only for command 26 replies whose JSON payload
 * holds a specific status value.
 */
package com.igexin.push.codec;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.base.core.net.Codec;
import com.igexin.base.core.task.api.Sendable;
import com.igexin.push.policy.packet.AckMessage;
import com.igexin.push.policy.packet.BasicMessage;
import com.igexin.push.packet.FlaggedMessage;
import com.igexin.push.packet.WireMessage;
import com.igexin.push.policy.packet.PushMessage;
import com.igexin.push.policy.packet.RawPacket;
import com.igexin.push.packet.ExtendedMessage;
import com.igexin.push.policy.packet.ServerMessage;
import com.igexin.push.packet.TokenPacket;

import org.json.JSONObject;

public final class PacketConverter extends Codec {
    private static final String STATUS_KEY = "";

    /**
     * The codec id is fixed to zero, and the given codec is linked through setNext as the next
     * stage of the chain.
     */
    public PacketConverter(String codecName,
                           Codec parent) {
        super(codecName, (byte) 0);
        this.setNext(parent);
    }

    /**
     * Returns true only for command 26 frames whose ExtendedMessage reports success and whose
     * payload parses as JSON holding the status key with the expected value. Any other command id,
     * a null payload or a mismatch yields false.
     */
    private static boolean isValidResponse(RawPacket packet,
                                           WireMessage message) {
        String statusKey = XorStringDecoder.decode("")
                .intern();

        if (packet.commandId != 26) {
            return false;
        }

        // The cast holds because decode builds an ExtendedMessage for command 26, and the check
        // above returns before reaching this line for every other id.
        if (((ExtendedMessage) message).isSuccess() &&
                ((ExtendedMessage) message).payload != null) {
            try {
                JSONObject json = new JSONObject(
                        (String) ((ExtendedMessage) message).payload);
                if (json.has(statusKey)) {
                    String status = json.getString(statusKey);
                    if (status != null && status.equals(
                            XorStringDecoder.decode("")
                                    .intern())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // Malformed JSON, or a payload that is not a String, lands here. The error is only
                // logged, and the method falls through to false instead of propagating it.
                AppLog.log(new StringBuilder(XorStringDecoder.decode("")
                        .intern())
                        .append(e.toString()).toString());
            }
        }
        return false;
    }

    private static Sendable createPacket(Object rawData) {
        if (rawData == null) {
            return null;
        }

        RawPacket header = (RawPacket) rawData;
        WireMessage message;

        switch (header.commandId) {
            case 0:
                message = new BasicMessage(); break;
            case 5:
                message = new FlaggedMessage(); break;
            case 9:
                message = new TokenPacket(); break;
            case 20:
                message = new PushMessage(); break;
            case 26:
                message = new ExtendedMessage(); break;
            case 37:
                message = new AckMessage(); break;
            case 97:
                message = new ServerMessage(); break;
            default:
                message = null;
        }

        if ((header.state == 1 || header.state == 7) && message != null) {
            message.decode(header.data);

            if (header.state == 7) {
                if (header.stateFlags == 32) {
                    if (isValidResponse(header, message)) {
                        return message;
                    }
                } else {
                    return message;
                }
            } else if (isValidResponse(header, message)) {
                return message;
            }
        }
        return null;
    }

    @Override
    public final Object encode(Object data) {
        if (data instanceof WireMessage) {
            WireMessage message = (WireMessage) data;
            RawPacket encodedFormat = new RawPacket();

            // The narrowing cast keeps the low eight bits, so a type above 127 wraps: 200 becomes
            // -56.
            encodedFormat.commandId = (byte) message.type;
            encodedFormat.setData(message.encode());
            encodedFormat.flags = message.headerFlags;
            encodedFormat.option = message.options;

            return encodedFormat;
        }

        // Arrays produce one frame per message, in the same order. An empty array gives an empty
        // frame array, and a null element throws a NullPointerException.
        if (data instanceof WireMessage[]) {
            WireMessage[] messages = (WireMessage[]) data;
            RawPacket[] encodedFormats =
                    new RawPacket[messages.length];

            for (int i = 0; i < messages.length; i++) {
                encodedFormats[i] = new RawPacket();
                encodedFormats[i].commandId = (byte) messages[i].type;
                encodedFormats[i].setData(messages[i].encode());
                encodedFormats[i].flags = messages[i].headerFlags;
                encodedFormats[i].option = messages[i].options;
            }
            return encodedFormats;
        }

        // Any other input, including null, yields null rather than an exception.
        return null;
    }

    @Override
    public final Object decode(Object rawData) {
        // A null input yields null, while an input that is not a RawPacket throws
        // ClassCastException at the cast.
        if (rawData != null) {
            RawPacket header = (RawPacket) rawData;
            WireMessage message;

            switch (header.commandId) {
                case 0:
                    message = new BasicMessage(); break;
                case 5:
                    message = new FlaggedMessage(); break;
                case 9:
                    message = new TokenPacket(); break;
                case 20:
                    message = new PushMessage(); break;
                case 26:
                    message = new ExtendedMessage(); break;
                case 37:
                    message = new AckMessage(); break;
                case 97:
                    message = new ServerMessage(); break;
                // An unknown command id leaves message null, so the check below drops the frame.
                default:
                    message = null;
            }

            // Only states 1 and 7 are decoded. Any other state returns null without reading the
            // body.
            if ((header.state == 1 || header.state == 7) && message != null) {
                message.decode(header.data);

                // In state 7 with stateFlags 0, the message is returned for any known command. In
                // state 7 with stateFlags 32, and in state 1, it is returned only when
                // isValidResponse passes, which requires command 26 carrying the expected status.
                if (header.state == 7) {
                    if (header.stateFlags == 32) {
                        if (isValidResponse(header, message)) {
                            return message;
                        }
                    } else {
                        return message;
                    }
                } else if (isValidResponse(header, message)) {
                    return message;
                }
            }
        }
        return null;
    }
}
