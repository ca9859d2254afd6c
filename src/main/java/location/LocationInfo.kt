package location

/**
 * One location fix: coordinates in degrees and the city they lie in ("" when unknown).
 */
class LocationInfo(val city: String, val longitude: Double, val latitude: Double)
