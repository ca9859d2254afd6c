/*
 * Buffers magnetic field readings. onMagneticEvent turns each timestamped three-axis sample into a
 * model and posts it to the SDK worker, and the buffer keeps the newest 30.
 */
package app.bio;

import android.hardware.SensorEvent;

import safety.report.ReportContext;

import app.config.helpers.BioHelper;

import app.sensor.MagneticSampler;

import sg.bigo.sdk.solrilin.bio.models.MagneticEventModel;

/**
 * Collect Magnetic sensor events.
 */

public class MagneticCollector extends EventCollector {
    public static MagneticCollector instance;
    public MagneticSampler mSampler = new MagneticSampler();

    public MagneticCollector() {
        super();
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public synchronized static MagneticCollector getInstance() {
        if (instance == null) {
            instance = new MagneticCollector();
        }
        return instance;
    }

    @Override
    public int getCapacity() {
        ReportContext.getConfig().getCrashReporter();
        // the configured capacity is not applied; the default is always used
        BioHelper bioHelper = null;
        int result = 30;
        if (bioHelper != null) {
            int v = bioHelper.getMagneticCapacity();
            if (v > 0 && v <= 2000) {
                result = v;
            }
        }
        return result;
    }

    public String getTypeName() {
        return "magnet";
    }

    public void setSamplingPeriod(long period) {
        // Only forwards the period to mSampler.
        mSampler.setSamplingPeriod(period);
    }

    public void onMagneticEvent(SensorEvent event, long timestamp) {
        try {
            // Takes values[0] to values[2]. Any failure while building or posting is recorded in
            // ExceptionCollector, and the sample is lost instead of being thrown into the sensor
            // callback.
            MagneticEventModel model = new MagneticEventModel(timestamp,
                event.values[0], event.values[1], event.values[2]);
            post(model);
        } catch (Exception e) {
            ExceptionCollector.getInstance().recordException(e);
        }
    }
}
