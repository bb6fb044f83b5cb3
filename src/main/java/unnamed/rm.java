package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads a flag image into a view: b(context).a(url).a(skipMemoryCache).a(errorDrawable).a(view),
 * handed on to Glide.
 */
public class rm {
    private final RequestManager manager;
    private DrawableRequestBuilder<String> request;

    private rm(RequestManager manager) {
        this.manager = manager;
    }

    public static rm b(Context context) {
        return new rm(Glide.with(context));
    }

    public rm a(String url) {
        request = manager.load(url);
        return this;
    }

    public rm a(boolean skipMemoryCache) {
        request = request.skipMemoryCache(skipMemoryCache);
        return this;
    }

    public rm a(int errorDrawable) {
        request = request.error(errorDrawable);
        return this;
    }

    public void a(ImageView view) {
        request.into(view);
    }
}
