package lib.image.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.core.graphics.BitmapCompat;

public class BitmapCache {

    private LruCache<String, Bitmap> cache;

    private static BitmapCache instance;

    private BitmapCache() {
        createCache();
    }

    /**
     * Synchronized so concurrent first calls build one cache.
     */
    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    private void createCache() {
        // Max available VM memory, stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024;

        // Use 1/4th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 4;

        cache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Only eviction recycles; explicit removal or replacement does not. A bitmap a
                // caller still holds is recycled once it falls out of the cache.
                if (evicted && oldValue != null) {
                    if (!oldValue.isRecycled()) {
                        oldValue.recycle();
                    }
                }
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return BitmapCompat.getAllocationByteCount(value) / 1024;
            }
        };
    }

    public void put(String key, Bitmap bitmap) {
        // An existing key keeps its bitmap and the new one is not stored. The lookup also marks
        // the entry as recently used.
        if (get(key) == null) {
            cache.put(key, bitmap);
        }
    }

    public void clear() {
        // evictAll passes evicted=true, so every cached bitmap is recycled. Dropping instance
        // makes the next getInstance build a fresh cache.
        cache.evictAll();
        instance = null;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public boolean contains(String key) {
        return get(key) != null;
    }
}
