package app.sensor;

/**
 * The period at which the risk SDK samples the gyroscope (app.bio.GyroscopeCollector), in
 * microseconds as SensorManager takes it; 0 until set.
 */
public class GyroscopeSampler {
    public long samplingPeriod;

    public void setSamplingPeriod(long period) {
        samplingPeriod = period;
    }
}
