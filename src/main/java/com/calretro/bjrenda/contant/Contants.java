/*
 * Holds the app's shared constants: request codes for activity results and permission requests, a
 * few fixed values, and the server endpoint URLs. The base address is read from the bjrd.server
 * system property, with a built-in default if the property is absent. Most endpoint strings are
 * formed by appending a fixed path to that base when the class is initialized. These are plain
 * static Strings computed at class load, so assigning a new LOCAL_IP later does not change any URL
 * already built from it.
 */
package com.calretro.bjrenda.contant;

/**
 * All members are static and there is no instance state; most fields are not final, so they can be
 * reassigned at run time.
 */
public class Contants {
	/**
	 * This must stay declared above every field that concatenates it. Static initializers run in
	 * textual order, and naming a later static field in an initializer is an illegal forward
	 * reference that fails to compile. The property is read once, when the class is first
	 * initialized.
	 */
	public static String LOCAL_IP=System.getProperty("bjrd.server", "https://bjrd.example");
	/**
	 * The request codes 2000, 2001 and 2002 here, plus 2003 and 2004 below, are all different. A
	 * single result or permission callback can therefore tell which request it answers by value
	 * alone.
	 */
	public static final int ACTIVITY_ALBUM_REQUESTCODE=2000;
	public static final int ACTIVITY_CAMERA_REQUESTCODE=2001;
	public static final int ACTIVITY_MODIFY_PHOTO_REQUESTCODE=2002;
	/**
	 * This is not final, so it can be replaced at run time; no other field in this class is
	 * derived from it.
	 */
	public static String WX_APP_ID="YOUR_WX_APP_ID";
	/**
	 * This address is not built from LOCAL_IP, so overriding the bjrd.server property leaves it
	 * unchanged.
	 */
	public static String UPDATA_URL="http://203.0.113.10:8330/Xml.xml";
    /**
     * These values continue after the activity request codes above, so a permission code never
     * equals one of those.
     */
    public static final int CAMERA_PERMISSION_CODE=2003;
    public static final int PICTURE_PERMISSION_CODE=2004;

	//新建议流程
	public static String New_Jian_Yi_URL=LOCAL_IP+"/newprocess/process.ashx";

	/**
	 * Like the endpoints below it, this is LOCAL_IP followed by a fixed path. For example, with
	 * the default base it becomes that base plus /AjaxMember/EditRegistration.do, fixed at class
	 * initialization.
	 */
	public static String JP_SEND_REG_ID=LOCAL_IP+"/AjaxMember/EditRegistration.do";
	//登录
	public static String LOGIN_URL=LOCAL_IP+"/AjaxT_Member/ShareMe.do";
	//修改密码
	public static String CHANG_PASS=LOCAL_IP+"/AjaxT_Member/EditPwd.do";
	//活动列表
	public static String HUODONG_URL=LOCAL_IP+"/AjaxHD/AppList.do";
	//大气污染
	public static String DAQI=LOCAL_IP+"/AjaxAir/today.do";
	//市长电话列表
	public static String GONGCHENG_LIST_URL=LOCAL_IP+"/AjaxQFB/List.do";
	//活动详情
	public static String HUODONG_XIANGQING=LOCAL_IP+"/AjaxHD/AppDetail.do";
	//活动报名
	public static String HUODONG_BAOMING=LOCAL_IP+"/AjaxEnter/Enter.do";
	//活动签到
	public static String HUODONG_QIANDAO=LOCAL_IP+"/AjaxAttend/Attend.do";
	//发布现场情况
	public static String XIANCHANG_QINGKUANG=LOCAL_IP+"/AjaxScene/Scene.do";
	//查看现场情况
	public static String XIANCHANG_CHAKAN=LOCAL_IP+"/AjaxScene/List.do";
	//互动消息列表
	public static String HUDONG_XIAOXI_LIST=LOCAL_IP+"/AjaxDiscuss/List.do";
	//互动发送消息
	public static String HUDONG_SEND_MSG=LOCAL_IP+"/AjaxDiscuss/Add.do";
	//聊天室 首次进入不带消息列表
	public static String HUDONG_FIRST_MESSAGE=LOCAL_IP+"/AjaxDiscuss/Index.do";
	/**
	 * This shares the AjaxDiscuss path prefix with the chat-room entries on either side; only the
	 * final path segment differs.
	 */
	public static String HUDONG_HISTORY_MESSAGE=LOCAL_IP+"/AjaxDiscuss/History.do";
	//聊天室
	public static String HUDONG_CHAT_ROOM=LOCAL_IP + "/AjaxDiscuss/In.do";
	//建议_我的建议，督查建议列表
	public static String JIANYI_LIST=LOCAL_IP + "/AjaxAdvise/List.do";
	//建议详情
	public static String JIANYI_DETAIL=LOCAL_IP + "/AjaxAdvise/Item.do";
	//首页轮播
	public static String SPINNER_IMG=LOCAL_IP + "/AjaxSilder/List.do";
	//代表联络_民意诉求
	public static String DAIBIAOLIANLUO_DAIBIAO_LIST=LOCAL_IP + "/AjaxMember/List.do";
	/**
	 * This sits under the AjaxQuestion prefix, and the detail, answer and add endpoints that
	 * follow use the same prefix. Changing the server-side route for one of them means editing
	 * each string separately.
	 */
	public static String DAIBIAOLIANLUO_WENTI_LIST=LOCAL_IP + "/AjaxQuestion/List.do";
	//问题详情,包括答复，答复列表（包括回复）
	public static String DAIBIAOLIANLUO_WENTI_DETAIL=LOCAL_IP + "/AjaxQuestion/Detail.do";
	//答复
	public static String DAIBIAOLIANLUO_WENTI_ANSWER=LOCAL_IP + "/AjaxQuestion/Answer.do";
	//提问
	public static String DAIBIAOLIANLUO_TIWEN=LOCAL_IP + "/AjaxQuestion/Add.do";
	//代表团
	public static String DAIBIAOTUAN=LOCAL_IP + "/AjaxMember/GetDelegation.do";
	//代表组
	public static String DAIBIAOZU=LOCAL_IP + "/AjaxMember/GetGroups.do";
	//修改头像
	public static String SET_PHOTO=LOCAL_IP+"/AjaxMember/EditPhoto.do";
	//点赞
	public static String XIANCHANG_LIKE=LOCAL_IP+"/AjaxScene/Like.do";
	//互动列表 聊天记录
	public static String ONLINE_CHAT_LOG=LOCAL_IP+"/AjaxChat_Log/List.do";
	//登录后更新手机app信息
	public static String UPDATE_APP_MOBILE_INFO=LOCAL_IP+"/AjaxAPPLog/Add.do";
	//新增数据后调用获取加密token
	public static String GET_TOKEN=LOCAL_IP+"/AjaxToken/gettoken.do";
	//保存email
	public static String SAVE_EMAIL=LOCAL_IP+"/AjaxMail/Save.do";
	//已发送 分页返回
	public static String GET_SEND_EMAIL=LOCAL_IP+"/AjaxMail/Sent.do";
	//收件箱 分页返回
	public static String GET_RECEIVE_EMAIL=LOCAL_IP+"/AjaxMail/InBox.do";
	//查看收件箱详情
	public static String GET_RECEIVE_EMAIL_DETAIL=LOCAL_IP+"/AjaxMail/InBoxDetail.do";
	//邮模块，回复
	public static String REPLY_EMAIL=LOCAL_IP+"/AjaxMail/Reply.do";
	//阅读收件箱邮件
	public static String SET_RECEIVE_EMAIL_READED=LOCAL_IP+"/AjaxMail/Read.do";
	//邮件草稿
	public static String GET_EMAIL_DRAFTS=LOCAL_IP+"/AjaxMail/Drafts.do";
	//删除邮件
	public static String DELETE_EMAIL=LOCAL_IP+"/AjaxMail/Delete.do";
	//获取职能部门信息
	public static String GET_FUNCTIONAL_DEPT=LOCAL_IP+"/AjaxDepartment/All.do";
	//返回联动报，用于加载邮件联系人列表
	public static String GET_CONGRESS_INFO=LOCAL_IP+"/AjaxMail/MailMember.do";
	//点击发出，返回ok
	public static String SET_EMAIL_FINISH=LOCAL_IP+"/AjaxMail/Finish.do";
	//传memberid,返回数据传递给drawer，drawer中去评定等级
	public static String GET_EMAIL_EvaluationMember=LOCAL_IP+"/AjaxMail/EvaluationMember.do";
	//提交评级结果
	public static String EMAIL_Evaluation=LOCAL_IP+"/AjaxMail/Evaluation.do";
	//联动报 未读邮件数量
	public static String EMAIL_Receive_NUM=LOCAL_IP+"/AjaxMail/UnReadMailNum.do";
	//获取点赞用户列表
	public static String GET_HUODONG_LIKE_MEMBERS=LOCAL_IP+"/AjaxScene/LikeList.do";
	//获取评论列表
	public static String GET_HUODONG_PINGLUN_LIST=LOCAL_IP+"/AjaxScene/CommentList.do";
	//看/吐槽
	public static String GET_Demeanour=LOCAL_IP+"/AjaxMember/Demeanour.do";
	//一周内看/吐槽列表
	public static String GET_DemeanourList=LOCAL_IP+"/AjaxMember/DemeanourList.do";
	//看/吐槽详情
	public static String GET_DemeanourDetail=LOCAL_IP+"/AjaxMember/DemeanourDetail.do";
	//代表委员说列表
	public static String GET_ARTICLE_LIST=LOCAL_IP+"/AjaxArticle/List.do";
	//我的代表委员说列表
	public static String GET_ARTICLE_MY=LOCAL_IP+"/AjaxArticle/My.do";
	//代表委员说详情
	public static String GET_ARTICLE_DETAIL=LOCAL_IP+"/AjaxArticle/Detail.do";
	//保存代表委员说
	public static String SAVE_ARTICLE=LOCAL_IP+"/AjaxArticle/Save.do";
	//关注 点赞
	public static String SAVE_ARTICLE_COMMENT=LOCAL_IP+"/AjaxArticle/Comment.do";
	//督查建议 回复人列表
	public static String GET_JIANYI_HUIFU_MEMBER_LIST=LOCAL_IP+"/AjaxAdvise/MemberList.do";
	//督查建议 领导评议
	public static String SET_JIANYI_LEADER_EVALUATE=LOCAL_IP+"/AjaxAdvise/Evaluate.do";
	//督查建议 回复人回复 保存答复意见
	public static String SET_JIANYI_COMMENT=LOCAL_IP+"/AjaxAdvise/Comment.do";
	//督查建议 人大代表，督办部门答复详情
	public static String GET_JIANYI_JP_INFO=LOCAL_IP+"/AjaxAdvise/CommentDetail.do";
	//督查建议 处理部门 接收任务
	public static String DEPART_Undertake=LOCAL_IP+"/AjaxAdvise/Undertake.do";
	//获取统计数据
	public static String GET_Statistic=LOCAL_IP+"/AjaxStatistic/Activation.do";
	//联动报 新版邮件发件箱
	public static String New_Email_List=LOCAL_IP+"/AjaxMail/MailList.do";
	//联动报 新版邮件回复列表
	public static String New_Email_Reply=LOCAL_IP+"/AjaxMail/ReplyList.do";
	//联动报 新版邮件收件箱
	public static String New_Email_Receive_List=LOCAL_IP+"/AjaxMail/InMailList.do";
	//评论列表
	public static String GONGCHENG_COMMENT_LIST=LOCAL_IP + "/AjaxQFB/CommentList.do";
	//增加评论
	public static String GONGCHENG_COMMENT_ADD=LOCAL_IP + "/AjaxQFB/AddComment.do";
}
