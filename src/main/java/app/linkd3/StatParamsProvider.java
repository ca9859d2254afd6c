package app.linkd3;

import java.util.HashMap;

public interface StatParamsProvider {
     /**
      * Read once, when EvneRelLbsLinkd is constructed, and passed to onSettingsChanged.
      */
     HashMap<Integer, String> getReportParams();
}
