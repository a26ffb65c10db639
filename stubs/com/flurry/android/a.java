// Stand-in for the analytics service's agent, under the name the app calls it by: it keeps the
// session state and the logged events in memory and sends nothing anywhere.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class a
{
    private static boolean sessionActive = false;

    /** The events logged in this process, as "name params", in order. */
    public static final List<String> log = new ArrayList<String>();

    /** Starts a session and tells the listener. */
    public static void a(Context context, b listener)
    {
        sessionActive = true;
        listener.a();
    }

    /** Whether a session is active. */
    public static boolean a()
    {
        return sessionActive;
    }

    /** Ends the session. */
    public static void b()
    {
        sessionActive = false;
    }

    /** Logs an event with its parameters. */
    public static void a(String event, Map<String, String> params)
    {
        if (sessionActive) {
            log.add(event + " " + params);
        }
    }

    /** Logs one value under a name. */
    public static void a(String name, String value)
    {
        if (sessionActive) {
            log.add(name + " " + value);
        }
    }
}
