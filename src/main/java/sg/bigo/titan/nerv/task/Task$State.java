/*
 * Six states a task can report, from running, waiting or paused to done, error or unknown.
 */
package sg.bigo.titan.nerv.task;

public enum Task$State {
        RUNNING,
        WAITING,
        PAUSED,
        DONE,
        ERROR,
        UNKNOWN
    }
