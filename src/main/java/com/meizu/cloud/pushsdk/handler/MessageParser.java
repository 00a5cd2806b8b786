/*
 * Builds a MessageV3 from message JSON alone; ids and package names stay unset.
 */
package com.meizu.cloud.pushsdk.handler;

public class MessageParser {

    public static MessageV3 parse(String json) {
        MessageV3 messageV3 = new MessageV3();
        messageV3.readNotificationMessage(json);
        return messageV3;
    }
}
