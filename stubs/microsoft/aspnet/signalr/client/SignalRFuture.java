// Stand-in for the unserved old SignalR Java client (microsoft.aspnet.signalr.client), called members
// only; it hands on to the served com.github.signalr4j:signalr4j client.
package microsoft.aspnet.signalr.client;

import java.util.concurrent.ExecutionException;

/** The outcome of a start or an invocation: wraps signalr4j's future. */
public class SignalRFuture<V> {
    private final com.github.signalr4j.client.SignalRFuture<V> future;

    public SignalRFuture(com.github.signalr4j.client.SignalRFuture<V> future) {
        this.future = future;
    }

    /** Waits for the result; a failure (e.g. a refused connection) comes as an ExecutionException. */
    public V get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    /** Runs the action with the result once it is there (at once if it already is). */
    public SignalRFuture<V> done(Action<V> action) {
        future.done(action);
        return this;
    }
}
