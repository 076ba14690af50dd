/*
 * Posts form-encoded data to one URL, optionally through a proxy, and retries on I/O errors. On
 * success it returns the response stream unread, and the getters then report that response's
 * length and charset.
 */
package net.syrofen.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class CHttpRequest {
	
	private String m_sURL;
	private Proxy m_Proxy;
	private int m_nContentsSize = -1;
	private String m_sCharset;
	
	public CHttpRequest(String sURL, Proxy proxy){
		m_sURL = sURL;
		m_Proxy = proxy;
	}
	
	public Object SendData(String sData, String sCharset, String sCookie, int nTry) throws CExceptionNetwork{
		// Makes nTry attempts in all, and an nTry of 0 or 1 still makes exactly one.
		for( int i = 1; ; i++ ){
			try{
				URL url = new URL(m_sURL);
				HttpURLConnection conn = (HttpURLConnection)(m_Proxy != null ? url.openConnection(m_Proxy) : url.openConnection());
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + sCharset);
				conn.setRequestProperty("Cookie", sCookie);
				conn.getOutputStream().write(sData.getBytes(sCharset));
				InputStream in = conn.getInputStream();
				m_nContentsSize = conn.getContentLength();
				String sType = conn.getContentType();
				int nPos = sType == null ? -1 : sType.toLowerCase().indexOf("charset=");
				// For "text/plain; charset=ISO-8859-1" the 8 characters of "charset=" are skipped,
				// leaving "ISO-8859-1"; without a charset this is null.
				m_sCharset = nPos < 0 ? null : sType.substring(nPos + 8).split(";")[0].trim();
				return in;
			}
			catch (IOException e) {
				if( i >= nTry )
					throw new CExceptionNetwork(e);
			}
		}
	}
	
	public int GetContentsSize(){
		return m_nContentsSize;
	}
	
	public String GetCharset(){
		return m_sCharset;
	}
	
	public static byte[] readContent(InputStream in, int nSize) throws IOException{
		// A negative size, as from an unknown content length, reads until the end of the stream.
		return nSize < 0 ? in.readAllBytes() : in.readNBytes(nSize);
	}
}
