package de.peldevel.apk.unbelovedhosts;

/**
 * Line endings for local files
 */
public enum LineEnding {UNKNOWN, WINDOWS, UNIX, MAC}
