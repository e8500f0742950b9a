package com.pelromex.base.gui.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Every string starts empty and every number at 0, except loginState, so unset fields are never
 * null text.
 */
public class UserInfo implements Serializable{

    private static final long serialVersionUID = 1L;

    public String uId = "";//用户id
    public String userId = "";//云环境用户id
    public int userType = 0;//用户类型（1:普通用户2:商户3:演员）
    public String userSurname = "";
    public String userIcon = "";//用户头像
    public String userCoreIcon = "";//用户中心图像
    public String userPassword = "";//密码
	public int userGold = 0;//金币
    public int userIntegral = 0;//积分
    public int userSex = 0;
    public int userAge = 0;
    public String userAddres = "";
    public int userSexual = 0;//性取向1女主动2男主动3零零后 选一个反给我,不要两个或三个
    public int userMarriage = 0;//是否结婚 0不填1未婚2已婚3离异
    public int userRank = 0;
    public String userRankName = "";
    public int loginState = 2;//登陆动画0失败1成功2未知
    /**
     * Starts null, not empty, so callers must check for null before iterating.
     */
    public List<AddressInfo> userAddress = null;//收货地址列表
    /**
     * The shop title bar shows this count only when it is above zero.
     */
    public int userTrollery = 0;//购物车
    public int userAnonymousState = 0;//匿名状态0否1是(演员认证，匿名拨打性取向)
    public boolean sign = false;//签到
    public int day = 0;//天数
    public String mail = "";//邮箱
    public int userMsg = 0;//消息数量 【聊天消息未读数， 评价未读数，系统消息未读数，星聊记录未读数，投诉结果未读数】
    public boolean dynamic = false;//添加动态引导
    public int flowers = 0;//送花数量
    public String key = "";//个推Key
    /**
     * Starts null like userAddress and needs the same null check.
     */
    public List<ImageInfo> photos = null;//用户图片
    public int fans = 0;//粉丝数量
    public int follows = 0;//关注数量
    public int trends = 0;//动态数量
    public int actorIncome = 0;//演员收入
    public int shareIncome = 0;//分享收入
    public int guideIncome = 0;//引导收入
    public int todayIncome = 0;//今日收入
    public int userAkira = 0;//有无演员角色 0无1接单2休息
    public int userAkiraState = 0;//星行开关0关1开
    public int userAkiraCost = 0;//收费1分钟的费用
    public String userAkiraUrl = "";//星行留言路径
    public int userSpeechTime = 0;//留言时长0为未填
    public int userAttention = 0;//是否被当前用户关注1是0否
    public int userAkiraType = 0;//星行审核状态0待审核中1女性审核通过0男性审核通过2拒绝
    public int userAkiraCall = 0;//拨号方式1模拟2真实双方
    public String userAkiraConnection = "";//真实号码
    public String userAkiraComment = "";//评论内容
    public int userAkiraComment1 = 0;
    public int userAkiraComment2 = 0;
    public int userAkiraComment3 = 0;
    public int userRecharge = 0;
    public String userInvite = "";
    public int userState = 0;//推广数0默认1首次推广2奖励回馈49包场状态50本周正式包场
}
