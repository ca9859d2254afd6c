package app.sensor;

/**
 * The period at which the risk SDK samples the accelerometer (app.bio.AccelerometerCollector), in
 * microseconds as SensorManager takes it; 0 until set.
 */
public class AccelerometerSampler {
    public long samplingPeriod;

    public void setSamplingPeriod(long period) {
        samplingPeriod = period;
    }
}
