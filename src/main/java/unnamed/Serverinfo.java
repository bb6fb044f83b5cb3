/*
 * A plain mutable record for one server entry. ProxyAdapter reads its flag, title and lock, and
 * its host and port are the two values ProxyUtils.setProxy takes.
 */
package unnamed;

/**
 * One proxy server of the config server's list: its flag image, host, port, lock state and title.
 */
public class Serverinfo {
    private String flag;
    private String host;
    private int port;
    /**
     * Nonzero means locked. ProxyAdapter shows the lock icon for such an entry until the "unlock"
     * preference is true.
     */
    private int lock;
    /**
     * A title of exactly "ads" makes ProxyAdapter treat the entry as an ad slot rather than a
     * server.
     */
    private String title;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
