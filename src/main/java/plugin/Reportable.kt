package plugin

/**
 * Marks an APM record that is reported as a flat string map (each one writes its own toMap()).
 */
interface Reportable
