/*
 * Reads the first line of /proc/meminfo, keeps only its digits and converts kilobytes to
 * megabytes.
 */
package com.mivorio.dev623845.app684387;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * The device's total memory in megabytes, from the "MemTotal: N kB" line; -1 when unreadable.
     */
    static int getPhysicalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // For example, "MemTotal: 3913728 kB" gives 3913728 / 1024 = 3822. A missing line
            // makes readLine return null, and the resulting exception falls into the
            // RuntimeException catch.
            return (int) (Long.parseLong(reader.readLine().replaceAll("\\D", "")) / 1024);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
