/*
 * Holds the three shared choices; 0 or -1 means not yet chosen.
 */
package com.brinedex.maletanpuradroid;

public class Config {

    static int surChooser = 0;
    static int readChooser = 0;
    static int scaleChooser = -1;
}
