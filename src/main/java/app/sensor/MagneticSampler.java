package app.sensor;

/**
 * The period at which the risk SDK samples the magnetic field sensor (app.bio.MagneticCollector), in
 * microseconds as SensorManager takes it; 0 until set.
 */
public class MagneticSampler {
    public long samplingPeriod;

    public void setSamplingPeriod(long period) {
        samplingPeriod = period;
    }
}
