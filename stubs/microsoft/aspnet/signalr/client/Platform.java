// Stand-in for the unserved old SignalR Java client (microsoft.aspnet.signalr.client), called members
// only; it hands on to the served com.github.signalr4j:signalr4j client.
package microsoft.aspnet.signalr.client;

import com.github.signalr4j.client.PlatformComponent;

public class Platform {
    /** Makes the component the source of the HTTP connections of every transport created afterwards. */
    public static void loadPlatformComponent(PlatformComponent component) {
        com.github.signalr4j.client.Platform.loadPlatformComponent(component);
    }
}
