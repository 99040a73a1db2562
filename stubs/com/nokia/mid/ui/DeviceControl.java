package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's device control, which no registry serves. The emulator has no
 * vibrator, so each request is printed on a line.
 */
public class DeviceControl {

    public static void startVibra(int freq, long duration) {
        // Any frequency or duration is printed, while Nokia's startVibra throws
        // IllegalArgumentException for out-of-range values.
        System.out.println("Vibra: " + freq + " " + duration + " ms");
    }
}
