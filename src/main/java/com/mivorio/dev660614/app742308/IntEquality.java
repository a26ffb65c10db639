/*
 * Compares two ints by value, with no boxing and so no nulls.
 */
package com.mivorio.dev660614.app742308;

final class IntEquality
{
    static boolean areEqual(int a, int b)
    {
        return a == b;
    }
}
