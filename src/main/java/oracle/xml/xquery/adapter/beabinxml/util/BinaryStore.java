/*
 * Declares a random-access byte store that has a current position and a size, byte-level read and
 * write, a clear operation, and typed read and write of primitives and strings. Implementations
 * move the position as they read or write.
 */
package oracle.xml.xquery.adapter.beabinxml.util;

import java.io.IOException;

public interface BinaryStore {

  // Positioning
  
  long position() throws IOException;
  /**
   * Moves the current position so that the next read or write starts at byte offset pos.
   */
  void position(long pos) throws IOException;
  long size() throws IOException;
  
  // Basic read/write 

  void write(byte[] arg0, int arg1, int arg2) throws IOException;
  void write(byte[] arg0) throws IOException;
  void write(int arg0) throws IOException;
  int read(byte[] arg0, int arg1, int arg2) throws IOException;
  /**
   * Unlike read, which may return fewer bytes or -1 at the end, readFully is meant to fill the
   * whole range.
   */
  void readFully(byte[] arg0, int arg1, int arg2) throws IOException;
  int read(byte[] arg0) throws IOException;
  void readFully(byte[] arg0) throws IOException;
  int read() throws IOException;
  
  /**
   * Empties the store; an implementation may refuse this with an UnsupportedOperationException.
   */
  void clear() throws IOException;
  
  // Higher level read/write 
  
  void writeBoolean(boolean arg0) throws IOException;
  boolean readBoolean() throws IOException;
  void writeDouble(double arg0) throws IOException;
  double readDouble() throws IOException;
  void writeFloat(float arg0) throws IOException;
  float readFloat() throws IOException;
  void writeLong(long arg0) throws IOException;
  long readLong() throws IOException;
  void writeShort(short arg0) throws IOException;
  short readShort() throws IOException;
  void writeInt(int arg0) throws IOException;
  int readInt() throws IOException;
  void writeString(String arg0) throws IOException;
  String readString() throws IOException;
}
