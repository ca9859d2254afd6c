package app.schedule.plugins;

/** Where ExecutorHub finds the factory of its schedulers. */
public final class HookRegistry {

    private static final HookRegistry INSTANCE = new HookRegistry();

    private final SchedulerFactory schedulerFactory = new SchedulerFactory();

    public static HookRegistry getInstance() {
        return INSTANCE;
    }

    public SchedulerFactory getSchedulerFactory() {
        return schedulerFactory;
    }
}
