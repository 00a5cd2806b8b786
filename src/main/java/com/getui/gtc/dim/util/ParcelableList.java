/*
 * Carries a list of Parcelable items of one class through a Parcel. Writing stores the first
 * item's class name ahead of the typed list. Reading resolves that class by reflection to get the
 * creator used for every item.
 */
package com.getui.gtc.dim.util;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.XorStringDecoder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class ParcelableList implements Parcelable {
    List<Parcelable> items;

    private String className;

    /**
     * Loads the class named in the parcel, reads a decoded static field from it as the Creator and
     * reads all items with it. Any failure is logged and leaves items null or partly filled.
     */
    protected ParcelableList(Parcel in) {
        try {
            className = in.readString();
            Class cls = Class.forName(className);
            Field field = cls.getDeclaredField(XorStringDecoder.decode("").intern());
            field.setAccessible(true);
            items = new ArrayList();
            in.readTypedList(items, (Creator<Parcelable>) field.get(null));
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
    }

    /**
     * An empty list makes get(0) throw. The error is logged, className stays null and items keeps
     * the list.
     */
    public ParcelableList(List<Parcelable> list) {
        try {
            items = list;
            className = list.get(0).getClass().getName();
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The class name must be written first, because the reading constructor reads it before
        // the items.
        dest.writeString(className);
        dest.writeTypedList(items);
    }

    public static final Creator<ParcelableList> CREATOR = new Creator<ParcelableList>() {

        @Override
        public ParcelableList createFromParcel(Parcel in) {
            return new ParcelableList(in);
        }

        @Override
        public ParcelableList[] newArray(int size) {
            return new ParcelableList[size];
        }

    };
}
