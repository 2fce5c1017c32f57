// Stand-in for the unserved old SignalR Java client (microsoft.aspnet.signalr.client), called members
// only; it hands on to the served com.github.signalr4j:signalr4j client.
package microsoft.aspnet.signalr.client.transport;

import com.github.signalr4j.client.http.HttpConnection;
import com.github.signalr4j.client.http.HttpConnectionFuture;

import java.util.concurrent.CountDownLatch;

import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;

/** The server-sent events transport: signalr4j's, logging to the given logger. */
public class ServerSentEventsTransport extends com.github.signalr4j.client.transport.ServerSentEventsTransport {
    public ServerSentEventsTransport(Logger logger) {
        super((message, level) -> logger.log(message, LogLevel.valueOf(level.name())));
        // signalr4j's start keeps the future that execute returns and reads it once the answer
        // comes; an answer from this machine can come before it is kept, so each answer waits.
        HttpConnection connection = mHttpConnection;
        mHttpConnection = (request, callback) -> {
            CountDownLatch returned = new CountDownLatch(1);
            HttpConnectionFuture future = connection.execute(request, response -> {
                returned.await();
                Thread.sleep(5);
                callback.onResponse(response);
            });
            returned.countDown();
            return future;
        };
    }
}
