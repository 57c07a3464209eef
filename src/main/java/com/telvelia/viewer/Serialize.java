/*
 * Java object serialization over in-memory byte streams, so a stored object round-trips through a
 * byte array.
 */
package com.telvelia.viewer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns the stored lists into bytes and back. Both return null when the conversion fails.
 */
public class Serialize {
	public static byte[] serializeObject(Object object) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(object);
			// close() comes first because it flushes the object stream's buffered bytes into bos.
			out.close();
			return bos.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	public static Object deserializeObject(byte[] bytes) {
		try {
			// A null array fails here too and so yields null.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			return null;
		}
	}
}
