// Stand-in for the unserved old SignalR Java client (microsoft.aspnet.signalr.client), called members
// only; it hands on to the served com.github.signalr4j:signalr4j client.
package microsoft.aspnet.signalr.client.http.android;

import com.github.signalr4j.client.Logger;
import com.github.signalr4j.client.PlatformComponent;
import com.github.signalr4j.client.http.HttpConnection;
import com.github.signalr4j.client.http.java.JavaHttpConnection;

/** The Android platform: plain HttpURLConnection requests (signalr4j's java connection), no proxy. */
public class AndroidPlatformComponent implements PlatformComponent {
    @Override
    public HttpConnection createHttpConnection(Logger logger) {
        return new JavaHttpConnection(logger);
    }

    @Override
    public String getOSName() {
        return "android";
    }

    @Override
    public boolean useProxy() {
        return false;
    }

    @Override
    public String getProxyHost() {
        return null;
    }

    @Override
    public int getProxyPort() {
        return -1;
    }
}
