// Stand-in for the unserved old SignalR Java client (microsoft.aspnet.signalr.client), called members
// only; it hands on to the served com.github.signalr4j:signalr4j client.
package microsoft.aspnet.signalr.client;

/** The log levels, named as signalr4j's, so a level maps by name. */
public enum LogLevel {
    Critical,
    Information,
    Verbose
}
