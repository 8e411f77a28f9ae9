package com.galratra.boostyourappframework

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

// The framework's start: the app's Application class, so the host hands it the context when the
// app starts.
class Framework : Application()
{
    override fun onCreate()
    {
        super.onCreate()
        ctx = this
        sharedPreferences = getSharedPreferences("framework", Context.MODE_PRIVATE)
    }

    // The app's call into the framework (Ads calls it by reflection): sets Connection going.
    fun startControlButtonsTimer()
    {
        Connection.getFirstAccess()
    }

    companion object
    {
        lateinit var ctx: Context
        lateinit var sharedPreferences: SharedPreferences
        var requestId: String? = null
        val appsIconUrl = ArrayList<String>()
        var appsLength = 0
    }
}
