package com.gensee.vod;

/**
 * Stand-in for the Gensee video player SDK (not served here). No player is rebuilt: release() only
 * counts its calls.
 */
public class VodSite {
    public static int releaseCount;

    public static void release() {
        releaseCount++;
    }
}
