package baseClass;

/**
 * TAG定义类
 */

public class LOG {
    /**
     * 消息中心TAG
     */
    public static String MessageCenterTag = "消息中心";
    /**
     * 添加播报
     *
     */
    public static String AddBroadCastTag = "添加播报";
    /**
     * 登录界面
     *
     */
    public static String SingLogInTag = "登录界面";
}
