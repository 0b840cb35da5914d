package diskcache;

import android.content.Context;

import androidx.emoji2.text.k_2;

import cache.DiskCache;
import cache.DiskLruCacheImpl;

import memory.LruMemoryCache;

import load.LoadTask;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

public final class DiskCacheHolder {
    public volatile Object cache;
    public final Object factory;

    public DiskCacheHolder() {
        this.factory = new CopyOnWriteArraySet();
    }

    /**
     * getDiskCache casts the factory to LoadTask, so only instances built with this constructor
     * may call it.
     */
    public DiskCacheHolder(LoadTask factory) {
        this.factory = factory;
    }

    /**
     * Built once under double-checked locking. If there is no cache directory or it cannot be
     * created, an LruMemoryCache is used instead, so the result is never null.
     */
    public DiskCache getDiskCache() {
        File file;
        if (this.cache == null) {
            synchronized (this) {
                if (this.cache == null) {
                    Context context = ((k_2) ((LoadTask) this.factory).contextHolder).b;

                    File cacheDir = context.getCacheDir();
                    if (cacheDir == null) {
                        file = null;
                    } else {
                        file = new File(cacheDir, "image_manager_disk_cache");
                    }

                    DiskLruCacheImpl ret = null;
                    if (file != null && (file.isDirectory() || file.mkdirs())) {
                        ret = new DiskLruCacheImpl(file);
                    }
                    this.cache = ret;
                }
                if (this.cache == null) {
                    this.cache = new LruMemoryCache(25);
                }
            }
        }
        return (DiskCache) this.cache;
    }


}
