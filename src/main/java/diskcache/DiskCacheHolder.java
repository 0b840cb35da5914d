package diskcache;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskCacheAdapter;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

public final class DiskCacheHolder {
    public volatile Object cache;
    public final Object factory;

    public DiskCacheHolder() {
        this.factory = new CopyOnWriteArraySet();
    }

    /**
     * getDiskCache casts the factory to the Context whose cache directory it uses, so only
     * instances built with this constructor may call it.
     */
    public DiskCacheHolder(Context factory) {
        this.factory = factory;
    }

    /**
     * Built once under double-checked locking. If there is no cache directory or it cannot be
     * created, a DiskCacheAdapter that stores nothing is used instead, so the result is never null.
     */
    public DiskCache getDiskCache() {
        File file;
        if (this.cache == null) {
            synchronized (this) {
                if (this.cache == null) {
                    Context context = (Context) this.factory;

                    File cacheDir = context.getCacheDir();
                    if (cacheDir == null) {
                        file = null;
                    } else {
                        file = new File(cacheDir, "image_manager_disk_cache");
                    }

                    DiskCache ret = null;
                    if (file != null && (file.isDirectory() || file.mkdirs())) {
                        ret = DiskLruCacheWrapper.create(file, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
                    }
                    this.cache = ret;
                }
                if (this.cache == null) {
                    this.cache = new DiskCacheAdapter();
                }
            }
        }
        return (DiskCache) this.cache;
    }


}
