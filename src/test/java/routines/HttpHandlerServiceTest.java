/*
 * Tests HttpHandlerService as the root handler of a loopback HttpServer on a port the system
 * picks, with requests sent by an asynchronous HttpClient. A POST should appear as a queued item
 * that the test polls for and then answers through sendResponse. Other methods should be refused
 * without queueing. Each test gets its own server through start and stop.
 */
package routines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpHandlerServiceTest {

    private final HttpHandlerService service = new HttpHandlerService();
    private final HttpClient client = HttpClient.newHttpClient();
    private HttpServer server;

    @Before
    public void start() throws Exception {
        // Port 0 asks the system for any free port, which sendAsync reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", service);
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private CompletableFuture<HttpResponse<Void>> sendAsync(HttpRequest.Builder request) {
        URI uri = URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return client.sendAsync(request.uri(uri).build(), HttpResponse.BodyHandlers.discarding());
    }

    @Test(timeout = 20000)
    public void queuesFirstLineAndAnswersWithGivenStatus() throws Exception {
        // Each pair holds the status handed to sendResponse and the status the client must
        // receive, so 503 is expected to arrive as 500.
        int[][] givenAndSent = {{200, 200}, {404, 404}, {503, 500}};
        // The body is encoded as windows-1250, and the assertion expects only the text before the
        // newline.
        byte[] body = "Žluťoučký kůň\nsecond line".getBytes("windows-1250");
        for (int[] status : givenAndSent) {
            CompletableFuture<HttpResponse<Void>> response = sendAsync(HttpRequest.newBuilder()
                    .POST(HttpRequest.BodyPublishers.ofByteArray(body)));
            while (service.isEmpty()) {
                Thread.sleep(10);
            }
            HttpQuequeData data = service.getData();
            assertEquals("Žluťoučký kůň", data.getData());
            // The pause checks that the client's response stays pending until sendResponse is
            // called.
            Thread.sleep(200);
            assertFalse(response.isDone());
            service.sendResponse(data.getConnection(), status[0]);
            assertEquals(status[1], response.get(5, TimeUnit.SECONDS).statusCode());
        }
    }

    @Test
    public void otherMethodGets405AndQueuesNothing() throws Exception {
        assertEquals(405, sendAsync(HttpRequest.newBuilder().GET()).get(5, TimeUnit.SECONDS).statusCode());
        assertTrue(service.isEmpty());
    }
}
