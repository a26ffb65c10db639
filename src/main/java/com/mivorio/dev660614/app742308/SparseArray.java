/*
 * A fixed-capacity array of Items addressed by index. The backing array is allocated on the first
 * in-range put. size is one past the highest index that ever got a non-null value. Writes outside
 * [0, capacity) are ignored, and get returns null outside [0, size).
 */
package com.mivorio.dev660614.app742308;

import java.util.Arrays;

public final class SparseArray implements ItemStore
{
    private int capacity;
    private int size;
    private Item[] items;

    public SparseArray()
    {
        this(10);
    }

    public SparseArray(int capacity)
    {
        this.capacity = capacity;
    }

    @Override
    public final Item get(int index)
    {
        // Inside [0, size) the slot itself can still be null, either a gap that was never written
        // or one set back to null.
        return (index >= 0 && index < size && items != null) ? items[index] : null;
    }

    @Override
    public final void put(int index, Item value)
    {
        if(index >= 0 && index < capacity)
        {
            if(items == null)
            {
                items = new Item[capacity];
            }

            items[index] = value;

            if(value != null)
            {
                // With capacity 10, put(4, x) on an empty array makes size 5; put(2, y) leaves it
                // at 5, and put(4, null) does not shrink it.
                if(index >= size)
                    size = index + 1;
            }
        }
    }

    @Override
    public final boolean equals(Object o)
    {
        if(o == this)
        {
            return true;
        }
        else if(o == null)
        {
            return false;
        }
        else if(!getClass().equals(o.getClass()))
        {
            return false;
        }
        else
        {
            final SparseArray other = (SparseArray)o;
            // Arrays.equals compares whole backing arrays, so arrays of different capacity, or a
            // never-written one whose array is null, compare unequal even with the same entries.
            return IntEquality.areEqual(this.size, other.size) &&
                   Arrays.equals(this.items, other.items);
        }
    }

    @Override
    public final int hashCode()
    {
        return HashCodes.hash(HashCodes.hash(23, this.size), this.items);
    }

    @Override
    public final String toString()
    {
        String ret = getClass().getName() + "{";
        // Only indices below size are printed, and gaps show as "i:null".
        for(int i = 0; i < this.size; i++)
        {
            if(i > 0)
                ret += ", ";
            if(this.items[i] == null)
                ret += i + ":null";
            else
                ret += i + ":" + this.items[i].toString();
        }
        ret += "}";
        return ret;
    }
}
