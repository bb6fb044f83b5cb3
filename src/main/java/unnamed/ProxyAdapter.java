/*
 * Binds a list of Serverinfo to RecyclerView rows, choosing per item, by its title, between an ad
 * slot built in code and an inflated server row. Server rows load the flag with Glide and show a
 * lock icon while the entry's lock is nonzero and the "unlock" preference is false. Taps reach the
 * OnProxyClickListener as an adapter position, which indexes the same list the caller passed in.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gudamuic.bananaone.widget.medium.NativeAdsLayout;

import java.util.List;

import telvolor.browser.privatebrowser.R;

/**
 * The proxy server list: each server's flag, title and, while locked, a lock mark. Rows titled
 * "ads" hold an ad slot and report no click.
 */
public class ProxyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SERVER = 0;
    private static final int TYPE_AD = 1;

    private final Context context;
    /**
     * The list is held by reference, so after the caller changes it, a notify call is needed for
     * the rows to follow.
     */
    private final List<Serverinfo> proxies;
    private OnProxyClickListener listener;

    public ProxyAdapter(Context context, List<Serverinfo> proxies) {
        this.context = context;
        this.proxies = proxies;
    }

    public void setOnProxyClickListener(OnProxyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return proxies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The title must equal "ads" exactly. A null title counts as a server row.
        return "ads".equals(proxies.get(position).getTitle()) ? TYPE_AD : TYPE_SERVER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            // Ad rows get a NativeAdsLayout that fills the width and wraps its height. It sits in
            // an anonymous holder because RecyclerView.ViewHolder is abstract.
            NativeAdsLayout adSlot = new NativeAdsLayout(parent.getContext());
            adSlot.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(adSlot) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_proxy, parent, false);
        final ServerHolder holder = new ServerHolder(view);
        // The click listener is set once per holder rather than on every bind. The position is
        // read at tap time, so it stays correct after rows move.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or the data changed since the last
                // layout, so such taps are dropped.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onProxyClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Ad holders have nothing to bind.
        if (!(viewHolder instanceof ServerHolder)) {
            return;
        }
        ServerHolder holder = (ServerHolder) viewHolder;
        Serverinfo proxy = proxies.get(position);
        // If the flag image fails to load, default_flag is drawn instead.
        Glide.with(context).load(proxy.getFlag()).skipMemoryCache(false).error(R.drawable.default_flag).into(holder.flag);
        holder.title.setText(proxy.getTitle());
        // Example: lock 1 with "unlock" unset shows the icon. Once "unlock" is stored true, the
        // icon hides only on the row's next bind, since nothing here rebinds when the preference
        // changes.
        boolean locked = proxy.getLock() != 0 && !Prefs.get("unlock", false);
        holder.lock.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks the three child views up once, so each bind doesn't repeat findViewById.
     */
    static class ServerHolder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final TextView title;
        final ImageView lock;

        ServerHolder(View view) {
            super(view);
            flag = view.findViewById(R.id.flag);
            title = view.findViewById(R.id.title);
            lock = view.findViewById(R.id.lock);
        }
    }
}
