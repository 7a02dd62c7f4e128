/*
 * Converts a Serializable object graph to a Base64 string through Java serialization, and back
 * again, so objects can be stored as text such as a preference value.
 */
package com.welritor.health.pharmacy.client.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectSerializer {

    public static String serialize(Object obj) throws IOException {
        // A null object yields an empty string. deserialize throws an IOException on that string,
        // so callers such as WZBillStore check for empty first.
        if(obj==null){
            return "";
        }
        ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
        ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
        // Throws NotSerializableException, an IOException, if any object in the graph isn't
        // Serializable.
        objStream.writeObject(obj);
        byte[] buff1 = serialObj.toByteArray();
        //使用base64编码
        String serialStr = new String(Base64.encode(buff1, Base64.DEFAULT));
        objStream.close();

        return serialStr;
    }


    public static Object deserialize(String SerialStr) throws IOException {

        byte[] buff = Base64.decode(SerialStr.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream serialObj2 = new ByteArrayInputStream(buff);
        ObjectInputStream objStream2 = new ObjectInputStream(serialObj2);
        Object obj = null;
        try {
            // When a class is missing at read time, the trace is printed and null is returned
            // instead of throwing.
            obj = objStream2.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
