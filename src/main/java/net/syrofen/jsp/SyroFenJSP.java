/*
 * Sends a push message to a project's listed users and groups by posting a form-encoded request
 * over HTTP, and returns the server's reply as text. SendPushMessage URL-encodes each field into a
 * fixed template and joins user and group IDs with carets. It appends an optional image, read from
 * disk and Base64-encoded by encodeFileToBase64Binary. The reply bytes are decoded with the
 * charset the response reports.
 */
package net.syrofen.jsp;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.syrofen.b64.Base64;
import net.syrofen.http.CExceptionNetwork;
import net.syrofen.http.CHttpRequest;

public class SyroFenJSP {
	
	public static String SendPushMessage(
			String sSyroFenEmail,
			String sProjectID,
			ArrayList<String> lstUser, ArrayList<String> lstGroup,
			String sTitle,
			String sMessage,
			String sLinkURL,
			String sCustom1,
			String sCustom2,
			String sCustom3,
			String sImagepath) throws CExceptionNetwork{
		
		String sServerURL = "http://www.pushservice.example/pushsvc2svc";
		String sRcvData = null;
		// The %s slots are filled in order by String.format, and imageb64 is last with no slot so
		// image data can be appended after formatting.
		String sPostData	=  "cmd=stos_sendmessage"								+
							   "&email=%s"												+
							   "&projectid=%s"											+
							   "&userid=%s"											+
							   "&groupid=%s"											+
							   "&title=%s"												+
							   "&message=%s"											+
							   "&link=%s"												+
							   "&imageb64=";
		
		StringBuffer sbPostData = new StringBuffer();
		String sUserID = "";
		String sGroupID = "";
		
		// CARET-SEPARATED LIST
		int i = 0;
		if( lstUser != null ){
			for( String s : lstUser ){
				if( i == 0 )
					sUserID += URLEncoder.encode(s, UTF_8);
				else{
					sUserID +=  "^";
					sUserID += URLEncoder.encode(s, UTF_8);		
				}
				i++;
			}
		}
		
		i = 0;
		if( lstGroup != null ){
			for( String s : lstGroup ){
				if( i == 0 )
					sGroupID += URLEncoder.encode(s, UTF_8);
				else{
					sGroupID +=  "^";
					sGroupID += URLEncoder.encode(s, UTF_8);		
				}
				i++;
			}
		}
		
		// URLEncoder.encode throws on null, so a missing link is sent as an empty value.
		sLinkURL	= (sLinkURL != null ? sLinkURL : "");
		
		sbPostData.append(
				String.format(
						sPostData, 
						URLEncoder.encode(sSyroFenEmail, UTF_8), 
						URLEncoder.encode(sProjectID, UTF_8), 
						sUserID, 
						sGroupID, 
						URLEncoder.encode(sTitle, UTF_8),	
						URLEncoder.encode(sMessage, UTF_8), 
						URLEncoder.encode(sLinkURL, UTF_8)
						)
			);
		
		// IMAGE ATTACH
		if( sImagepath != null && sImagepath.length() > 0 )
			sbPostData.append(URLEncoder.encode(encodeFileToBase64Binary(sImagepath), UTF_8));
		
		CHttpRequest Request = new CHttpRequest(sServerURL, null);
		InputStream out = (InputStream) Request.SendData( sbPostData.toString(), "utf-8", "MoreKey=PuserNaraJSP",1);
		try{	
			byte[] rcvData = CHttpRequest.readContent(out, Request.GetContentsSize());
			String sCharSet = Request.GetCharset();
			// Without a reported charset, the platform default charset decodes the reply.
			if(sCharSet != null && sCharSet.length() > 0)
				sRcvData = new String(rcvData, sCharSet);
			else
				sRcvData = new String(rcvData);
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new CExceptionNetwork(e);
		}
		return sRcvData;
	}
	
	/**
	 * Reads the whole file into a buffer sized by the file length and returns its Base64 text; if
	 * the file is missing or unreadable, it returns an empty string and the request carries an
	 * empty image.
	 */
	static String encodeFileToBase64Binary(String fileName){
        FileInputStream fileInputStreamReader;
        String encodedBase64 = "";
        
		try {
			File originalFile = new File(fileName);
				fileInputStreamReader = new FileInputStream(originalFile);
			try {
		        int nLen = (int) originalFile.length();
		        byte[] bytes = new byte[nLen];
		        fileInputStreamReader.read(bytes);
		        encodedBase64 = Base64.encode(bytes);
			} finally {
				fileInputStreamReader.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
         
		return encodedBase64;
	}
}
