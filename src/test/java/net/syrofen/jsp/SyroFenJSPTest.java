/*
 * Tests SyroFenJSP.SendPushMessage against an embedded HTTP server that is reached through the
 * JVM's HTTP proxy settings. The server's handler stores the request body and cookie in static
 * fields and replies with the content type and bytes that each test sets first.
 */
package net.syrofen.jsp;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import net.syrofen.http.CExceptionNetwork;

public class SyroFenJSPTest {
	
	static HttpServer server;
	static String sBody, sCookie, sType;
	static byte[] arrReply;
	
	@BeforeClass
	public static void StartServer() throws Exception{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pushsvc2svc", ex -> {
			sBody = new String(ex.getRequestBody().readAllBytes());
			sCookie = ex.getRequestHeaders().getFirst("Cookie");
			ex.getResponseHeaders().set("Content-Type", sType);
			// Length 0 makes the reply chunked, so the client sees no content length; a reply
			// whose type names a charset gets a fixed length.
			ex.sendResponseHeaders(200, sType.contains("charset") ? arrReply.length : 0);
			ex.getResponseBody().write(arrReply);
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
	}
	
	@Before
	public void SetProxyPort(){
		// This is reset before every test because the unreachable test points the proxy at port 1.
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}
	
	@Test
	public void SendPushMessage() throws Exception{
		sType = "text/plain; charset=ISO-8859-1";
		// é is a single byte in ISO-8859-1, so the result matches only if the reply's charset is
		// honoured.
		arrReply = "\u00e9".getBytes("ISO-8859-1");
		// The bytes 01 02 03 FF encode to AQID/w==, which appears URL-encoded in the expected
		// body.
		String sImagepath = Files.write(Files.createTempFile("img", null), new byte[]{ 1, 2, 3, -1 }).toString();
		assertEquals("\u00e9", SyroFenJSP.SendPushMessage("a+b&c", "p", new ArrayList<>(List.of("a b", "c")), new ArrayList<>(List.of("g", "h")),
				"\u00ea", "m", null, null, null, null, sImagepath));
		assertEquals("cmd=stos_sendmessage&email=a%2Bb%26c&projectid=p&userid=a+b^c&groupid=g^h&title=%C3%AA&message=m&link=&imageb64=AQID%2Fw%3D%3D", sBody);
		assertEquals("MoreKey=PuserNaraJSP", sCookie);
	}
	
	@Test
	public void SendPushMessageChunkedReply() throws Exception{
		sType = "text/plain";
		arrReply = "OK".getBytes();
		assertEquals("OK", SyroFenJSP.SendPushMessage("e", "p", null, null, "t", "m", "l", null, null, null, null));
		assertEquals("cmd=stos_sendmessage&email=e&projectid=p&userid=&groupid=&title=t&message=m&link=l&imageb64=", sBody);
	}
	
	@Test(expected = CExceptionNetwork.class)
	public void SendPushMessageUnreachable() throws Exception{
		// Nothing listens on port 1, so connecting fails and CExceptionNetwork is expected.
		System.setProperty("http.proxyPort", "1");
		SyroFenJSP.SendPushMessage("e", "p", null, null, "t", "m", null, null, null, null, null);
	}
}
