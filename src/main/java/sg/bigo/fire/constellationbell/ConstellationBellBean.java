/*
 * Holds one constellation match between a sender and a receiver. It is filled from a MatchInfo or
 * copied from another bean, and it picks which side's data to show relative to the signed-in user.
 * The left getters show the other party when the user sent the match and the sender otherwise. The
 * right sign and sex belong to the receiver only when the user is the receiver. The right avatar
 * comes from user preferences rather than from the bean.
 */
package sg.bigo.fire.constellationbell;

import androidx.annotation.Keep;

import app.prefs.AppPref;
import app.prefs.UserPrefs;

import java.io.Serializable;

import constellation.MatchInfo;

@Keep
public class ConstellationBellBean implements Serializable {
    public long sendUid = 0;
    public String sendImg = "";
    public String sendConstellation = "";
    public String sendSchoolInfo = "";
    public int sendSex = 0;
    public long recUid = 0;
    public String recImg = "";
    public String recConstellation = "";
    public String recSchoolInfo = "";
    public int recSex = 0;
    public int matchIndex = 0;
    public int matchScore = 0;
    public String matchContent = "";
    public String matchInstruction = "";
    public boolean isUnFold = false;
    /**
     * Read once when the bean is built. Java deserialization restores it from the stream instead
     * of rereading it, so a deserialized bean keeps the uid saved with it.
     */
    private final long myUid = AppPref.getSharedInstance().getUid();


    public ConstellationBellBean() {
    }

    /**
     * matchContent and isUnFold keep their defaults here.
     */
    public ConstellationBellBean(MatchInfo matchInfo) {
        sendUid = matchInfo.getMyUserInfo().userBase.getUid();
        sendImg = matchInfo.getMyUserInfo().userBase.getAvatarUrl();
        sendSex = matchInfo.getMyUserInfo().userBase.getSex();
        sendConstellation = matchInfo.getMyUserInfo().getConstellation();
        sendSchoolInfo = matchInfo.getMyUserInfo().getSchool2College2Grade();

        recUid = matchInfo.getMatchUserInfo().userBase.getUid();
        recImg = matchInfo.getMatchUserInfo().userBase.getAvatarUrl();
        recSex = matchInfo.getMatchUserInfo().userBase.getSex();
        recConstellation = matchInfo.getMatchUserInfo().getConstellation();
        recSchoolInfo = matchInfo.getMatchUserInfo().getSchool2College2Grade();

        matchIndex = matchInfo.getMatchIndex();
        matchInstruction = matchInfo.getPairInstruction();
        matchScore = matchInfo.getMatchScore();
    }

    /**
     * matchContent and myUid are not copied, so this bean keeps its own values for both.
     */
    public void copyFrom(ConstellationBellBean origin) {
        sendUid = origin.sendUid;
        sendImg = origin.sendImg;
        sendConstellation = origin.sendConstellation;
        sendSchoolInfo = origin.sendSchoolInfo;
        sendSex = origin.sendSex;
        recUid = origin.recUid;
        recImg = origin.recImg;
        recConstellation = origin.recConstellation;
        recSchoolInfo = origin.recSchoolInfo;
        recSex = origin.recSex;
        matchIndex = origin.matchIndex;
        matchScore = origin.matchScore;
        matchInstruction = origin.matchInstruction;
        isUnFold = origin.isUnFold;
    }

    public String getLeftAvatarUrl() {
        // Example: with myUid 7 and sendUid 7, the receiver's image is shown on the left. With
        // sendUid 9, the sender's image is shown.
        return myUid == sendUid ? recImg : sendImg;
    }

    public String getLeftConstellation() {
        return myUid == sendUid ? recConstellation : sendConstellation;
    }

    public int getLeftSex() {
        return myUid == sendUid ? recSex : sendSex;
    }

    public String getRightAvatarUrl() {
        return UserPrefs.Companion.getINSTANCE().getAvatarUrl();
    }

    public String getRightConstellation() {
        // Example: when myUid matches neither uid, both this getter and getLeftConstellation
        // return the sender's sign.
        return myUid == recUid ? recConstellation : sendConstellation;
    }

    public int getRightSex() {
        return myUid == recUid ? recSex : sendSex;
    }

    public String getAge2Constellation2School() {
        // Follows the left-side rule: the receiver's school text when the user sent the match, the
        // sender's otherwise.
        return myUid == sendUid ? recSchoolInfo : sendSchoolInfo;
    }
}
