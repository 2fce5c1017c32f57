// Stand-in for the unserved old SignalR Java client (microsoft.aspnet.signalr.client), called members
// only; it hands on to the served com.github.signalr4j:signalr4j client.
package microsoft.aspnet.signalr.client.transport;

import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;

/** The server-sent events transport: signalr4j's, logging to the given logger. */
public class ServerSentEventsTransport extends com.github.signalr4j.client.transport.ServerSentEventsTransport {
    public ServerSentEventsTransport(Logger logger) {
        super((message, level) -> logger.log(message, LogLevel.valueOf(level.name())));
    }
}
