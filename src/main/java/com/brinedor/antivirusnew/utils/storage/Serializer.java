/*
 * Byte format contract that FileCache calls to read and write objects through its file streams.
 */
package com.brinedor.antivirusnew.utils.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Serializer {
	
	
	public Object read(InputStream ins) throws IOException;
	

	public void write(OutputStream ots,Object data) throws IOException;
	
}
