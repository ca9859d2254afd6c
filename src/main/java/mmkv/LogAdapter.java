/*
 * Routes MMKV log callbacks to LogFacade by level, passing tag and message unchanged; info has no
 * separate target here and goes to debug, like d.
 */
package mmkv;

import com.tencent.mmkv.ILog;

import app.log.LogFacade;

public class LogAdapter implements ILog {
    @Override
    public void i(String tag, String format) {
        LogFacade.debug(tag,format);
    }

    @Override
    public void v(String tag, String format) {
        LogFacade.verbose(tag,format);
    }

    @Override
    public void w(String tag, String format) {
        LogFacade.warn(tag,format);
    }

    @Override
    public void d(String tag, String format) {
        LogFacade.debug(tag,format);
    }

    @Override
    public void e(String tag, String format) {
        LogFacade.error(tag,format);
    }
}
