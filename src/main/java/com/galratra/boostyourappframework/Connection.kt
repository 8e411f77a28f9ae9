/*
 * Fetches a per-app list from a remote service once, the first time this object is used, and
 * stores the results in Framework's shared fields. Initialisation first tries to update the
 * security provider, then register() sends a GET through request() on a background thread and
 * retries with growing delays on failure. A parsed response goes to setNumberOfAppsAndPackages(),
 * which fills Framework.requestId, Framework.appsIconUrl and Framework.appsLength.
 * getFirstAccess() reads and clears a stored first-launch flag in the same shared preferences.
 */
package com.galratra.boostyourappframework

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.URL
import java.security.NoSuchAlgorithmException

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

import kotlin.concurrent.thread

import org.json.JSONObject

internal object Connection
{
    // Requests go to BASE_URL/<package name>/<stored id>. The system property framework.base_url
    // points it elsewhere.
    private val BASE_URL = System.getProperty("framework.base_url") ?: "https://api.sample-service.example"

    // A failed load is tried again after 1, 2, 4 and 8 seconds, then given up.
    private const val ATTEMPTS = 5
    private const val RETRY_DELAY_MS = 1000L

    // Loads the app list on a background thread
    private fun register(attempt: Int = 1)
    {
        try
        {
            // Each attempt, retries included, runs on its own new thread, started from inside the
            // sleeping thread of the attempt before it.
            thread {
                // When no id has been stored yet, "0" is used as the last path segment.
                val id = Framework.sharedPreferences.getString("id", "0")!!
                val appName = Framework.ctx.packageName
                val json = request("$BASE_URL/$appName/$id")
                // A null result (network failure, error response or unparsable body) starts
                // register() again on a new thread after the delay, while attempts are left.
                if (json != null)
                    setNumberOfAppsAndPackages(json)
                else if (attempt < ATTEMPTS)
                {
                    Thread.sleep(RETRY_DELAY_MS shl (attempt - 1))
                    register(attempt + 1)
                }
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    // A missing key reads as "1", so the first call after install returns "1" and writes "0", and
    // later calls return "0".
    internal fun getFirstAccess(): String?
    {
        val firstAccess = Framework.sharedPreferences.getString("first_access", "1")
        if (firstAccess == "1")
            disableFirstAccess()

        return firstAccess
    }

    private fun disableFirstAccess()
    {
        Framework.sharedPreferences.edit().putString("first_access", "0").apply()
    }

    // Sends a POST with a UTF-8 body when data is given, otherwise a GET. Any exception, such as a
    // connection error or unparsable JSON, is printed and turned into null.
    private fun request(route: String, data: String? = null): JSONObject?
    {
        return try
        {
            val url = URL(route)
            val httpsURLConnection = url.openConnection() as HttpsURLConnection
            httpsURLConnection.requestMethod = if (data != null) "POST" else "GET"
            httpsURLConnection.doOutput = data != null
            httpsURLConnection.doInput = true
            var json: JSONObject? = null

            if (data != null)
            {
                val outputStream = httpsURLConnection.outputStream
                val outputStreamWriter = BufferedWriter(OutputStreamWriter(outputStream, "UTF-8"))
                outputStreamWriter.write(data)
                outputStreamWriter.flush()
                outputStreamWriter.close()
                outputStream.close()
            }

            // A non-null error stream means the server answered with an error status, so json
            // stays null and register() treats it like a network failure.
            if (httpsURLConnection.errorStream == null)
            {
                val inputStream = InputStreamReader(httpsURLConnection.inputStream)
                val bufferedReader = BufferedReader(inputStream)
                // Only the first line of the body is parsed. An empty body makes readLine() return
                // null, so JSONObject throws and the catch returns null.
                json = JSONObject(bufferedReader.readLine())
                inputStream.close()
                bufferedReader.close()
            }

            httpsURLConnection.disconnect()

            return json
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            return null
        }
    }

    internal fun setNumberOfAppsAndPackages(appData: JSONObject?)
    {
        if (appData != null)
        {
            if (appData.has("request_id"))
                Framework.requestId = appData.getString("request_id")

            val hasApps = appData.has("apps")
            if (hasApps)
            {
                val apps = appData.getJSONArray("apps")
                var activeAppsCount = 0
                for (i in 0 until apps.length())
                {
                    // An empty object marks an inactive slot. It adds "" so appsIconUrl keeps one
                    // entry per array position, while appsLength counts only non-empty entries.
                    // For example, [{icon_url:a},{},{icon_url:b}] appends a, "", b and sets
                    // appsLength to 2.
                    val app = apps.get(i) as JSONObject
                    if (app.length() > 0)
                    {
                        Framework.appsIconUrl.add(app.getString("icon_url"))
                        activeAppsCount++
                    }
                    else
                        Framework.appsIconUrl.add("")
                }
                Framework.appsLength = activeAppsCount
            }
            else
                Framework.appsLength = 0
        }
    }

    private fun initializeSSLContext()
    {
        try
        {
            SSLContext.getInstance("TLSv1.3")
        }
        catch (e: NoSuchAlgorithmException)
        {
            e.printStackTrace()
        }

        try
        {
            // Asks Google Play services to update the platform security provider, blocking the
            // caller. If Play services are missing or need repair, the exception is printed and
            // the existing provider stays.
            ProviderInstaller.installIfNeeded(Framework.ctx.applicationContext)
        }
        catch (e: GooglePlayServicesRepairableException)
        {
            e.printStackTrace()
        }
        catch (e: GooglePlayServicesNotAvailableException)
        {
            e.printStackTrace()
        }
    }

    // Runs once, when Connection is first used. The provider update runs on the calling thread
    // before register() starts its background thread, so the first request is sent after that
    // attempt.
    init
    {
        initializeSSLContext()
        register()
    }
}
