/*
 * Reports heap figures in whole megabytes from the Java runtime, and builds a low-memory test on
 * top of them.
 */
package system.memory;

public class MemoryUtils {

    /**
     * This is 2^20 = 1,048,576 bytes; the integer division rounds each figure down.
     */
    private static final long BYTES_PER_MB = (long) Math.pow(2, 20);

    public static long maxHeapMb() {
        return Runtime.getRuntime().maxMemory() / BYTES_PER_MB;
    }

    public static long availableMemoryMb() {
        return maxHeapMb() - usedMemoryMb();
    }

    public static long usedMemoryMb() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) / BYTES_PER_MB;
    }

    /**
     * True when the maximum rounds down to 0 MB, which also keeps the ratio in isMemoryLow from
     * dividing by zero, or when the free megabytes come out above the maximum.
     */
    private static boolean isMemoryExhausted() {
        return maxHeapMb() <= 0 || maxHeapMb() < availableMemoryMb();
    }

    public static boolean isMemoryLow() {
        if (isMemoryExhausted()) {
            return true;
        }

        float threshold = 0.25f;
        // For example, 64 MB free of a 256 MB maximum gives 0.25, which is not low; 60 MB free
        // gives about 0.234, which is low.
        float ratio = (float) availableMemoryMb() / (float) maxHeapMb();

        return ratio < threshold;
    }
}
