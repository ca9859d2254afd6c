/*
 * Tracks call state on the primary SIM and, when the device exposes one, on a second telephony
 * object found through the "phone2" service or a getSecondary method, using reflection when that
 * object is not a TelephonyManager. Each listener updates its own state field and compares the
 * larger of the two states before and after the update. It calls handleCallState only when that
 * combined state changes. Until start sets the dispatcher, handleCallState only updates idle.
 */
package titan;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * To monitor Phone state to check whether user is in call or not.
 */
public class PhoneStateMonitor {

  public ModuleDispatcher dispatcher;
  /**
   * True when both lines are idle; recomputed in start and on each dispatched change.
   */
  public boolean idle = true;
  /**
   * These hold CALL_STATE_* values for the primary and secondary lines.
   */
  public int callState = TelephonyManager.CALL_STATE_IDLE;
  public int secondCallState = TelephonyManager.CALL_STATE_IDLE;

  public void start(Context context, ModuleDispatcher dispatcher) {
    this.dispatcher = dispatcher;
    // The primary lookup sits outside the try, so a failure here propagates to the caller.
    TelephonyManager telephonyManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    telephonyManager.listen(primaryListener, PhoneStateListener.LISTEN_CALL_STATE);
    callState = telephonyManager.getCallState();
    try {
      Object obj = context.getSystemService("phone2");
      if (obj != null) {
        Logger2.getInstance().i(
            "PhoneStateListener",
            "dual sim phone get by phone2");
        if (obj instanceof TelephonyManager) {
          TelephonyManager telephonyManager2 = (TelephonyManager)obj;
          telephonyManager2.listen(secondaryListener, PhoneStateListener.LISTEN_CALL_STATE);
          secondCallState = telephonyManager2.getCallState();
        } else {
          secondCallState = getCallStateByReflection(obj);
          listenByReflection(obj, secondaryListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
      }

      // Checked even when phone2 succeeded; if both lookups find an object, both get the secondary
      // listener and the state read here wins.
      obj = getSecondaryTelephony(telephonyManager);
      if (obj != null) {
        Logger2.getInstance().i(
            "PhoneStateListener",
            "dual sim phone get by getSecondary");
        if (obj instanceof TelephonyManager) {
          TelephonyManager telephonyManager2 = (TelephonyManager)obj;
          telephonyManager2.listen(secondaryListener, PhoneStateListener.LISTEN_CALL_STATE);
          secondCallState = telephonyManager2.getCallState();
        } else {
          secondCallState = getCallStateByReflection(obj);
          listenByReflection(obj, secondaryListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
      }

    } catch (Exception e) {
      Logger2.getInstance().errorWithStack(
          "PhoneStateListener",
          "get dual sim phone throws exception",
          e);
    }
    idle = callState == TelephonyManager.CALL_STATE_IDLE
        && secondCallState == TelephonyManager.CALL_STATE_IDLE;
    Logger2.getInstance().i(
        "PhoneStateListener",
        "phone state=" + callState + ";" + secondCallState);
  }

  public static void listenByReflection(
      Object obj,
      PhoneStateListener listener,
      int flags) {
    try {
      Class<?>c = obj.getClass();
      // getMethod finds only public methods, inherited ones included.
      Method listenMethod = c.getMethod(
          "listen",
          new Class[]{PhoneStateListener.class, int.class});
      listenMethod.invoke(obj, listener, flags);
      Logger2.getInstance().i(
          "PhoneStateListener",
          "listen phone state through reflection");
    } catch (Exception e) {
      Logger2.getInstance().errorWithStack(
          "PhoneStateListener",
          "listen phone state throws exception",
          e);
    }
  }

  public static int getCallStateByReflection(Object obj) {
    try {
      Class<?>c = obj.getClass();
      Method getCallStateMethod = c.getMethod("getCallState");
      int callState = (Integer) getCallStateMethod.invoke(obj);
      Logger2.getInstance().i(
          "PhoneStateListener",
          "getCallState " + callState + " through reflection");
      return callState;
    } catch (Exception e) {
      Logger2.getInstance().errorWithStack(
          "PhoneStateListener",
          "call getCallState throws exception",
          e);
    }
    // Any reflection failure reports the line as idle, so that line cannot keep the combined state
    // in a call.
    return TelephonyManager.CALL_STATE_IDLE;
  }

  public static Object getSecondaryTelephony (TelephonyManager telMgr) {
    try {
      Class<?> c = telMgr.getClass();
      // getDeclaredMethod sees only methods declared on the runtime class itself; absence or any
      // invoke failure yields null, meaning no secondary line.
      Method methodGetSecond = c.getDeclaredMethod("getSecondary");
      return methodGetSecond.invoke(telMgr);
    } catch (Exception e) {
      return null;
    }
  }

  public PhoneStateListener primaryListener = new PhoneStateListener() {
    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
      super.onCallStateChanged(state, phoneNumber);
      Logger2.getInstance().i(
          "PhoneStateListener",
          "call1 state changed state=" + state);
      // IDLE, RINGING and OFFHOOK are 0, 1 and 2, so the max is the busier line. For example,
      // primary OFFHOOK and secondary RINGING give 2; when the primary goes idle, max(0,1)=1 is a
      // change, so RINGING is dispatched and the user still counts as in a call.
      int oldState = Math.max(callState, secondCallState);
      callState = state;
      int newState = Math.max(callState, secondCallState);
      if (newState != oldState) {
        dispatchCallState(newState, phoneNumber);
      }
    }
  };

  public PhoneStateListener secondaryListener = new PhoneStateListener() {
    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
      super.onCallStateChanged(state, phoneNumber);
      Logger2.getInstance().i(
          "PhoneStateListener",
          "call2 state changed state=" + state);
      int oldState = Math.max(callState, secondCallState);
      secondCallState = state;
      int newState = Math.max(callState, secondCallState);
      if (newState != oldState) {
        dispatchCallState(newState, phoneNumber);
      }
    }
  };

  /**
   * The phone number is not used; only the combined state is passed on.
   */
  public void dispatchCallState(int state, String phoneNumber) {
    handleCallState(state);
  }


  public final void handleCallState(int state) {
    Logger2.getInstance().i(
        "PhoneStateListener",
        "call state changed state=" + state);
    // Ringing and off-hook both count as being in a call.
    boolean notInCall = (state == TelephonyManager.CALL_STATE_IDLE);
    idle = notInCall;
    if (dispatcher != null) {
      dispatcher.onInCallChanged(!notInCall);
    }
  }
}
