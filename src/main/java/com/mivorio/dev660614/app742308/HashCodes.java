/*
 * Each step is 31 times the seed plus the value, wrapping on overflow; hash(1, 5) is 36, and the
 * array form adds Arrays.hashCode of the values instead.
 */
package com.mivorio.dev660614.app742308;

import java.util.Arrays;

/**
 * Folds values into a running hash code, starting from a seed.
 */
final class HashCodes
{
    static int hash(int seed, int value)
    {
        return 31 * seed + value;
    }

    static int hash(int seed, Object[] values)
    {
        return 31 * seed + Arrays.hashCode(values);
    }
}
