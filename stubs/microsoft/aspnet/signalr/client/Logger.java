// Stand-in for the unserved old SignalR Java client (microsoft.aspnet.signalr.client), called members
// only; it hands on to the served com.github.signalr4j:signalr4j client.
package microsoft.aspnet.signalr.client;

public interface Logger {
    void log(String message, LogLevel level);
}
