package routines;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Consumers poll getData and answer each exchange later through sendResponse.
 */
public class HttpHandlerService implements HttpHandler {

    private LinkedBlockingQueue<HttpQuequeData> quequeBlock = new LinkedBlockingQueue<>();

    public HttpHandlerService() {

    }

    /**
     * Queues the first line of a POST body together with its exchange;
     * the response is sent later through sendResponse.
     *
     * @param exchange hold interaction
     * @throws IOException in case socket fail
     */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("POST")) {
            // Only the first line is read, decoded as windows-1250; it is null when the body is
            // empty.
            BufferedReader reader = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "windows-1250"));
            String inputLine = reader.readLine();
            boolean isAdded = false;
            // The queue is unbounded, so offer fails only at Integer.MAX_VALUE items; the loop
            // retries until accepted.
            do {
                isAdded = quequeBlock.offer(new HttpQuequeData(inputLine, exchange));
            } while (!isAdded);
        } else {
            //method not allowed
            exchange.sendResponseHeaders(405, -1);
        }
    }

    /**
     * Gets the data.
     *
     * @return the data
     */
    public synchronized HttpQuequeData getData() {
        // Returns null when nothing is queued.
        return quequeBlock.poll();
    }

    /**
     * Checks if is empty.
     *
     * @return the boolean
     */
    public synchronized boolean isEmpty() {
        return quequeBlock.isEmpty();
    }

    /**
     * Any status other than 200 or 404 becomes 500; length -1 sends no body.
     */
    public void sendResponse(HttpExchange exchange, int status) {
        try {
            if (status == 200) {
                //OK
                exchange.sendResponseHeaders(200, -1);
            } else if (status == 404) {
                //not found
                exchange.sendResponseHeaders(404, -1);
            } else {
                //internal server error
                exchange.sendResponseHeaders(500, -1);
            }
        } catch (IOException e) {
            // the response can no longer be delivered; ignored
        }
    }
}
