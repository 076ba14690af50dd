// A stand-in for the push service.
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import com.sun.net.httpserver.HttpServer;

public class PushService {
	
	public static void main(String[] args) throws Exception{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/pushsvc2svc", ex -> {
			StringBuilder sbReply = new StringBuilder();
			for( String sField : new String(ex.getRequestBody().readAllBytes(), "utf-8").split("&") )
				sbReply.append(URLDecoder.decode(sField, "utf-8")).append("\n");
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(sbReply.toString().getBytes("utf-8"));
			ex.close();
		});
		server.start();
	}
}
