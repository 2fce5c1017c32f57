// Stand-in for the unserved old SignalR Java client (microsoft.aspnet.signalr.client), called members
// only; it hands on to the served com.github.signalr4j:signalr4j client.
package microsoft.aspnet.signalr.client;

/** A callback run with a future's result; a signalr4j Action, so it is handed on as it is. */
public interface Action<E> extends com.github.signalr4j.client.Action<E> {
}
