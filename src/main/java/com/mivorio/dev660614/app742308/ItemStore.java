package com.mivorio.dev660614.app742308;

/**
 * ItemStore is a simple abstraction for random-access, index-based storage of items.
 */
public interface ItemStore
{
    /**
     * Implementations decide how out-of-range indexes behave. SparseArray returns null for them
     * and ignores such puts.
     */
    public Item get(int index);
    public void put(int index, Item item);
}
