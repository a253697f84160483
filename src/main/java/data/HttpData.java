/*
 * Builds the server endpoint addresses the app calls, as public static strings. The base address
 * is read from the system property yongli.server.url, with a built-in default, and every field
 * except testhttp is that base plus a relative path. All of them are computed once, when the class
 * is first loaded, so a property set afterwards, or a later assignment to url, leaves the other
 * fields unchanged.
 */
package data;

/**
 * Describe: the http  interface
 */

public class HttpData {

    /**
     * The paths below are appended with no separator, so a value supplied through the property
     * must end with a slash, or each address runs the host straight into the path.
     */
    public static String url=System.getProperty("yongli.server.url","http://203.0.113.10:8080/");
    public static String login = url + "Api/ApiLogin/login.do";
    /**
     * Resolves to the same path as changpassword_interface below.
     */
    public static String modify_password_interface= url+"Api/ApiLogin/editPassWord.do";

    public static String item_list_interface=url+"Api/ApiProgress/getProjectListByDepId.do";//项目列表

    public static String project_progress_interface=url+"Api/ApiProgress/getProgressListByProjId.do";

    /**
     * An absolute address of its own that does not use url, so changing the base or the property
     * does not move it.
     */
    public static String testhttp="https://www.products.example:6891/web/api/product/centre/findProductList.do";
    /**
     * Ends with id=, so callers append the image id directly to form the full request.
     */
    public static String getpictrue=url+"images/showimages.do?id=";
    public static String findUserInfo=url+"Api/ApiLogin/findUserInfo.do";//根据RID查询用户信息
    public static String broadcastcenter_interface=url+"Api/CircleOfFriends/CircleOfFriendsList";//广播中心接口
    public static String changpassword_interface=url+"Api/ApiLogin/editPassWord.do";//修改密码
    public static String getTaskLlist_interface=url+"Api/CircleOfFriends/addCof";
    public static String getScheduleList_interface=url+"Api/CircleOfFriends/getprogs";//项目进度访问接口
    public static String getTaskScheduleList_interface=url+"Api/CircleOfFriends/gettasks";//多级任务映射访问接口
    public static String UploadProjectInformation=url+"Api/CircleOfFriends/addCircleOfFriends.do";//上传广播信息接口
    public static String UploadProjectPictures=url+"Api/CircleOfFriends/addCircleOfFriendsFiles.do";//上传广播图片接口
    public static String OutLog_interface=url+"Api/ApiLogin/logout.do";//退出登录接口
    public static String DepartmentOfQueryList=url+"Api/CircleOfFriends/getDepartments";//查询部门列表
    public static String QueryTheEmployeesList=url+"Api/CircleOfFriends/getUserInfos";//查询部门员工列表
    public static String massageInformation=url+"Api/ApiMessage/messList.do";//查询消息列表
    public static String deleteBroadcastList=url+"Api/CircleOfFriends/delete.do";//广播列表删除数据条
    public static String findsingleinfo=url+"Api/CircleOfFriends/getsingleCircleOfFriends";//查询广播单条消息
    public static String tagunread=url+"Api/ApiMessage/goRead.do";//未阅读查询
    public static String changephoe=url+"Api/ApiUser/editPhoneNum.do";//修改手机号
    public static String ChangeManagement=url+"Api/changeManage/getChangeManagementmsg.do";//变更管理获取变更列表
    public static String webviewurl=url+"Api/ApiProgress/taskChar.do";//tasktaskchar查询链接
    public static String webviewurl1=url+"Api/ApiProgress/ToTaskDetail.do";//tasktaskchar跳转链接
    public static String Webviewurl2=url+"Api/ApiProgress/TotaskInput.do";//tasktaskinput跳转链接
    public static String IncomingRid=url+"Api/push/RecordPhoneInfo";//上传推送设备信息
    public static String messListquery=url+"Api/ApiMessage/messListquery.do";//查询历史消息
    public static String AccessPermissions=url+"Api/ApiLogin/loadAuthByDept.do";//根据部门单位获取权限
    public static String pepleFinduri=url+"Api/changeManage/getUserInfo.do";//根据用户rid查询用户名字
}
