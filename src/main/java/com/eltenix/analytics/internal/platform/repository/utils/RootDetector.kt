package com.eltenix.analytics.internal.platform.repository.utils

import android.os.Build
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader

class RootDetector {

    companion object RootChecker {

        /**
         * Checks a fixed list of common su locations and returns true at the first one that
         * exists; false when none do.
         */
        fun hasSuBinaryFile(): Boolean {
            try {
                val paths = arrayOf("/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su")
                paths.forEach { path ->
                    val file = File(path)
                    if (file.exists()) return true
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return false
        }

        // True when "which su" prints a path
        fun hasSuInPath(): Boolean {
            var process: Process? = null
            try {
                process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            } catch (e: Exception) {
                return false
            }

            val lines = ArrayList<String>()

            try {
                val input = BufferedReader(
                    InputStreamReader(process!!.inputStream)
                )

                while ((input.readLine()?.also { lines.add(it) }) != null);

            } catch (e: Exception) {
                e.printStackTrace()
                return true
            } finally {
                // Destroying the process also closes its streams, and with them the reader.
                process?.destroy()
            }

            return lines.isNotEmpty()
        }

        /**
         * Any one signal is enough: a build tagged "test-keys", an su file in a known path, or a
         * "which su" that finds one.
         */
        fun isDeviceRooted(): Boolean {
            try {
                // Build.TAGS can be null on some builds, so it is checked before contains().
                val hasDangerousProps = Build.TAGS != null && Build.TAGS.contains("test-keys")
                if (hasDangerousProps || hasSuBinaryFile() || hasSuInPath()) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }
}
