/*
 * Supplies LBS routing settings: ports, LBS host names, and two inner route objects that give
 * fixed primary and backup IPs and gray hosts. Each list getter copies its backing array into a
 * new ArrayList, so callers may change the lists freely. The inner classes are non-static and read
 * the enclosing object's arrays, so GrayRoute.apply, when isGrayEnabled is true, swaps lbsHosts
 * for the gray hosts that later getHostList calls return.
 */
package ch;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;

import app.linkd3.LbsConfigProvider;
import env.EnvConfig;

/**
 * 配置LBS和IP路由相关的上下文
 */
public class HostRouteConfig implements LbsConfigProvider
{
    /**
     * This is not final, unlike the other arrays, because GrayRoute.apply reassigns it.
     */
    public String lbsHosts[] = new String[]{"lbs.service.example"};
    public final Integer ports[] = new Integer[]{24601, 25601, 26601, 480};
    public final String grayLbsHosts[] = new String[]{"gray-lbs.service.example"};
    /**
     * EnvConfig.lbsIp is read once when this object is created, so later changes to that field are
     * not seen here.
     */
    public final String defaultHosts[] = new String[]{EnvConfig.lbsIp};
    public LbsConfigProvider.GrayRouteConfig grayRoute = new GrayRoute();
    public LbsConfigProvider.NormalRouteConfig normalRoute = new NormalRoute();
    public final String primaryIps[] = new String[]{"203.0.113.1", "203.0.113.2", "203.0.113.3"};
    public final String backupIps[] = new String[]{"203.0.113.4", "203.0.113.5", "203.0.113.6"};

    @NonNull
    @Override
    public ArrayList<Integer> getPorts()
    {
        // Arrays.asList gives a fixed-size view of the array, and copying it into a new ArrayList
        // yields an independent, resizable list.
        return new ArrayList<>(Arrays.asList(ports));
    }

    @NonNull
    @Override
    public ArrayList<String> getHostList()
    {
        return new ArrayList<>(Arrays.asList(lbsHosts));
    }

    @Override
    public LbsConfigProvider.NormalRouteConfig getBlesConfig()
    {
        return normalRoute;
    }

    @Override
    public LbsConfigProvider.GrayRouteConfig getCustomLbsProvider()
    {
        return grayRoute;
    }

    @Override
    public LbsConfigProvider.LinkdAddrConfig getStatEvents()
    {
        return null;
    }

    @Override
    public LbsConfigProvider.SettingsConfig getSettings()
    {
        return null;
    }

    public class NormalRoute implements LbsConfigProvider.NormalRouteConfig
    {
        @Override
        public String getHostPrefix()
        {
            return "";
        }

        @Override
        public ArrayList<String> getPrimaryIps()
        {
            return new ArrayList<>(Arrays.asList(primaryIps));
        }

        @Override
        public ArrayList<String> getBackupIps()
        {
            return new ArrayList<>(Arrays.asList(backupIps));
        }
    }

    public class GrayRoute implements LbsConfigProvider.GrayRouteConfig
    {
        // 用作判断是否使用灰度lbs ip地址来访问lbs
        @Override
        public boolean isGrayEnabled()
        {
            EnvConfig.isDisabled();
            EnvConfig.isFlagDisabled();
            return false;
        }

        @Override
        public ArrayList<String> getGrayHostList()
        {
            return new ArrayList<>(Arrays.asList(grayLbsHosts));
        }

        /**
         * While the gray route is enabled, the LBS hosts become the gray hosts.
         */
        public void apply()
        {
            if (isGrayEnabled())
            {
                // Assigns the gray array itself, not a copy, so both fields then share one array.
                lbsHosts = grayLbsHosts;
            }
        }

        @Override
        public ArrayList<String> getGrayDefaultHosts()
        {
            return new ArrayList<>(Arrays.asList(defaultHosts));
        }

        @Override
        public int getGrayLbsPort()
        {
            // Read on every call, unlike defaultHosts, which is captured at construction.
            return EnvConfig.lbsPort;
        }

        // 用作判断灰度lbs ip地址是否可以来访问lbs
        @Override
        public boolean isGrayFeatureBlocked()
        {
            EnvConfig.isDisabled();
            return false;
        }
    }
}
