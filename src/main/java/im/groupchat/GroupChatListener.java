/*
 * Callbacks for changes to the group list, or to one group's info or members.
 */
package im.groupchat;

public interface GroupChatListener{

    void onGroupListChanged();

    void onGroupInfoChanged(long sessionId);

    void onGroupMemberChanged(long sessionId);
}
