/*
 * A checked exception that carries the I/O failure which ended a network request.
 */
package net.syrofen.http;

public class CExceptionNetwork extends Exception {
	
	public CExceptionNetwork(Throwable cause){
		super(cause);
	}
}
