package routines;

import com.sun.net.httpserver.HttpExchange;

/**
 * Keeps the exchange with its body line so the consumer answers the same request.
 */
public class HttpQuequeData {

    private String data = null;
    private HttpExchange connection = null;

    /**
     * @param data the received request line
     * @param connection the exchange to answer
     */
    public HttpQuequeData(String data, HttpExchange connection) {
        // Null for an empty body.
        this.data = data;
        this.connection = connection;
    }

    /**
     * Gets the data.
     *
     * @return the data
     */
    public String getData() {
        return data;
    }


    /**
     * Gets the connection.
     *
     * @return the connection
     */
    public HttpExchange getConnection() {
        return connection;
    }
}
