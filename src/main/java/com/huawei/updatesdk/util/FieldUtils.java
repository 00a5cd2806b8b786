/*
 * Collects reflective field lists across a class hierarchy and finds the element class of List and
 * Map fields from their generic signatures. getCollectionElementType picks which type argument to
 * read and getTypeArgument resolves it, either directly or by loading a class from the type's text
 * form.
 */
package com.huawei.updatesdk.util;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.log.SdkLogger;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FieldUtils {

    private static final String TAG = "".intern();

    public static Field[] getAllFields(Class<?> cls) {
        Field[] fieldsOfSuperClass = null;
        // Recursion walks up to the root class, so superclass fields come first in the combined
        // array.
        if (cls.getSuperclass() != null) {
            fieldsOfSuperClass = getAllFields(cls.getSuperclass());
        }
        Field[] declaredFields = cls.getDeclaredFields();
        if (!(fieldsOfSuperClass == null || fieldsOfSuperClass.length <= 0)) {
            Field[] allFields = new Field[(fieldsOfSuperClass.length + declaredFields.length)];
            System.arraycopy(fieldsOfSuperClass, 0, allFields, 0, fieldsOfSuperClass.length);
            System.arraycopy(declaredFields, 0, allFields, fieldsOfSuperClass.length, declaredFields.length);
            declaredFields = allFields;
        }
        ArrayList<Field> arrayList = new ArrayList<>();
        Field[] arrayOfField = declaredFields;
        int i = 0;
        int j = arrayOfField.length;
        while (i < j) {
            Field field = arrayOfField[i];
            // Fields whose name contains the decoded marker are dropped; the array is copied only
            // when at least one was removed, otherwise the merged array is returned as is.
            if (field.getName().indexOf(XorStringDecoder.decode("").intern()) < 0) {
                arrayList.add(field);
            }
            i++;
        }
        if (arrayList.size() != declaredFields.length) {
            Field[] result = new Field[arrayList.size()];
            arrayList.toArray(result);
            return result;
        }
        return declaredFields;
    }

    public static Class getCollectionElementType(Field field) {
        int typeArgument;
        // Map is tested first, so a type assignable to both Map and List reads index 1, the map's
        // value type, while List reads index 0; any other field type gives null.
        if (Map.class.isAssignableFrom(field.getType())) {
            typeArgument = 1;
        } else if (List.class.isAssignableFrom(field.getType())) {
            typeArgument = 0;
        } else {
            return null;
        }
        return getTypeArgument(field, typeArgument);
    }

    private static Class getTypeArgument(Field field, int argumentPos) {
        Type genericType = field.getGenericType();
        // A raw or non-generic declaration is not a ParameterizedType and yields null.
        if (genericType instanceof ParameterizedType) {
            Type[] actualTypeArguments = ((ParameterizedType) genericType).getActualTypeArguments();
            if (actualTypeArguments != null && actualTypeArguments.length > argumentPos) {
                try {
                    if (actualTypeArguments[argumentPos] instanceof Class) {
                        return (Class) actualTypeArguments[argumentPos];
                    }

                    // When the argument is not a plain Class, for example a nested parameterized
                    // type, its string form is cut between two marker positions and loaded by
                    // name; a missing start marker means index 0 and a missing end marker means
                    // the string's length.
                    String str = actualTypeArguments[argumentPos].toString();
                    int startIndex = str.indexOf(XorStringDecoder.decode("").intern());
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    int endIndex = str.indexOf(XorStringDecoder.decode("").intern());
                    if (endIndex < 0) {
                        endIndex = str.length();
                    }
                    return Class.forName(str.substring(startIndex, endIndex));
                } catch (ClassNotFoundException e) {
                    SdkLogger.warn(TAG, XorStringDecoder.decode("").intern() + e.getMessage());
                }
            }
        }
        return null;
    }
}
