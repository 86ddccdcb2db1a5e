package org.selrera;

/**
 * Build settings of the embedded module: its build number and the QA switch.
 */
final class Defaults {
    static boolean enabled = false;
    static int buildNumber = 1;
}
