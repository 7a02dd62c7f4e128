/*
 * Turns Serializable objects into Base64 text and back with Java object streams, so they can be
 * stored as strings. objToStr and strToObj handle any object, and listToString and stringToList do
 * the same for lists. The decode side expects text made by the encode side, since it reads that
 * text back as a Java serialization stream.
 */
package com.welritor.health.pharmacy.client.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 对象序列化
 */

public class SerializableUtil {
	
	/**
	 * A null object gives the empty string rather than a stream, so callers that read it back must
	 * check for empty text before decoding.
	 */
	public static String objToStr(Object object) throws IOException
	{
		if(object==null)
			return "";
		String base64Obj="";
		ByteArrayOutputStream byteout = new ByteArrayOutputStream();
		ObjectOutputStream objout = new ObjectOutputStream(byteout);
		objout.writeObject(object);
		// Base64.DEFAULT wraps long output with line breaks, and decoding with the same flag
		// accepts them.
		base64Obj = new String(Base64.encode(byteout.toByteArray(), Base64.DEFAULT));
		objout.close();
		return base64Obj;
	}

	public static Object strToObj(String base64Obj) throws IOException
	{
		Object object=null;
		byte[] b = Base64.decode(base64Obj.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream byteinput = new ByteArrayInputStream(b);
		ObjectInputStream objin = new ObjectInputStream(byteinput);
		try {
			// An unknown class is only logged, and the method then returns null.
			object = objin.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return object;
	}
	public static <T> String listToString(List<T> list) throws  IOException {
		String base64Obj="";
		ByteArrayOutputStream byteout = new ByteArrayOutputStream();
		ObjectOutputStream objout = new ObjectOutputStream(byteout);
		objout.writeObject(list);
		base64Obj = new String(Base64.encode(byteout.toByteArray(), Base64.DEFAULT));
		objout.close();
		return base64Obj;
	}
	public static <T> List<T> stringToList(String base64Obj) throws IOException {
		List<T> list=null;
		byte[] b = Base64.decode(base64Obj.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream byteinput = new ByteArrayInputStream(b);
		ObjectInputStream objin = new ObjectInputStream(byteinput);
		try {
			// The cast is unchecked, so the element type is not verified until elements are used.
			list = (List<T>) objin.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return list;
	}

	
}
