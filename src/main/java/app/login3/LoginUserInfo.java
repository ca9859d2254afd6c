package app.login3;

public final class LoginUserInfo {

    /**
     * 第三方返回来的用户id
     */
    public String uid;
    /**
     * 用户名，一般做展示用
     */
    public String nickName;

    /**
     * 第三方返回来的头像url
     */
    public String headImgUrl;

    public int gender;

    @Override
    public String toString() {
        return "LoginUserInfo{" +
                "uid='" + uid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", gender=" + gender +
                '}';
    }
}
