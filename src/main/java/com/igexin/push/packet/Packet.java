/*
 * Plain holder of a frame's length, type and data, with no coding of its own.
 */
package com.igexin.push.packet;

// A frame whose digest signs the login: [int][int][short length][byte type][data].
public final class Packet {
    public int length;
    public int type;
    public byte[] data;
}
