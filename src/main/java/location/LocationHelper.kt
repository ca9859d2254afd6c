package location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener as PlatformLocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import app.log.LogFacade
import app.util7.AppContext
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Hands each location fix of the device, with its city, to every registered listener. Updates
 * start with the first registration made while the location permission is granted.
 */
object LocationHelper {
    private const val TAG = "LocationHelper"

    interface LocationListener {
        fun onLocation(location: LocationInfo)
    }

    private val listeners = CopyOnWriteArrayList<LocationListener>()
    private var started = false
    private val geocodeExecutor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun register(listener: LocationListener) {
        listeners.add(listener)
        start()
    }

    @SuppressLint("MissingPermission")
    private fun start() {
        if (started) return
        val context = AppContext.getAppContext() ?: return
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return
        val provider = listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
            .firstOrNull { manager.isProviderEnabled(it) } ?: return
        try {
            manager.requestLocationUpdates(provider, 60_000L, 100f,
                PlatformLocationListener { dispatch(context, it) }, Looper.getMainLooper())
            started = true
        } catch (e: SecurityException) {
            LogFacade.warn(TAG, "no location permission: $e")
        }
    }

    private fun dispatch(context: Context, location: Location) {
        geocodeExecutor.execute {
            val city = try {
                @Suppress("DEPRECATION")
                Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)
                    ?.firstOrNull()?.locality
            } catch (e: Exception) {
                null
            } ?: ""
            val info = LocationInfo(city, location.longitude, location.latitude)
            mainHandler.post { listeners.forEach { it.onLocation(info) } }
        }
    }
}
