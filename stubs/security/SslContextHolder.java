// Stand-in for the maker's analytics SDK TLS context: the platform's default one.
package security;

import javax.net.ssl.SSLContext;

public enum SslContextHolder {
    INSTANCE;

    public Object context;

    SslContextHolder() {
        try {
            context = SSLContext.getDefault();
        } catch (Exception e) {
            context = null;
        }
    }
}
