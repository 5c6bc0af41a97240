package com.elmeRen.reservoirIST.canvas;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the maximum clock frequency of CPU0 from sysfs at
 *   /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq
 */
public class CpuInfo {

    /** Returns the value stored for CPU0's max frequency, or {@code 0} if the file can't be read. */
    public static int readMaxCpuFreq() {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            // The kernel exposes this value as a single decimal line in kHz.
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            br = new BufferedReader(fr);
            String line = br.readLine();
            // A missing line or a line that is not a number throws an unchecked exception that the
            // catch blocks below do not handle.
            return Integer.parseInt(line.trim());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed before its wrapper; closing br afterwards closes fr again,
            // which is harmless.
            if (fr != null) {
                try { fr.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            if (br != null) {
                try { br.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
        // This is reached only after an I/O failure, so 0 means unknown.
        return 0;
    }
}
