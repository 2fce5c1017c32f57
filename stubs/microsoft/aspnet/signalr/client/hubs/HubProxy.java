// Stand-in for the unserved old SignalR Java client (microsoft.aspnet.signalr.client), called members
// only; it hands on to the served com.github.signalr4j:signalr4j client.
package microsoft.aspnet.signalr.client.hubs;

import microsoft.aspnet.signalr.client.SignalRFuture;

/** A hub on the connection: wraps signalr4j's proxy. */
public class HubProxy {
    private final com.github.signalr4j.client.hubs.HubProxy proxy;

    HubProxy(com.github.signalr4j.client.hubs.HubProxy proxy) {
        this.proxy = proxy;
    }

    /** Runs the handler (on the connection's thread) for each event of that name, its argument read as the class. */
    public <E1> void on(String eventName, SubscriptionHandler1<E1> handler, Class<E1> parameter1) {
        proxy.on(eventName, handler, parameter1);
    }

    /** Calls a hub method on the server with the arguments. */
    public SignalRFuture<Void> invoke(String method, Object... args) {
        return new SignalRFuture<>(proxy.invoke(method, args));
    }
}
