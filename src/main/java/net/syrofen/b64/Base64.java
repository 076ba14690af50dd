/*
 * Encodes bytes as standard, padded Base64 text using the JDK encoder.
 */
package net.syrofen.b64;

public class Base64 {
	
	public static String encode(byte[] bytes){
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
