package groupchat;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import app.chat.database.ImThreads;
import app.util7.EmptyUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.sdk.groupchat.datatype.SimpleGroupInfo;

/**
 * Keeps the group list as a linked list sorted by showTopLevel descending, then by getOrderValue
 * descending within a level. Pages are merged one item at a time through insertSorted, and
 * updateInfo patches entries in place without re-sorting.
 */
public class GroupInfoList {

    private LinkedList<SimpleGroupInfo> items = new LinkedList<>();

    GroupInfoList(long timeoutMillis) {
    }

    /**
     * Scans from the tail toward the head, stepping left past entries of lower level or of the
     * same level with a smaller order value, and inserts right after the first entry that ranks
     * equal or higher. Example: (level, order) entries (1,50), (0,90), (0,30) plus (0,60) stops at
     * (0,90) and yields (1,50), (0,90), (0,60), (0,30). Ties go after the existing entries. An
     * entry with the same gId is replaced only when it is the entry where the scan stops.
     */
    private void insertSorted(@NonNull SimpleGroupInfo info) {
        int index = items.size() - 1;
        while (index >= 0) {
            SimpleGroupInfo temp = items.get(index);
            if (temp.showTopLevel() == info.showTopLevel()) {
                // 在相同的高度中 选择嬴取的
                if (temp.getOrderValue() < info.getOrderValue()) {
                    index --;
                } else {
                    if (temp.gId == info.gId) {
                        items.set(index, info);
                        return;
                    }
                    break;
                }
            } else if (temp.showTopLevel() > info.showTopLevel()) {
                break;
            } else {
                index --;
            }
        }
        // 此时倒序的数值为之间的最小的
        index ++;
        items.add(index, info);
    }

    /**
     * 仅仅在非UI线程中添加数据，所以不需要调用notification
     * 认为所有的数据入口的处理都在同一个线程
     * @param data 最新添加的一批群信息，排序按照置顶优先级最高到越低，同一个高度时间优先级高到低
     */
    void addList(List<SimpleGroupInfo> data) {
        ImThreads.checkImThread();
        long now = SystemClock.elapsedRealtime();
        if (EmptyUtils.isEmpty(data)) {
            return;
        }
        for (SimpleGroupInfo current : data) {
            insertSorted(current);
        }
    }

    /**
     * 更新单条群信息
     * 替换缓存列表中的群名和群头像信息
     */
    void updateInfo(@NonNull SimpleGroupInfo info) {
        final Iterator<SimpleGroupInfo> it = items.iterator();
        while (it.hasNext()) {
            SimpleGroupInfo cur = it.next();
            // Only the first entry with this gId changes, and it keeps its position; no match
            // leaves the list unchanged.
            if (cur.gId == info.gId) {
                cur.groupName = info.groupName;
                cur.groupImage = info.groupImage;
                break;
            }
        }
    }

    void clear() {
        ImThreads.checkImThread();
        items.clear();
    }

    public void release() {
    }
}
