/*
 * Reads a bundled text file from the json/simulationDatas assets folder and returns its content.
 * It returns null when the context is null or reading fails, and any failure is logged.
 */
package org.normebex.messenger

import android.content.Context
import java.io.InputStreamReader

object AssetReader {
    fun readSimulationData(context: Context?, fileName: String): String? {
        var content: String? = null
        try {
            val assets = context?.assets
            val inputStream = assets?.open("json/simulationDatas/$fileName")
            content = InputStreamReader(inputStream).use { it.readText() }
        }catch (e:Exception){
            FileLog.e(e)
        }
        return content
    }
}
