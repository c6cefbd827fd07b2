/*
 * Loads images from the app's assets on a background thread and caches them in memory. A caller
 * asks for a path through load, which returns a drawable at once on a cache hit, or queues the
 * request and returns null. One worker thread drains the queue in arrival order, decodes each
 * asset, stores the bitmap and posts the callback through a Handler. The thread is started on
 * demand and replaced whenever it finishes, so a later load starts a fresh worker.
 */
package com.mivorio.dev623845.app684387;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * Image loader for assets
 * Uses nested bitmap cache.
 */
public class AssetImageLoader {
    private static final String TAG = "AssetImageLoader";
    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs the
     * loader, so every callback runs on that thread.
     */
    private final Handler mainHandler = new Handler();
    private final LoaderRunnable loaderRunnable = new LoaderRunnable();

    /**
     * The context is held weakly; once it is collected, queued requests are drained without being
     * loaded or reported.
     */
    private WeakReference<Context> contextRef = null;

    /**
     * Requests are added inside load and removed inside dequeue, and both methods lock this
     * loader.
     */
    private final ArrayList<LoadRequest> queue;
    private Thread loaderThread;

    private void enqueue(LoadRequest request) {
        queue.add(request);
    }

    /**
     * This locks the same object as load, so swapping in a fresh thread here cannot interleave
     * with the state check in load.
     */
    private synchronized LoadRequest dequeue() {
        if (queue.isEmpty()) {
            // The draining thread is about to end: a fresh one is left for the next load to start.
            loaderThread = new Thread(loaderRunnable);
            return null;
        }
        return queue.remove(0);
    }

    final BitmapCache cache;

    public interface ImageCallback {
        void onImageLoaded(BitmapDrawable drawable);
    }

    private AssetImageLoader(final BitmapCache cache, Context context) {
        // The thread is only created here; the first call to load starts it.
        loaderThread = new Thread(loaderRunnable);
        this.cache = cache;
        queue = new ArrayList<LoadRequest>();
        contextRef = new WeakReference<Context>(context);
    }

    public static AssetImageLoader create(Context context) {
        return new AssetImageLoader(new MemoryBitmapCache(), context);
    }

    /*
     * Returns the cached image if there is one; otherwise queues the asset
     * for loading in the background, notifies the callback when done and returns null
     */
    public final synchronized BitmapDrawable load(final String path, final ImageCallback callback) {
        // contains can be true while the soft reference has been cleared; get then returns null
        // and the request is queued again for reloading.
        if (cache.contains(path)) {
            final Bitmap bitmap = cache.get(path);
            if(bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
        }
        final LoadRequest request = new LoadRequest(path, callback);
        enqueue(request);

        /*
         * If loaderThread was stopped, execute it again
         */
        if(loaderThread.getState() == Thread.State.NEW) {
            loaderThread.start();
        } else if(loaderThread.getState() == Thread.State.TERMINATED) {
            // A finished thread cannot be restarted, so a new one is made; a running thread is
            // left alone because it dequeues the new request before it can find the queue empty.
            loaderThread = new Thread(loaderRunnable);
            loaderThread.start();
        }
        return null;
    }

    protected static interface BitmapCache {
        Bitmap get(String key);
        void put(String key, Bitmap value);
        boolean contains(String key);
    }

    protected static final class MemoryBitmapCache implements BitmapCache {
        /**
         * SoftReference lets the collector reclaim bitmaps under memory pressure, but the key
         * stays in the map.
         */
        private final HashMap<String, SoftReference<Bitmap>> map;
        public MemoryBitmapCache() {
            map = new HashMap<String, SoftReference<Bitmap>>();
        }

        @Override
        public final synchronized Bitmap get(String key) {
            return map.get(key).get();
        }

        @Override
        public final synchronized void put(String key, Bitmap value) {
            map.put(key, new SoftReference<Bitmap>(value));
        }

        @Override
        public final synchronized boolean contains(String key) {
            return map.containsKey(key);
        }
    }


    final class LoaderRunnable implements Runnable {

        @Override
        public final void run() {
            // Locking the runnable, which every worker thread shares, lets only one thread drain
            // at a time even if the previous worker has not yet left this block.
            synchronized (this) {
                while(true) {
                    final LoadRequest request = dequeue();
                    if(request == null) break;
                    if(cache.contains(request.path)) {
                        // The callback reads the cache again on the handler thread; if the bitmap
                        // is cleared in between, the callback never fires.
                        if(cache.get(request.path)!=null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(request.callback != null) {
                                        final Bitmap bitmap = cache.get(request.path);
                                        if(bitmap != null) {
                                            request.callback.onImageLoaded(new BitmapDrawable(bitmap));
                                        }
                                    }
                                }
                            });
                            continue;
                        }
                    }
                    // Without a live context the request is dropped and its callback is never
                    // called.
                    Context context = null;
                    if(contextRef != null) {
                        context = contextRef.get();
                    }
                    if(context != null) {
                        try {
                            InputStream inputStream = context.getResources().getAssets().open(request.path);
                            try {
                                /*
                                 * Set the decoding limits once, if not set yet
                                 */
                                if (!BitmapDecoder.hasLimits()) {
                                    // Both limits are set only when the reported value is
                                    // positive; otherwise they stay unset and this check runs
                                    // again for the next request.
                                    int devicePhysicalMemory = DeviceInfo.getPhysicalMemory();
                                    if (devicePhysicalMemory > 0) {
                                        BitmapDecoder.heightLimit = devicePhysicalMemory;
                                        BitmapDecoder.widthLimit = devicePhysicalMemory;
                                    }
                                }
                                final Bitmap bitmap = BitmapDecoder.decode(inputStream, BitmapDecoder.getWidthLimit(), BitmapDecoder.getHeightLimit());
                                // A null decode result caches nothing and sends no callback.
                                if(bitmap != null) {
                                    cache.put(request.path, bitmap);
                                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(request.callback != null) {
                                                request.callback.onImageLoaded(drawable);
                                            }
                                        }
                                    });
                                }
                            } finally {
                                // Closing in finally releases the stream even when decoding
                                // throws; an IOException from close is caught below like one from
                                // open.
                                inputStream.close();
                            }
                        } catch (IOException e) {
                            // unreadable assets are skipped
                        }
                    }
                }
            }
        }

    }

    final class LoadRequest {
        final String path;
        /**
         * May be null; the request then only fills the cache.
         */
        final ImageCallback callback;

        public LoadRequest(String path, ImageCallback callback) {
            this.path = path;
            this.callback = callback;
        }
    }
}
