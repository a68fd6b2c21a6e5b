package com.minemex.ipemotion.services;

import android.os.Debug;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.utils.IPEUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

public class IPESystemObserver {
    // Singelton instance
    private static IPESystemObserver ourInstance = new IPESystemObserver();

    // Debug stuff
    private final String TAG = "SYSTEM_USAGE";

    // Memory usage observer
    private Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
    /**
     * Null until observeUsage has run once.
     */
    private String memoryMsg;


    // CPU usage observer
    private int myPid;
    /**
     * Stays NaN until observeUsage has run once.
     */
    private double cpuUsage = Double.NaN;


    public static IPESystemObserver getInstance() {
        return ourInstance;
    }

    private IPESystemObserver() {
    }

    /**
     * Observes and logs the current CPU and memory usage.
     */
    public void observeUsage() {
        observeCpuUsage();
        observeMemoryUsage();
    }

    /**
     * Updates the Memory Object and saves all the Information in a msg with some intermediate calcultions.
     */
    private void observeMemoryUsage() {
        Debug.getMemoryInfo(memInfo);
        long maxMem = Runtime.getRuntime().maxMemory() / 1024;
        long nowMem = Runtime.getRuntime().totalMemory() / 1024;

        // Integer percentages, e.g. dalvikPss 8000 kB of a 32000 kB heap gives 25, and a 32000 kB
        // heap of 128000 kB max gives 25.
        memoryMsg = String.format("Memory Usage: Dalvik: %dkB  Heap: %dkB  HeapMax: %dkB  Percent: %d%%  %d%%",
                memInfo.dalvikPss, nowMem,maxMem, memInfo.dalvikPss*100/nowMem, nowMem*100/maxMem);

        IPELog.trace(IPETraceCategory.NORMAL, TAG, memoryMsg );
    }

    /**
     * Updates the CPU priv variable with the current CPU usage percentage.
     * Some calculations are made using given methods.
     */
    private void observeCpuUsage() {
        cpuUsage = readUsage();

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "CPU Usage: " + IPEUtils.getInstance().round(cpuUsage, 1));
    }

    /**
     * Method that really calculates the CPU values. The values are based on all cpu cycles and on all cycles the process is doing.
     * It computes the difference of both values and returns the percentage.
     * @return double: the CPU usage in percent over an interval of one second
     */
    private double readUsage() {
        try {
            myPid = android.os.Process.myPid();

            RandomAccessFile reader1 = new RandomAccessFile("/proc/stat", "r");
            RandomAccessFile reader2 = new RandomAccessFile("/proc/"+myPid+"/stat", "r");
            String[] toks;

            // The first line of /proc/stat is the aggregate cpu line; toks[0] is "cpu", and
            // toks[1] to toks[8] are cumulative clock ticks including idle.
            String load1 = reader1.readLine();
            String load2 = reader2.readLine();

            //get the total CPU time until now
            toks = load1.split(" +");

            //sum all tokens read from the cpu sensor
            long id = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4]) + Long.parseLong(toks[5]) + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            //get the cpuIntegrationTime of the process
            toks = load2.split(" +");

            // Indices 13 and 14 are the user and system ticks of this process, and they hold only
            // while the process name field contains no space.
            long sc = Long.parseLong(toks[13]) + Long.parseLong(toks[14]);

            try {
                // Blocks the calling thread for about one second, so this must not run on the UI
                // thread.
                Thread.sleep(1000);
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }

            // Rewinding makes the same handle read the current procfs contents again.
            reader1.seek(0);
            load1 = reader1.readLine();

            reader2.seek(0);
            load2 = reader2.readLine();

            reader1.close();
            reader2.close();

            //get the total CPU time 1 second later
            toks = load1.split(" +");

            //sum all tokens read from the cpu sensor
            long id2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4]) + Long.parseLong(toks[5]) + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            //get the cpuIntegrationTime of the process
            toks = load2.split(" +");

            // E.g. 12 process ticks over 400 total ticks gives 3.0; if neither counter moved, 0/0
            // yields NaN instead of an exception.
            long sc2 = Long.parseLong(toks[13]) + Long.parseLong(toks[14]);

            //get the difference and return value
            return ((double)(sc2-sc)/(id2-id))*100;

        } catch (IOException ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, ex);
        }

        // After an IOException the reported usage is 0, not NaN.
        return 0;
    }



    public double getCPUUsage() {
        return cpuUsage;
    }

    public String getMemoryUsage() {
        return memoryMsg;
    }

}
