// Stand-in for the unserved old SignalR Java client (microsoft.aspnet.signalr.client), called members
// only; it hands on to the served com.github.signalr4j:signalr4j client.
package microsoft.aspnet.signalr.client.hubs;

/** Gets a hub event's one argument; a signalr4j handler, so it is handed on as it is. */
public interface SubscriptionHandler1<E1> extends com.github.signalr4j.client.hubs.SubscriptionHandler1<E1> {
}
