/*
 * Deep-copies an object graph by serializing it to an in-memory byte array and reading it straight
 * back. Every object reachable from the source must be Serializable, or writeObject throws.
 */
package com.syralia.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

//java实现对象的深拷贝
public final class ObjectCopier {
    public static final ObjectCopier INSTANCE = new ObjectCopier();

    private ObjectCopier() {
    }
    @Nullable
    public final <T extends Serializable> T deepCopy(@Nullable T source) throws Exception {
        // Stays null for a null source, so deepCopy(null) returns null without touching any
        // stream.
        Serializable copy = null;
        if (source != null) {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);
            objectOut.writeObject(source);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream objectIn = new ObjectInputStream(byteIn);
            Object read = objectIn.readObject();
            // The cast to T is unchecked; a read object that is not Serializable becomes null here
            // rather than failing.
            copy = read instanceof Serializable ? (Serializable) read : null;
        }

        return (T) copy;
    }
}
