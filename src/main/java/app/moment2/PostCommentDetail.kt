/*
 * Holds one comment on a post. The record has ids, sender and reply uids, status, creation time,
 * anonymous display strings, content, nested sub-comments, mentioned users and a string map of
 * extras. The type refers to itself: subComments holds more PostCommentDetail instances, so size,
 * marshall and unmarshall recurse into each child through ProtoUtils. The three methods must list
 * the seventeen fields in the same order. parseAnonymType reads an integer out of extraMap.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.LinkedHashMap

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoUtils

/**
 * @Description 帖子评论详情
 */
class PostCommentDetail : Marshallable {

    /**
     * 信息流贴子主人
     */
    var postOwner:Long = 0

    /**
     * 贴子Id
     */
    var postId:Long = 0

    /**
     * 一级评论或者子评论 commentId
     */
    var commentId:Long = 0

    /**
     * 一级评论commentId
     */
    var priorCommentId:Long = 0

    /**
     * 评论人uid
     */
    var senderUid:Long = 0

    /**
     * 回复上级评论的uid
     */
    var priorUid:Long = 0

    /**
     * 状态
     */
    var status:Int = 0

    /**
     * 评论创建时间
     */
    var createAt:Long = 0

    /**
     * 子评论的总数量
     */
    var subCommentNum:Int = 0

    /**
     * 匿名用户名称
     */
    var anonymousName:String = ""

    /**
     * 匿名用户头像
     */
    var anonymousHead:String = ""

    /**
     * 回复上级评论的用户名称
     */
    var toAnonymousName:String = ""

    /**
     * The comment text, encoded as a ProtoUtils string after the three anonymous display strings.
     */
    var content:String = ""

    /**
     * 回复上上级评论的uid
     */
    var replyToUid:Long = 0

    /**
     * 子评论
     */
    var subComments :MutableList<PostCommentDetail> = ArrayList()

    /**
     * at的好友列表
     */
    var atUidList:MutableList<AtInfo> = ArrayList()

    /**
     * 附加字段
     */
    var extraMap:MutableMap<String, String> = LinkedHashMap()

    /**
     * The fixed fields total 8*6 + 4 + 8 + 4 + 8 = 72 bytes. The four strings, the two collections
     * and the map add variable lengths, and subComments adds the full size of every nested
     * comment.
     */
    override fun size(): Int {
        var size = 0
        size += 8 //postOwner
        size += 8 //postId
        size += 8 //commentId
        size += 8 //priorCommentId
        size += 8 //senderUid
        size += 8 //priorUid
        size += 4 //status
        size += 8 //createAt
        size += 4 //subCommentNum
        size += ProtoUtils.stringSize(anonymousName)
        size += ProtoUtils.stringSize(anonymousHead)
        size += ProtoUtils.stringSize(toAnonymousName)
        size += ProtoUtils.stringSize(content)
        size += 8 //replyToUid
        size += ProtoUtils.collectionSize(subComments)
        size += ProtoUtils.collectionSize(atUidList)
        size += ProtoUtils.mapSize(extraMap)

        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(postOwner)
        out.putLong(postId)
        out.putLong(commentId)
        out.putLong(priorCommentId)
        out.putLong(senderUid)
        out.putLong(priorUid)
        out.putInt(status)
        out.putLong(createAt)
        // subCommentNum is read and written as its own field. No code here ties it to
        // subComments.size, so the two can differ.
        out.putInt(subCommentNum)
        ProtoUtils.marshallString(out, anonymousName)
        ProtoUtils.marshallString(out, anonymousHead)
        ProtoUtils.marshallString(out, toAnonymousName)
        ProtoUtils.marshallString(out, content)
        out.putLong(replyToUid)
        // Each nested comment is written with its own subComments, atUidList and extraMap, so a
        // deep reply tree costs the sum of all levels.
        ProtoUtils.marshallCollection(out,subComments, PostCommentDetail::class.java)
        ProtoUtils.marshallCollection(out,atUidList,  AtInfo::class.java)
        ProtoUtils.marshallMap(out, extraMap, String::class.java)

        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            postOwner = inByteBuffer.long
            postId = inByteBuffer.long
            commentId = inByteBuffer.long
            priorCommentId = inByteBuffer.long
            senderUid = inByteBuffer.long
            priorUid = inByteBuffer.long
            status = inByteBuffer.int
            createAt = inByteBuffer.long
            subCommentNum = inByteBuffer.int
            anonymousName = ProtoUtils.unmarshallString(inByteBuffer)
            anonymousHead = ProtoUtils.unmarshallString(inByteBuffer)
            toAnonymousName = ProtoUtils.unmarshallString(inByteBuffer)
            content = ProtoUtils.unmarshallString(inByteBuffer)
            replyToUid = inByteBuffer.long
            // Appends into the existing lists and map. When a buffer is cut short in a nested
            // comment, the fields already read at this level stay set and InvalidProtocolData is
            // raised.
            ProtoUtils.unmarshallCollection(inByteBuffer, subComments, PostCommentDetail::class.java)
            ProtoUtils.unmarshallCollection(inByteBuffer, atUidList, AtInfo::class.java)
            ProtoUtils.unmarshallMap(inByteBuffer, extraMap, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return " PostCommentDetail{" +
                "postOwner=" + postOwner +
                ",postId=" + postId +
                ",commentId=" + commentId +
                ",priorCommentId=" + priorCommentId +
                ",senderUid=" + senderUid +
                ",priorUid=" + priorUid +
                ",status=" + status +
                ",createAt=" + createAt +
                ",subCommentNum=" + subCommentNum +
                ",anonymousName=" + anonymousName +
                ",anonymousHead=" + anonymousHead +
                ",toAnonymousName=" + toAnonymousName +
                ",content=" + content +
                ",replyToUid=" + replyToUid +
                ",subComments=" + subComments +
                ",atUidList=" + atUidList +
                ",extraMap=" + extraMap +
                '}'.toString()
    }


    /**
     * Returns 0 when extraMap is empty, when the "anonym_type" key is missing or empty, or when
     * its value does not parse as an Int. Otherwise it returns the parsed number. For example, "2"
     * gives 2, while "x" or "99999999999" throws inside parseInt and gives 0.
     */
    fun parseAnonymType(): Int {
        if (extraMap.isEmpty()) {
            return 0
        }
        val anonymTypeStr = extraMap["anonym_type"]
        try {
            if (anonymTypeStr != null && anonymTypeStr.length > 0) {
                return Integer.parseInt(anonymTypeStr)
            }
        } catch (e: Exception) {
            return 0
        }

        return 0
    }

}
