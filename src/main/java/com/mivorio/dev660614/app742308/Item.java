package com.mivorio.dev660614.app742308;

/**
 * An item kept in an ItemStore.
 */
public interface Item
{
}
