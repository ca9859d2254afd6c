package app.util8;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.DeviceInfo;

/**
 * Reads the SIM cards' state for the daily report. Set up once with the application context by
 * StatsSdk.init.
 */
public final class EventSender {

    private static final EventSender instance = new EventSender();

    private volatile Context context;

    /** One SIM slot as the daily report lists it. */
    public static final class SimInfoEntry {
        private final int simState;
        private final int slotIndex;
        private final String simOperator;
        private final String networkOperator;

        SimInfoEntry(int simState, int slotIndex, String simOperator, String networkOperator) {
            this.simState = simState;
            this.slotIndex = slotIndex;
            this.simOperator = simOperator;
            this.networkOperator = networkOperator;
        }

        public int getSimState() {
            return simState;
        }

        public int getSlotIndex() {
            return slotIndex;
        }

        public String getSimOperator() {
            return simOperator;
        }

        public String getNetworkOperator() {
            return networkOperator;
        }
    }

    public static EventSender getInstance() {
        return instance;
    }

    private EventSender() {
    }

    public void init(Context context, DeviceInfo deviceInfo) {
        this.context = context.getApplicationContext();
    }

    /** The SIM slots with a card in them; empty before init or without telephony. */
    public List<SimInfoEntry> getSimInfos() {
        Context ctx = context;
        if (ctx == null) {
            return Collections.emptyList();
        }
        List<SimInfoEntry> infos = new ArrayList<>();
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                infos.add(new SimInfoEntry(tm.getSimState(), 0, nonNull(tm.getSimOperator()), nonNull(tm.getNetworkOperator())));
            }
        } catch (Throwable t) {
            // no telephony service or no permission: no SIM info
        }
        return infos;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
