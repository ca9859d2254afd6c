/*
 * Exposes one shared ConfigHolder through getInstance, built when the nested holder class first
 * loads; getListener returns null.
 */
package app.config2;

/**
 * 配置管理类
 */
public final class ConfigHolder {

    public interface Listener{}

    // 实例缓存
    public static class InstanceHolder {
        public static ConfigHolder INSTANCE = new ConfigHolder();
    }

    public ConfigHolder() {}

    public static ConfigHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public Listener getListener() {
        return null;
    }
}
