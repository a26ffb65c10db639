/*
 * Loads bitmaps from the application's assets by path on a background thread, keeps them in a
 * Cache, and delivers them to a Callback through a Handler bound at construction. On a cache hit
 * loadDrawable answers at once. Otherwise it queues a Request, returns null, and starts a thread
 * on the shared Loader whenever the running flag is false. The Loader serves requests oldest first
 * until the queue is empty, then clears running under the queue's lock, so the next loadDrawable
 * starts a fresh thread.
 */
package com.mivorio.dev660614.app742308;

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

public class ImageLoader
{
    /**
     * Public interface for accepting results from ImageLoader.loadDrawable.
    */
    public interface Callback
    {
        void onLoaded(final BitmapDrawable drawable);
    }

    final class Request
    {
        final String path;
        final Callback callback;

        public Request(String path, Callback callback)
        {
            this.path = path;
            this.callback = callback;
        }
    }

    final class Loader implements Runnable
    {
        @Override
        public void run()
        {
            // Each thread locks the one Loader instance, so a thread started just after the
            // previous one cleared running waits until that thread has left run(), and only one
            // thread works through the queue at a time.
            synchronized(this)
            {
                while(true)
                {
                    final Request request;
                    // Taking a request and ending on an empty queue happen under the queue's
                    // lock, so a request that loadDrawable adds meanwhile starts a new thread.
                    synchronized(queue)
                    {
                        running = queue.size() > 0;
                        if(!running)
                            break;
                        request = queue.remove(0);
                    }

                    if(request == null)
                        continue;

                    // already cached: deliver the cached bitmap on the handler's thread
                    if(cache.contains(request.path))
                    {
                        final Bitmap bitmap = cache.get(request.path);

                        // A cleared soft reference leaves contains true with a null bitmap; that
                        // request then falls through and is decoded from assets again.
                        if(bitmap != null)
                        {
                            handler.post(new Runnable()
                            {
                                public void run()
                                {
                                    if(request.callback != null)
                                    {
                                        // The bitmap is read again on the handler's thread, and if
                                        // it was reclaimed in between, no callback is made.
                                        final Bitmap b = cache.get(request.path);
                                        if(b != null)
                                            request.callback.onLoaded(new BitmapDrawable(b));
                                    }
                                }
                            });

                            continue;
                        }
                    }

                    // Without a live Context the request is dropped and its callback never runs.
                    final Context c = (contextRef != null) ? contextRef.get() : null;

                    if(c != null)
                    {
                        try
                        {
                            final InputStream stream = c.getResources().getAssets().open(request.path);

                            try
                            {
                                final Bitmap bitmap = BitmapDecoder.decode(stream);

                                if(bitmap != null)
                                {
                                    // The bitmap is stored before the post, so later requests for
                                    // this path, whether already queued or new, are served from
                                    // the cache.
                                    cache.put(request.path, bitmap);

                                    final BitmapDrawable result = new BitmapDrawable(c.getResources(),bitmap);

                                    handler.post(new Runnable()
                                    {
                                        public void run()
                                        {
                                            if(request.callback != null)
                                                request.callback.onLoaded(result);
                                        }
                                    });
                                }
                            }
                            finally
                            {
                                stream.close();
                            }
                        }
                        catch(IOException e)
                        {
                        }
                    }
                }
            }
        }
    }

    private final Handler handler;
    private final Loader loader;

    private final ArrayList<Request> queue;
    /**
     * Held weakly so that queued loads do not keep the Context alive.
     */
    private WeakReference<Context> contextRef;
    final Cache cache;

    /** Whether a loader thread will still take from the queue; guarded by the queue. */
    private boolean running = false;

    private ImageLoader(Cache cache, Context context)
    {
        // Handler() binds to the calling thread's Looper, so create must run on a thread that has
        // one, and every callback runs on that thread.
        this.handler = new Handler();
        this.loader = new Loader();

        this.contextRef = null;

        this.cache = cache;
        this.queue = new ArrayList<Request>();
        this.contextRef = new WeakReference<Context>(context);
    }

    public static ImageLoader create(Context context)
    {
        return new ImageLoader(new MemoryCache(), context);
    }

    /**
     * Returns a drawable on a cache hit without calling callback. Otherwise it returns null, and
     * callback later gets the result on the handler's thread, or is never called if the asset
     * cannot be loaded.
     */
    public final BitmapDrawable loadDrawable(final String path, Callback callback)
    {
        if(cache.contains(path))
        {
            final Bitmap bitmap = cache.get(path);

            if(bitmap != null)
            {
                return new BitmapDrawable(bitmap);
            }
        }

        final Request request = new Request(path, callback);
        // Adding the request and checking running happen under the same lock the Loader holds when
        // it decides to exit, so no request is left in the queue with no thread to take it.
        synchronized(queue)
        {
            queue.add(request);

            // start the loader thread, or a new one if the previous one has finished
            if(!running)
            {
                running = true;
                new Thread(loader).start();
            }
        }

        return null;
    }

    protected interface Cache
    {
        Bitmap get(String path);
        void put(String path, Bitmap bitmap);
        boolean contains(String path);
    }

    /**
     * The soft references let the VM reclaim bitmaps under memory pressure, so contains() can be
     * true while get() returns null. The loader thread and the handler's thread both use it, so
     * each call holds its lock.
     */
    protected static final class MemoryCache implements Cache
    {
        private final HashMap<String, SoftReference<Bitmap>> map;

        public MemoryCache()
        {
            map = new HashMap<String, SoftReference<Bitmap>>();
        }

        @Override
        public final synchronized Bitmap get(String path)
        {
            final SoftReference<Bitmap> ref = map.get(path);
            // map.get is null for a path that was never put, so this throws unless contains(path)
            // was true first; contains stays true because entries are never removed.
            return ref.get();
        }

        @Override
        public final synchronized void put(final String path, final Bitmap bitmap)
        {
            final SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
            map.put(path, ref);
        }

        @Override
        public final synchronized boolean contains(final String path)
        {
            return map.containsKey(path);
        }
    }

    final static private String tag = ImageLoader.class.getName();
}
