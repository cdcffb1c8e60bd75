package edu.zenvavo.cs.collab.jar;

/**
 * Supplies an input stream on demand.
 */
public interface InputStreamProducer {
 
 /**
  * Returns the stream to read; this interface sets no rule on reuse or closing.
  */
 java.io.InputStream getInputStream();

}  // InputStreamProducer
