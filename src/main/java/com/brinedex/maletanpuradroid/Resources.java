/*
 * Maps each sur and read choice to raw audio resources, and each sur to the scale names in its
 * list. For a sur, a scale name's index is also its resource's index in both media arrays, so each
 * group has one length: 5 for kali, 7 for safed, 2 for mandra.
 */
package com.brinedex.maletanpuradroid;

public class Resources {

    static int kaliMediaList[] = new int[]{R.raw.dhan1, R.raw.dhan3,
            R.raw.dhan5, R.raw.dhan7, R.raw.dhan9};
    static int kaliMediaList2[] = new int[]{R.raw.dhan2, R.raw.dhan4,
            R.raw.dhan6, R.raw.dhan8, R.raw.dhan10};

    static int safedMediaList[] = new int[]{R.raw.safed1, R.raw.safed3,
            R.raw.safed5, R.raw.safed7, R.raw.safed9, R.raw.safed11, R.raw.safed13};
    static int safedMediaList2[] = new int[]{R.raw.safed2, R.raw.safed4, R.raw.safed6,
            R.raw.safed8, R.raw.safed10, R.raw.safed12, R.raw.safed14};

    static int mandraMediaList[] = new int[]{R.raw.mandra, R.raw.mandra3};
    static int mandraMediaList2[] = new int[]{R.raw.mandra2, R.raw.mandra4};

    static String kaliScaleList[] = new String[]{"C#", "D#", "F#", "G#", "A#"};
    static String safedScaleList[] = new String[]{"C", "D", "E", "F", "G", "A", "B"};
    static String mandraScaleList[] = new String[]{"A#", "B#"};
}
