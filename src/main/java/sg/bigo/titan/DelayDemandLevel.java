/*
 * Delay tiers a task declares when it is added to or updated in Titan, running from P0_ASAP to
 * P4_LOW_TRAFFIC.
 */
package sg.bigo.titan;

import androidx.annotation.Keep;

@Keep
public enum DelayDemandLevel {
    P0_ASAP,
    P1_QUICK,
    P2_BETTER_QUICK,
    P3_IDLE,
    P4_LOW_TRAFFIC;
}
