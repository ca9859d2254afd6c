/*
 * Supplies a fixed map from integer keys to code strings, used as statistics report parameters.
 */
package ch;

import java.util.HashMap;

import app.linkd3.StatParamsProvider;

/**
 * 用于上报服务器的统计信息
 */
public class ServiceCodeMap implements StatParamsProvider
{
    public HashMap<Integer, String> codeMap = new HashMap<>();

    public ServiceCodeMap()
    {
        codeMap.put(1 ,"0599001");
        codeMap.put(2, "10");
        codeMap.put(3, "0599002");
        codeMap.put(4, "0599003");
        codeMap.put(5, "10");
        codeMap.put(6, "0599004");
    }
    @Override
    public HashMap<Integer, String> getReportParams()
    {
        // Returns the live map, so changes made by a caller persist for later calls.
        return codeMap;
    }
}
