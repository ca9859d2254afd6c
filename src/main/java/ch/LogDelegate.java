/*
 * Forwards titan log calls to LogFacadeLite by level and reports a level value through flush. Both
 * stack-trace methods pass the throwable through: errorWithStack goes to the warning method and
 * fatalWithStack goes to the error method.
 */
package ch;

import app.log.LogFacadeLite;

/**
 * 日志代理
 */
public class LogDelegate implements titan.LogDelegate
{
  /**
   * Stays 0 when constructed with isDebug true and becomes 2 otherwise, and flush returns this
   * value.
   */
  public int logLevel = 0;

  public LogDelegate(boolean isDebug)
  {
    if (!isDebug)
    {
      logLevel = 2;
    }
  }

  @Override
  public int flush()
  {
    return logLevel;
  }

  @Override
  public void v(String tag, String content)
  {
    LogFacadeLite.verbose(tag, content);
  }

  @Override
  public void d(String tag, String content)
  {
    LogFacadeLite.debug(tag, content);
  }

  @Override
  public void i(String tag, String content)
  {
    LogFacadeLite.info(tag, content);
  }

  @Override
  public void w(String tag, String content)
  {
    LogFacadeLite.warn(tag, content);
  }

  @Override
  public void errorWithStack(String tag, String content, Throwable e)
  {
    LogFacadeLite.warnWithThrowable(tag, content, e);
  }

  @Override
  public void e(String tag, String content)
  {
    LogFacadeLite.error(tag, content);
  }

  @Override
  public void fatalWithStack(String tag, String content, Throwable e)
  {
    LogFacadeLite.errorWithThrowable(tag, content, e);
  }
}
