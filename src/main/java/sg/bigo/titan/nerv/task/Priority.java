/*
 * Three priority levels whose ordinals run NORMAL, LOW, HIGH in that order.
 */
package sg.bigo.titan.nerv.task;

public enum Priority {
    NORMAL,
    LOW,
    HIGH
}
