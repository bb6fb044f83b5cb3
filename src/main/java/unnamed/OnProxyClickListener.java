/*
 * ProxyAdapter calls this with the adapter position of a tapped server row. Ad rows never call it.
 */
package unnamed;

/**
 * Told which row of the proxy server list was tapped.
 */
public interface OnProxyClickListener {
    void onProxyClick(int position);
}
