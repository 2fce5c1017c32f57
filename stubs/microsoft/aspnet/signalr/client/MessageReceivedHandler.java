// Stand-in for the unserved old SignalR Java client (microsoft.aspnet.signalr.client), called members
// only; it hands on to the served com.github.signalr4j:signalr4j client.
package microsoft.aspnet.signalr.client;

/** Gets every raw message the connection receives; a signalr4j handler, so it is handed on as it is. */
public interface MessageReceivedHandler extends com.github.signalr4j.client.MessageReceivedHandler {
}
