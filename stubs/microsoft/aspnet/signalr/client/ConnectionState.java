// Stand-in for the unserved old SignalR Java client (microsoft.aspnet.signalr.client), called members
// only; it hands on to the served com.github.signalr4j:signalr4j client.
package microsoft.aspnet.signalr.client;

/** The connection's states, named as signalr4j's, so a state maps by name. */
public enum ConnectionState {
    Connecting,
    Connected,
    Reconnecting,
    Disconnected
}
