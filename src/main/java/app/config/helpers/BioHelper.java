package app.config.helpers;

/**
 * How many events each of the risk SDK's collectors (app.bio) keeps; a value outside 1..2000
 * leaves the collector's own default.
 */
public interface BioHelper {
    int getActivityCapacity();

    int getAccelerometerCapacity();

    int getBroadcastCapacity();

    int getExceptionCapacity();

    int getGyroscopeCapacity();

    int getHackCapacity();

    int getMagneticCapacity();

    int getMotionCapacity();

    int getStatisticCapacity();

    int getTextCapacity();
}
