/*
 * Builds the security key from ReportManager's environment bytes for the current uid from AppPref,
 * passed as a string.
 */
package ch;

import app.linkd3.SecurityPacketProvider;
import app.prefs.AppPref;
import safety.report.ReportManager;

/**
 * 默认密钥提供者
 */
public class UidKeyProvider implements SecurityPacketProvider
{
    @Override
    public byte[] getSecurityKey()
    {
        return ReportManager.getSharedInstance().getEnvInfoBytes(String.valueOf(AppPref.
                getSharedInstance().getUid()));
    }
}
