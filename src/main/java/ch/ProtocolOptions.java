/*
 * Supplies fixed connection identifiers, including a version code combined from bit fields.
 */
package ch;

import app.linkd3.ConnectionInfo;

public class ProtocolOptions implements ConnectionInfo
{
    @Override
    public int getVersionCode()
    {
        // The parts share no bits, so the result equals their sum, 0xd1501.
        int verString = 0 | 1 | 0 | 0x500 | 0x1000 | 0xd0000;
        return verString;
    }

    @Override
    public int getChannelId()
    {
        return 0;
    }

    @Override
    public int getPlatformType()
    {
        return 1;
    }

    @Override
    public int getAppId()
    {
        return 2;
    }
}
