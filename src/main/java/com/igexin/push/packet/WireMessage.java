/*
 * Base of the wire messages. It keeps a header flag byte, an options byte set at construction, and
 * a numeric type that getType returns. Subclasses supply the decode and encode of their body.
 * codeForName and nameForCode translate between the type codes 1, 2, 16, 17, 25, 26, 27 and 33 and
 * their names.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.XorStringDecoder;
import com.igexin.base.core.data.BaseData;

public abstract class WireMessage extends BaseData
{

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_25 = 25;
    public static final int TYPE_26 = 26;
    public static final int TYPE_27 = 27;
    public static final int TYPE_33 = 33;
    public static final int FLAG_192 = 192;
    public byte headerFlags;
    public byte options;
    public int type;

    public WireMessage()
    {
        options = 0xb;
    }

    /**
     * Names are checked in code order, and any unknown name returns 1, the same as the first name.
     * s must not be null, since equals is called on it.
     */
    protected static int codeForName(String s)
    {
        if(s.equals(XorStringDecoder.decode("").intern()))
            return 1;
        if(s.equals(XorStringDecoder.decode("").intern()))
            return 2;
        if(s.equals(XorStringDecoder.decode("").intern()))
            return 16;
        if(s.equals(XorStringDecoder.decode("").intern()))
            return 17;
        if(s.equals(XorStringDecoder.decode("").intern()))
            return 25;
        if(s.equals(XorStringDecoder.decode("").intern()))
            return 26;
        if(s.equals(XorStringDecoder.decode("").intern()))
            return 27;
        if(s.equals(XorStringDecoder.decode("").intern()))
            return 33;
        return 1;
    }

    protected static String nameForCode(byte code)
    {
        // Only the low six bits pick the name. A code byte carrying high flag bits, such as 0xC2,
        // maps like 2. Any code outside the cases below, 1 included, keeps the default name.
        code &= 0x3f;
        String s = XorStringDecoder.decode("").intern();
        switch(code)
        {
        default:
            break;

        case 2:
            s = XorStringDecoder.decode("").intern();
            break;

        case 16:
            s = XorStringDecoder.decode("").intern();
            break;

        case 17:
            s = XorStringDecoder.decode("").intern();
            break;

        case 25:
            s = XorStringDecoder.decode("").intern();
            break;

        case 26:
            s = XorStringDecoder.decode("").intern();
            break;

        case 27:
            s = XorStringDecoder.decode("").intern();
            break;

        case 33:
            s = XorStringDecoder.decode("").intern();
            break;
        }
        return s;
    }

    @Override
    public void clear()
    {
    }

    public abstract void decode(byte data[]);

    public abstract byte[] encode();

    @Override
    public final int getType()
    {
        return type;
    }
}
