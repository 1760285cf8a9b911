package com.install4j.api;

import java.lang.management.ManagementFactory;

/**
 * A stand-in for install4j's SystemInfo: facts about the machine the installer runs on. The
 * physical memory comes from the JDK; the system property install4j.physicalMemory (bytes) gives
 * another machine's figure in its place.
 */
public class SystemInfo {

    /** The machine's physical memory in bytes. */
    public static long getPhysicalMemory() {
        String given = System.getProperty("install4j.physicalMemory");
        if (given != null)
            return Long.parseLong(given);
        return ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
                .getTotalMemorySize();
    }
}
