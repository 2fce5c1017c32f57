// Stand-in for the unserved old SignalR Java client (microsoft.aspnet.signalr.client), called members
// only; it hands on to the served com.github.signalr4j:signalr4j client.
package microsoft.aspnet.signalr.client.http;

/** An HTTP request of the connection, as handed to Credentials.prepareRequest. */
public class Request {
    private final com.github.signalr4j.client.http.Request request;

    public Request(com.github.signalr4j.client.http.Request request) {
        this.request = request;
    }

    public void addHeader(String name, String value) {
        request.addHeader(name, value);
    }
}
