import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import routines.HttpHandlerService;
import routines.HttpQuequeData;

/**
 * Example caller: serves HttpHandlerService on the loopback port given,
 * prints each POSTed line and answers its client with 200.
 */
public class HttpQueueExample {

    public static void main(String[] args) throws Exception {
        HttpHandlerService service = new HttpHandlerService();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", service);
        server.start();
        while (true) {
            // No blocking read is used here, so poll until a request is queued.
            while (service.isEmpty()) {
                Thread.sleep(100);
            }
            HttpQuequeData data = service.getData();
            System.out.println(data.getData());
            // The client keeps waiting until its connection is answered, so every dequeued item
            // needs a response.
            service.sendResponse(data.getConnection(), 200);
        }
    }
}
