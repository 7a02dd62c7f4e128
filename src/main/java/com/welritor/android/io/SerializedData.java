/*
 * Keeps one lazily created instance, published through a volatile field with double-checked
 * locking. Each calling thread draws its own Kryo from the ThreadLocal, so no Kryo is used by two
 * threads at once.
 */
package com.welritor.android.io;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

/**
 * Turns objects into bytes and back with Kryo (one Kryo per thread). Null stays null.
 */
public class SerializedData {
    private static volatile SerializedData Instance;

    private final ThreadLocal<Kryo> kryos = new ThreadLocal<Kryo>() {
        @Override
        protected Kryo initialValue() {
            return new Kryo();
        }
    };

    public static SerializedData getInstance() {
        SerializedData localInstance = Instance;
        if (localInstance == null) {
            synchronized (SerializedData.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new SerializedData();
                }
            }
        }
        return localInstance;
    }

    public <T> byte[] toBytes(T entity, Class<T> type) {
        if (entity == null) {
            return null;
        }
        // The buffer starts at 256 bytes, and a maximum of -1 lets Kryo grow it without limit, so
        // large objects still fit.
        Output output = new Output(256, -1);
        kryos.get().writeObject(output, entity);
        return output.toBytes();
    }

    public <T> T toEntity(byte[] data, Class<T> type) {
        // An empty array is read as null, like a null one, instead of being handed to Kryo.
        if (data == null || data.length == 0) {
            return null;
        }
        return kryos.get().readObject(new Input(data), type);
    }
}
