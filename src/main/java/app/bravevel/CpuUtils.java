package app.bravevel;

import android.os.Build;

/**
 * The device's primary CPU architecture (ABI), e.g. "arm64-v8a" or "x86_64".
 */
public class CpuUtils {

    public static String getCpuArch() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : System.getProperty("os.arch");
    }
}
