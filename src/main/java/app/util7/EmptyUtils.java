/*
 * Null-or-empty checks for collections, arrays and maps; each overload returns true when its
 * argument is null or holds no elements.
 */
package app.util7;

import java.util.Collection;
import java.util.Map;

public final class EmptyUtils {

    public static <D> boolean isEmpty(Collection<D> dataList) {
        return dataList == null || dataList.isEmpty();
    }

    public static <D> boolean isEmpty(D[] dataArray) {
        return dataArray == null || dataArray.length == 0;
    }


    public static <D, R> boolean isEmpty(Map<D, R> dataMap) {
        return dataMap == null || dataMap.isEmpty();
    }
}
