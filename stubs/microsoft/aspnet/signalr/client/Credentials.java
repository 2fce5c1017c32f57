// Stand-in for the unserved old SignalR Java client (microsoft.aspnet.signalr.client), called members
// only; it hands on to the served com.github.signalr4j:signalr4j client.
package microsoft.aspnet.signalr.client;

import microsoft.aspnet.signalr.client.http.Request;

/** Called for every HTTP request of the connection (negotiate, connect, send, abort) before it is sent. */
public interface Credentials {
    void prepareRequest(Request request);
}
