package com.mivorio.dev660614.app742308;

/**
 * Holder-idiom singleton: the instance is created when Holder is first used.
 */
public final class Singleton
{
    /**
     * The JVM initializes Holder at most once, even across threads, so no locking is needed.
     */
    static final class Holder
    {
        public static final Singleton INSTANCE = new Singleton();
    }

    private Singleton()
    {
    }
}
