package app.config.helpers;

/** Whether the risk SDK's script (hook) checks run (ServiceConfig.getScriptHelper). */
public interface HookFlags {
    boolean isEnabled();
}
