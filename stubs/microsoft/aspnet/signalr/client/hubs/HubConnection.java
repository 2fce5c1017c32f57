// Stand-in for the unserved old SignalR Java client (microsoft.aspnet.signalr.client), called members
// only; it hands on to the served com.github.signalr4j:signalr4j client.
package microsoft.aspnet.signalr.client.hubs;

import com.github.signalr4j.client.transport.ClientTransport;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.Credentials;
import microsoft.aspnet.signalr.client.MessageReceivedHandler;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.http.Request;

/** A connection to a SignalR 2 server's hubs at url + "signalr": wraps signalr4j's hub connection. */
public class HubConnection {
    private final com.github.signalr4j.client.hubs.HubConnection connection;

    public HubConnection(String url) {
        connection = new com.github.signalr4j.client.hubs.HubConnection(url);
    }

    public void setCredentials(final Credentials credentials) {
        connection.setCredentials(request -> credentials.prepareRequest(new Request(request)));
    }

    public HubProxy createHubProxy(String hubName) {
        return new HubProxy(connection.createHubProxy(hubName));
    }

    public void received(MessageReceivedHandler handler) {
        connection.received(handler);
    }

    public void stateChanged(final StateChangedCallback callback) {
        connection.stateChanged((oldState, newState) -> callback.stateChanged(ConnectionState.valueOf(oldState.name()), ConnectionState.valueOf(newState.name())));
    }

    /** Negotiates, then connects over the transport; the future completes once connected. */
    public SignalRFuture<Void> start(ClientTransport transport) {
        return new SignalRFuture<>(connection.start(transport));
    }

    public String getConnectionId() {
        return connection.getConnectionId();
    }

    public ConnectionState getState() {
        return ConnectionState.valueOf(connection.getState().name());
    }

    public void disconnect() {
        connection.disconnect();
    }
}
