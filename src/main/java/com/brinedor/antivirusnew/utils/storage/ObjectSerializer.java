/*
 * Serializer that uses standard Java object serialization. Each call wraps the given stream and
 * closes the wrapper, which also closes the caller's stream.
 */
package com.brinedor.antivirusnew.utils.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class ObjectSerializer implements Serializer {

	@Override
	public Object read(InputStream ins) throws IOException {
		
		Object result = null;
		
        ObjectInputStream ostream = new ObjectInputStream(ins);
        try {
        	// If the stored class cannot be found, the trace is printed and null is returned.
        	result = ostream.readObject();
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        } finally {
        	ostream.close();
	    }
        
        return result;
		
	}
	

	@Override
	public void write(OutputStream ots,Object data) throws IOException {
		
		 ObjectOutputStream ostream = new ObjectOutputStream(ots);
 
		 ostream.writeObject(data);
		 
		 // Closing flushes the buffered object data into the underlying stream before it is
		 // closed.
		 ostream.close();
	}

}
