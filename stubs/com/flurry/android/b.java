// Stand-in for the analytics service's session listener, under the name the app calls it by.
package com.flurry.android;

public interface b
{
    /** Called once the session has started. */
    void a();
}
