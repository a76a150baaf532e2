/*
 * Gathers the app's shared string keys, numeric codes and server addresses as static fields, along
 * with one small unit-type helper. Most members are compile-time constant strings. They name
 * remote methods, written as dotted names such as app.x.y, or role and permission keys, or
 * relative request paths. The class does nothing with these strings itself, and readers use them
 * exactly as written. When the class is first used, the JVM initialises the static fields from top
 * to bottom. At that point three base addresses are read from the system property farming.server,
 * each with its own default, and BASE_URL, PART_URL and the Spring Boot URLs are concatenated from
 * those addresses and from APPKEY, APPCODE and FORMAT. Two static fields are not final,
 * SHARE_WX_TYPE (which starts at 0) and APP_IMAGE_OSS_FARM_TECHNOLOGY, so each acts as app-wide
 * mutable state holding whatever value was last assigned.
 */
package com.evdeto.farming.util;

import com.evdeto.farming.R;

/**
 * 常量定义类
 */
public class Constants {

	/**
	 * Kept as a String rather than an int, so any comparison against it has to use equals, and a
	 * number must first be turned into text to match it.
	 */
	public static final String INVITATION_USER = "1599";

	/**
	 * 0x9000 is 36864 and EDIT_PRODUCTION's 0x9001 is 36865. The two differ by one, and as
	 * compile-time int constants both can serve as case labels in the same switch.
	 */
	public static final int ADD_PRODUCTION = 0x9000;
	public static final int EDIT_PRODUCTION = 0x9001;

	/**
	 * From here on most String fields are remote method names written as lowercase dot-separated
	 * words. As static final literals they are compile-time constants that javac copies into every
	 * class that reads them. After a value changes, every class using it must be recompiled, not
	 * only this one. String equality is case-sensitive, so a changed character, letter case or
	 * separator gives a different name.
	 */
	public static final String APP_CITY_LIST = "app.city.list";
	/** 用户登陆 */
	public static final String APP_USER_LOGIN_METHOD = "app.user.login";

	public static final String APP_SHORTCUT_LOGIN = "app.shortcut.login";
	public static final String APP_WEATHER_GET_ENTERPRISE_BASE = "app.weather.get.enterprise.base";


	/** 邀请邀请信供接口 */
	public static final String APP_INVITED_INFO_EDIT = "app.invited.info.edit";

	public static final String APP_SEND_VERIFICATION_CODE = "app.send.verification.code";
	public static final String APP_CHANGE_PASSWORD_RESET = "app.change.password.reset";
	/** 检测邀请信息 */
	public static final String APP_EXIST_INVITE_INFO = "app.exist.invite.info";
	public static final String APP_GET_INVITE_INFO_ARRAY = "app.get.invite.info.array";
	public static final String APP_GET_OPERATE_USER_INFO_ARRAY = "app.get.operate.user.info.array";
	public static final String APP_DELETE_DEVICE = "app.delete.device";
	public static final String APP_UPDATE_ENTERPRISEINFO_STATE = "app.update.enterpriseinfo.state";
	/** 用户注册**/
	public static final String APP_USER_REGISTER = "app.user.register";
	// 根绝公司基地ID获取设备信息
	public static final String APP_DEVICE_INFO_METHOD = "app.device.info";
	public static final String APP_DOWN_INVITE_INFO = "app.down.invite.info";
	public static final String APP_GET_INSERT_USER_INFO_ARRAY = "app.get.insert.user.info.array";
	public static final String APP_ENTERPRISE_INFO_IMG_ADD = "app.enterprise.info.img.add";
	public static final String APP_TUNNEL_INFO_ALARM_TUNNEL_INFO_ARR = "app.tunnel.info.alarm.tunnel.info.arr";
	public static final String APP_GET_TUNNELINFOCOORDINATE = "app.get.tunnelinfocoordinate";
	public static final String APP_GET_VIDEO_TYPE_INFO_ARRAY = "app.get.video.type.info.array";
	public static final String APP_VIDEO_INFO_ADD = "app.video.info.add";
	public static final String APP_VIDEO_INFO_METHOD = "app.video.info";
	public static final String APP_DEVICE_INFO_ADD = "app.device.info.add";
	/**
	 * The ROLE_ values use lowercase words joined by underscores instead of dots. They form a
	 * separate family of keys from the app. method names, and no role_ value shares a prefix with
	 * an app. value.
	 */
	public static final String ROLE_GET_USERS = "role_get_users";
	public static final String ROLE_MANAGE_TRUSTEESHIP = "role_manage_trusteeship";
	public static final String ROLE_MANAGE_INVITATION = "role_manage_invitation";
	public static final String ROLE_HAS_INVITATION = "role_has_invitation";
	public static final String APP_ENTERPRISE_SETTING_CHANGE_TO_FARMING = "app.enterprise.setting.change.to.farming";
	/**
	 * 根据视频ID获取视频详情
	 */
	public static final String APP_VIDEOINFO_DETAILS = "app.videoinfo.details";
	/**
	 * 修改视频信息
	 */
	public static final String APP_VIDEOINFO_EDIT = "app.videoinfo.edit";
	/**
	 * 删除视频信息
	 */
	public static final String APP_DELETE_VIDEO = "app.delete.video";
	/**
	 * 添加基地信息
	 */
	public static final String APP_BASE_INFO_ADD = "app.base.info.add";
	/**
	 * 修改基地信息
	 */
	public static final String APP_BASE_INFO_UPDATE = "app.base.info.update";
	/**
	 * 删除基地信息
	 */
	public static final String APP_BASE_INFO_DELETE = "app.base.info.delete";
	public static final String APP_BASE_FARMER_EDIT = "app.base.farmer.edit";
	public static final String APP_GET_TRUSTEESHIP_BASE_INFO = "app.get.trusteeship.base.info";

	public static final String APP_PARTITIONS_TUNNELINFO_ARR = "app.partitions.tunnelinfo.arr";
	/** 根据独立的通道ID获取该通道的设备信息数组 */
	public static final String APP_PARTITIONS_TUNNELINFO_DEVICE_ARRAY = "app.partitions.tunnelinfo.device.array";
	/**
	 * 根据登录的当前用户Id，获取该用户下的所有通道下的全部视频信息
	 */
	public static final String APP_PARTITIONS_TUNNELINFO_VIDEO_ARRAY = "app.partitions.tunnelinfo.video.array";
	public static final String APP_DEVICE_TUNNELINFO_ARR = "app.device.tunnelinfo.arr";
	/**
	 * 根据独立的通道ID获取该通道的设备详细信息
	 */
	public static final String APP_DEVICEINFO_DETAILS = "app.deviceinfo.details";
	/**
	 * 修改该通道对应的设备信息，如名称及作物对应的关系
	 */
	public static final String APP_DEVICEINFO_EDIT = "app.deviceinfo.edit";

	public static final String APP_UPDATE_BACK_APP_HOMEPAGE_STATE = "app.update.back.app.homepage.state";
	/**
	 * Unlike the dotted names around it, this value and the one below start with a capital A and
	 * use underscores. Because String equality is case-sensitive, the exact capitalisation is part
	 * of the key. Several YES_NO_ fields and ROLE_APP_NS_MANAGER_INPUTS further down share the
	 * same App_ns_ prefix.
	 */
	public static final String APP_NS_MANAGER_EDIT_REAL_PLANT = "App_ns_manager_edit_real_plant";
	public static final String APP_NS_MANAGER_EDIT_TUNNEL_INFO = "App_ns_manager_edit_tunnel_info";
	/*************************
	 * 基地、通道及设备等接口
	 ***************************************************/
	public static final String APP_GET_BASE_INFO_LIST = "app.get.base.info.list";
	/**
	 * 基地管理 注册加入企业时获取基地列表
	 * */
	public static final String APP_GET_BASEINFO_LIST_NO_COORDINATE = "app.get.baseinfo.list.no.coordinate";
	/**
	 * 根据用户权限获取可对其操作的基地、控制点及期数；
	 */
	public static final String APP_GET_BASE_TUNNEL_INFO_ARR = "app.get.base.tunnel.info.arr";
	/** 企业种类切换 */
	public static final String APP_ENTERPRISE_SETTING_CHANGE = "app.enterprise.setting.change";
	/****************************** 基地、通道及设备等接口 end **************************************/

	/******************** 监测、农事和天气接口 *****************************************/
	public static final String APP_GET_FARMINGCOST_ARR = "app.get.farmingcost.arr";
	/** 天气预报接口 */
	public static final String APP_THE_WEATHER_FORECAST = "app.the.weather.forecast";
	/** 获取实时的数据 */
	public static final String APP_GET_INSTRUMENTINFOARR = "app.get.instrumentinfoarr";
	/** 获取农事记录信息接口 */
	public static final String APP_GET_AMAGRICULTURALINFO = "app.get.amagriculturalinfo";
	public static final String APP_ADD_NEW_INPUT = "app.add.new.input";
	/** 获取投入品信息接口 */
	public static final String APP_GET_INPUTS_TYPE_ARRAY = "app.get.inputs.type.array";
	/** 所有投入品信息 */
	public static final String APP_GET_ALL_INPUTS_TYPES_NEW = "app.get.all.inputs.types.new";
	/** 批量提交农事记录信息 */
	public static final String APP_SAVE_BACHREALPLANTINFO_FARMING = "app.save.bachrealplantinfo.farming";
	// 标准列表
	public static final String APP_GET_STANDARD_LIST = "app.get.standard.list";
	// 农事复制接口
	public static final String APP_COPY_SAVE_AGRICULTURAL = "app.copy.save.agricultural";
	/** 农事记录信息审批接口 */
	public static final String APP_REVIEW_BATCHAGRICULTURAL = "app.review.batchagricultural";
	/** 基地作物的农事记录信息接口 */
	public static final String APP_REALPLANT_AGRICULTURALINFO_ARR = "app.realplant.agriculturalinfo.arr";
	public static final String APP_GET_ENVIRONMENT_ALARM = "app.get.environment.alarm";
	/** 数据分析 */
	public static final String APP_GET_FARMING_DATAANALYSISINFO = "app.get.farming.dataanalysisinfo";

	/** 根据期数获取采收相关信息 */
	public static final String APP_GET_REALPLANT_PERIODINFO_ARR = "app.get.realplant.periodinfo.arr";
	public static final String APP_GET_FARMINFO_ARR = "app.get.farminfo.arr";
	/** 获取天气的接口 */
	public static final String APP_GET_FARMINFO_WEATHER = "app.get.farminfo.weather";

	/** 根据登录用户id，获取该用户最后一次访问的基地下所有期数的农事信息 */
	public static final String APP_GET_FARMINFO_REALPLANT_ARR = "app.get.farminfo.realplant.arr";

	// 批量复制农事录
	public static final String APP_COPYREALPLANT_AGRICULTURAL_ARR = "app.copyrealplant.agricultural.arr";

	public static final String APP_FARM_RECORD_EDIT_METHOD = "app.farm.record.edit";

	/**
	 * A bare lowercase word with no dots and no prefix, unlike the method names around it.
	 */
	public static final String REQUEST_PARAM_VERIFY = "verify";

	/**
	 * Read once, when the class is initialised, so setting the farming.server property after that
	 * has no effect on this field. BASE_IP and NEW_BASE_IP read the same property key, so when it
	 * is set all three hold the same address and only their fallback defaults differ. A slash is
	 * always appended, so a property value that already ends in one produces a doubled slash.
	 */
	public static final String SHARE_BASE_IP = System.getProperty("farming.server", "http://share-server.example") + "/";
	/**
	 * 添加成绩访问次数（在线浏览数 + 1）
	 */
	public static final String APP_ADD_PLAY_NUM = "app.add.play.num";
	/** 获取已购买的商品列表 */
	public static final String APP_GET_ALL_PURCHASE_QUERY = "app.get.all.purchase.query";

	/** 获取商品信息中的服务期限 */
	public static final String APP_GET_GOODS_INFO_UNIT_LIST = "app.get.goods.info.unit.list";

	// 删除农事录基地接口
	public static final String APP_DEL_AM_AGRICULTURAL_INFO = "app.del.am.agricultural.info";

	public static final String APP_AUTO_CREATE_MATERIAL_INFO = "app.auto.create.material.info";
	public static final String APP_FIND_CHAT_GROUP_INFOS_BY_NAME_TYPE = "app.find.chat.group.infos.by.name.type";

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	public static final String APP_SCHEDULE_PLANT_INFO_ADD = "app.schedule.plant.info.add";
	public static final String APP_SCHEDULE_PLANT_INFO_ADD_NEW = "app.schedule.plant.info.add.new";
	public static final String APP_SCHEDULE_PLANT_INFO_UPDATE = "app.schedule.plant.info.update";
	public static final String APP_SCHEDULE_PLANT_INFO_DELETE = "app.schedule.plant.info.delete";

	// 获取温室资产信息接口
	public static final String APP_TUNNELINFO_DIAGRAMS = "app.tunnelinfo.diagrams";
	public static final String APP_ALARM_TUNNEL_INFO_DETAILS = "app.alarm.tunnel.info.details";
	public static final String APP_ALARM_TUNNEL_INFO_EDIT = "app.alarm.tunnel.info.edit";
	public static final String APP_ADD_ALARM_TUNNEL_INFO = "app.add.alarm.tunnel.info";
	public static final String APP_DEL_ALARM_TUNNEL_INFO = "app.del.alarm.tunnel.info";
	public static final String APP_TUNNEL_INFO_DETAILS = "app.tunnel.info.details";
	public static final String APP_TUNNEL_INFO_UPDATE = "app.tunnel.info.update";
	public static final String APP_TUNNEL_INFO_DELETE = "app.tunnel.info.delete";
	// 获取作物的种植期数信息
	public static final String APP_PLANT_INFO_ARR_V_1_9 = "app.plant.info.arr.v.1.9";
	public static final String APP_GET_PATROLLLINEINFO = "app.get.patrolllineinfo";
	// 百宝箱获取首页信息
	public static final String APP_APP_HOMEPAGE_INFO = "app.app.homepage.info";
	public static final String APP_UPDATE_APP_HOMEPAGE_STATE = "app.update.app.homepage.state";
	// 安全农信获取推荐内容信息列表
	public static final String APP_APP_INFORMATION_INFO_ARR = "app.app.information.info.arr";
	public static final String APP_APP_ACTIVITY_INFO_ARR = "app.app.activity.info.arr";
	public static final String APP_UPDATE_APP_ACTIVITY_INFO_VISIT_NUM = "app.update.app.activity.info.visit.num";
	public static final String APP_GET_GOODS_INFO_ARRAY = "app.get.goods.info.array";
	// 获取商品详情
	public static final String APP_SALE_PRODUCT_INFO_DETAIL = "app.sale.product.info.detail";
	public static final String APP_SALE_PRODUCT_INFO_ADD = "app.sale.product.info.add";
	// 点击详情接口
	public static final String APP_UPDATE_APPINFORMATIONINFO_VISITNUM = "app.update.appinformationinfo.visitnum";
	public static final String APP_BATCH_PLANTINFO_ARR = "app.batch.plantinfo.arr";
	public static final String APP_DEL_ESSENCE_PLATE = "app.del.essence.plate";
	/**
	 * A slash-separated path rather than a dotted method name. It has no leading slash, so it can
	 * follow one of the base addresses that end in a slash without doubling it. It shares the
	 * cn-acsm-farmeasy-dus/ prefix with the GET_DUS_ and UPLOAD_DUS_ paths near the end of the
	 * class.
	 */
	public static final String APP_DUS_LOGIN = "cn-acsm-farmeasy-dus/auth/login";
	public static final String APP_EXPERT_ALL_PLANTINFO_ARR = "app.expert.all.plantinfo.arr";
	public static final String APP_EXPERTS_TRUSTEESHIP_BASEINFO_ARR = "app.experts.trusteeship.baseinfo.arr";
	public static final String APP_EXPERTS_TRUSTEESHIP_PARTITIONS_ARR = "app.experts.trusteeship.partitions.arr";
	public static final String APP_EXPERT_AUTHENTICATION_INFO = "app.expert.authentication.info";
	public static final String APP_EXPERT_AUTHENTICATION_INFO_ARR = "app.expert.authentication.info.arr";
	public static final String APP_GET_EXPERT_TRUSTEESHIP_INFO = "app.get.expert.trusteeship.info";
	public static final String APP_INVITE_EXPERTS_TRUSTEESHIP = "app.invite.experts.trusteeship";
	public static final String APP_UPDATE_EXPERTS_TRUSTEESHIP = "app.update.experts.trusteeship";
	public static final String APP_USER_UPDATE_EXPERT_PRAISE_NUM = "app.update.expert.praise.num";
	public static final String APP_RELIEF_TRUSTEESHIP_RELATION = "app.relief.trusteeship.relation";
	public static final String APP_ALL_PLANTINFO_ARR_V_1_9 = "app.all.plantinfo.arr.v.1.9";
	public static final String ROLE_APPLY_TRUSTEESHIP = "role_apply_trusteeship";
	public static final String APP_TUNNEL_INFO_ADD = "app.tunnel.info.add";
	public static final String APP_GOODS_INFO_ADD = "app.goods.info.add";
	public static final String APP_GET_LEFT_MENU_DISEASE = "app.get.left.menu.disease";
	/**
	 * Despite its app prefix this value uses underscores throughout, and APP_GET_DISEASE_DETAIL
	 * below mixes a dot with underscores. Each value is used exactly as written, so normalising
	 * the separators would change the key.
	 */
	public static final String APP_GET_TOP_MENU_LIST = "app_get_top_menu_list";
	// 防控记录防控效果评价接口
	public static final String APP_UPDATE_AGRICULTURAL_EVALUATE = "app.update.agricultural.evaluate";
	// 添加农事记录中的防控记录评价接口
	public static final String APP_ADD_AGRICULTURAL_EVALUATE = "app.add.agricultural.evaluate";
	// 发现界面获取病虫害的详细内容
	public static final String APP_GET_DISEASE_DETAIL = "app.get_disease_detail";
	// 提交检验单接口
	public static final String APP_ADD_TASKDEMANDRESULT = "app.add.taskdemandresult";

	public static final String APP_ADD_PATROL_TUNNELINFO_ARR = "app.add.patrol.tunnelinfo.arr";
	public static final String APP_USER_POINTS_INFO = "app.user.points.info";
	public static final String APP_VERSION_INFO_METHOD = "app.version.info";
	public static final String APP_ADD_PATROL_FARMERINFO_ARR = "app.add.patrol.farmerinfo.arr";
	public static final String APP_EDIT_HARVEST_INFO = "app.edit.harvest.info";
	// 修改账号密码
	public static final String APP_CHANGE_PASSWD_METHOD = "app.change.passwd";
	public static final String APP_FARM_RECORD_ADD_METHOD = "app.farm.record.add";
	// 私塾交流回复接口
	public static final String APP_REPLY_INFO_ADD_METHOD = "app.reply.info.add";
	public static final String APP_REPLY_INFO_DEL_METHOD = "app.reply.info.del";
	public static final String APP_REPLY_INFO_LIST_METHOD = "app.reply.info.list";
	// 获取产量详情列表
	public static final String APP_PLANT_YIELD_LIST_METHOD = "app.plant.yield.list";
	// 获取农事的采摘列表数据
	public static final String APP_FARM_RECORD_LIST_METHOD = "app.farm.record.list";

	// 安全农信基地产量请求列表
	public static final String APP_PRE_HARVEST_LIST_METHOD = "app.pre.harvest.list";
	public static final String APP_GET_SOIL_FERTILIZE_LIST = "app.get.soil.fertilize.list";
	public static final String APP_GET_SOIL_FERTILIZE_INFO_DETAIL = "app.get.soil.fertilize.info.detail";
	// 获取技术管理相关的type
	public static final String APP_GET_CLASSIFY_LIST = "app.get.classify.list";
	// 获取输出品信息
	public static final String APP_OUTPUT_GOODS_INFO_GET = "app.output.goods.info.get";
	/** 获取商品信息 */
	public static final String APP_GET_GOODS_INFO_CODE = "app.get.goods.info.code";
	public static final String APP_PRE_HARVEST_SAVE_METHOD = "app.pre.harvest.save";
	public static final String APP_REJECT_FARMRECORD = "app.reject.farmrecord";
	public static final String APP_REGULATORY_INFO_SAVE = "app.regulatory.info.save";
	public static final String APP_ADD_PATROLTASK = "app.add.patroltask";
	public static final String APP_CUSTOMER_SIGN_POINTS = "app.customer.sign.points";

	/**
	 * ACTION_SHARE_TO_WX and SHARECALLBACK further down are lowercase underscore strings. They
	 * differ from every method name and role key in the class, so an equals test cannot confuse
	 * them with those.
	 */
	public static final String ACTION_SHARE_TO_WX = "action_share_to_wx";
	// 获取种类列表
	public static final String APP_GET_BREED_LIST = "app.get.breed.list";
	public static final String APP_GET_BREED_INFO = "app.get.breed.info";
	public static final String APP_GET_BASE_TUNNEL_TRUSTEESHIP_INFO = "app.get.base.tunnel.trusteeship.info";
	public static final String APP_EXPERT_GET_GROUP_MEMBER_BY_USER_ID = "app.expert.get.group.member.by.user.id";
	public static final String APP_EXPERT_GET_GROUP_MEMBERS = "app.expert.get.group.members";
	public static final String APP_GET_GROUP_INFO_BY_GROUP_ID = "app.get.group.info.by.group.id";
	public static final String APP_USER_APPLY_CHATS_GROUP = "app.user.apply.chats.group";
	public static final String APP_VALIDATE_USER_APPLY_STATE = "app.validate.user.apply.state";
	public static final String APP_GET_CLASSIFY_SECOND_TO_THREE = "app.get.classify.second.to.three";
	// 获取产量详情
	public static final String APP_SAME_PLANT_YIELD_LIST_METHOD = "app.same.plant.yield.list";
	// 百宝箱获取作物列表信息
	public static final String APP_GET_PLANT_INFO = "app.get.plant.info";
	public static final String APP_GET_PLANT_INFO_ARRAY = "app.get.plant.info.array";
	// 百宝箱获取产量概要信息
	public static final String APP_TUNNEL_YIELD_LIST_METHOD = "app.tunnel.yield.list";
	public static final String APP_MY_SALE_LIST = "app.my.sale.list";
	public static final String APP_GET_SEARCH_RESULT_LIST = "app.get.search.result.list";
	// 安全农信点赞接口
	public static final String APP_PRAISE_BY_REPLY_METHOD = "app.praise.by.reply";
	public static final String APP_ACCEPT_BY_REPLY_METHOD = "app.accept.by.reply";
	// 获取收获记录列表接口
	public static final String APP_GET_HARVEST_RECORD = "app.get.harvest.record";
	// 获取公司基地对应的自定义收获时间
	public static final String APP_GET_HARVEST_SETTINGS_INFO = "app.get.harvest.settings.info";
	public static final String APP_GET_SEARCH_LABEL_LIST = "app.get.search.label.list";
	// 获取收获日历分类列表
	public static final String APP_GET_SCHEDULE_HARVEST_CLASSIFY_LIST = "app.get.schedule.harvest.classify.list";
	public static final String APP_GET_SEARCH_HELP_INFO_LIST = "app.get.search.help.info.list";
	// 获取收获日历内容
	public static final String APP_GET_SCHEDULE_HARVEST_LIST = "app.get.schedule.harvest.list";
	// 获取收获日历分类搜索列表
	public static final String APP_GET_SCHEDULE_HARVEST_CLASSIFY_SEARCH_LIST = "app.get.schedule.harvest.classify.search.list";
	// 获取投入品购买记录
	public static final String APP_GET_PRD_RECORD_INFO = "app.get.prd.record.info";
	public static final String APP_ADD_PATROLLLINEINFO = "app.add.patrolllineinfo";
	// 搜索获取品种病害信息
	public static final String APP_GET_VARIETY_DISEASE_LIST = "app.get.variety.disease.list";
	public static final String APP_REMOVE_PATROLLLINEINFO = "app.remove.patrolllineinfo";
	public static final String APP_UPDATE_PATROLTASKDEMAND = "app.update.patroltaskdemand";
	public static final String APP_GET_ARTIFICIALPATROLLLINE_ARR = "app.get.artificialpatrollline.arr";
	public static final String APP_GET_ARTIFICIALPATROLTASK_ARR = "app.get.artificialpatroltask.arr";
	public static final String APP_GET_PATROLTASK_DETAILS = "app.get.patroltask.details";
	public static final String APP_ADD_PATROLTASKRESULT = "app.add.patroltaskresult";
	public static final String APP_UPDATE_PATROLTASKRESULT = "app.update.patroltaskresult";
	public static final String APP_UPDATE_PATROLTASKSTOPSTATE = "app.update.patroltaskstopstate";
	public static final String APP_UPDATE_PATROLLLOCATIONTASK = "app.update.patrolllocationtask";
	// 修改视频播放量接口
	public static final String APP_UPDATE_REALPLANT_VIDEOPLAYTIMES = "app.update.realplant.videoplaytimes";
	public static final String ROLE_EXAMINE_FARMING = "role_examine_farming";
	public static final String ROLE_SET_NEWS = "role_set_news";
	public static final String APP_GET_ESSENCE_PLATE_BROWSENUM = "app.get.essence.plate.browsenum";
	public static final String APP_GET_CROP_SITE_INFO_ARRAY = "app.get.crop.site.info.array";
	// 获取种植期数
	public static final String APP_GET_CULTIVATE_PLANT_LIST = "app.get.cultivate.plant.list";
	public static final String APP_GET_CULTIVATE_PLANT_TUNNEL_DETAILS = "app.get.cultivate.plant.tunnel.details";
	public static final String APP_CULTIVATE_PLANT_HARVEST_INFO_ARRAY = "app.cultivate.plant.harvest.info.array";
	public static final String APP_TUNNEL_PLANT_YIELD_LIST_METHOD = "app.tunnel.plant.yield.list";
	public static final String APP_GET_AREA_INFOS = "app.get.area.infos";
	// 获取商品信息 分类和商品列表合并
	public static final String APP_GET_CLASSIFY_TO_THREE = "app.get.classify.to.three";
	public static final String APP_UPDATE_USERPOINTS_SHARING_APPINFORMATION = "app.update.userpoints.sharing.appinformation";
	public static final String APP_PASSWORD_RECOVER_VERIFICATION = "app.password.recover.verification";
	/**
	 * A separate literal from the 2.5 embedded in BASE_URL and PART_URL. Neither is derived from
	 * the other, so changing this value leaves both URLs untouched.
	 */
	public static final String FARM_VERSION = "2.4";
	/**
	 * The three OSS_ values are CamelCase words with no separators. They share only the Oss prefix
	 * and none is built from another.
	 */
	public static final String OSS_VIDEO = "OssVideo";
	public static final String OSS_FARMING = "OssFarming";
	public static final String OSS_CERTIFICATION = "OssCertification";
	/**
	 * Contains the text of APPKEY but is a plain literal, not concatenated from it, so editing
	 * APPKEY does not change this value.
	 */
	public static final String YES_NO_OUTPUT = "app_cs_manager_farmingbao";
	public static final String APP_QUOTE_PURCHASE_ADD = "app.quote.purchase.add";
	public static final String APP_GET_MY_QUOTE_LIST = "app.get.my.quote.list";
	public static final String APP_GET_MY_QUOTE_Detail = "app.get.my.quote.detail";
	// 获取寻货详情
	public static final String APP_GET_PURCHASE_DETAIL = "app.get.purchase.detail";
	public static final String APP_GOODS_INFO_EIDT = "app.goods.info.eidt";
	public static final String APP_GOODS_INFO_DELETE = "app.goods.info.delete";
	/**
	 * The value mixes a dot with underscores, so it is not simply the dotted form of the field
	 * name and has to be kept character for character.
	 */
	public static final String APP_GET_STORAGE_TYPE_LIST = "app.get_storage_type.list";

	public static final String APP_ALL_HELP_INFO_LIST_METHOD = "app.all.help.info.list";
	public static final String APP_ALL_HELPINFO_LIST_V_1_9 = "app.all.helpinfo.list.v.1.9";
	public static final String APP_ADD_HELPINFO_V_1_9 = "app.add.helpinfo.v.1.9";
	public static final String APP_SEARCH_HELPINFO_LIST_V_1_9 = "app.search.helpinfo.list.v.1.9";
	public static final String APP_MY_HELP_REPLYINFO_LIST_V_1_9 = "app.my.help.replyinfo.list.v.1.9";
	public static final String APP_MY_HELP_REPLY_INFO_LIST_METHOD = "app.my.help.reply.info.list";
	public static final String APP_HE_HELP_REPLYINFO_LIST = "app.he.help.replyinfo.list";
	public static final String APP_HELP_BY_VISIT_METHOD = "app.help.by.visit";
	public static final String APP_HELP_INFO_DEL_METHOD = "app.help.info.del";

	public static final String APP_FARM_PLAN_ADD_METHOD = "app.farm.plan.add";
	public static final String APP_FARM_PLAN_EDIT_METHOD = "app.farm.plan.edit";
	public static final String APP_FARM_PLAN_RECORD_METHOD = "app.farm.plan.record";
	public static final String APP_FARMER_INFO_LIST_METHOD = "app.farmer.info.list";
	public static final String APP_FARMER_MANAGE_ARR = "app.farmer.manage.arr";
	public static final String APP_GET_NOW_FARMER_COUNT = "app.get.now.farmer.count";
	public static final String APP_GET_FARM_LIMIT = "app.get.farm.limit";
	public static final String APP_GET_FARMING_PLANTINFO_ARR = "app.get.farming.plantinfo.arr";
	public static final String APP_GET_SIMILARAGRICULTURALINFO = "app.get.similaragriculturalinfo";
	public static final String APP_GET_CURRENT_INPUTS_INFO_ARRAY = "app.get.current.inputs.info.array";
	public static final String APP_GET_UNIT_INFO = "app.get.unit.info";
	public static final String APP_REAL_PLANT_INFO_METHOD = "app.real.plant.info";
	public static final String APP_KEEPER_INFO_METHOD = "app.keeper.info";
	public static final String APP_FEEDBACK_INFO_METHOD = "app.feedback.info";
	public static final String APP_USER_EDIT_METHOD = "app.user.edit";
	public static final String APP_USER_PRESENCE = "app.user.presence";
	public static final String APP_UPDATE_ENTERPRISEINFO = "app.update.enterpriseinfo";
	public static final String APP_GET_CHANGE_CITY = "app.get.change.city";
	public static final String APP_GET_DEVICE_TYPE_INFO_ARRAY = "app.get.device.type.info.array";
	public static final String APP_PARTITIONSINFO_TO_BASE = "app.partitionsinfo.to.base";
	public static final String APP_PARTITIONS_INFO_TO_BASE_LIST = "app.partitions.info.to.base.list";
	public static final String APP_PARTITION_INFO_DELETE = "app.partition.info.delete";
	public static final String APP_RFID_TYPE_ADD = "app.rfid.type.add";
	public static final String APP_RFID_TYPE_DELETED = "app.rfid.type.deleted";
	public static final String APP_RFID_TYPE_LIST_METHOD = "app.rfid.type.list";
	public static final String APP_DELETE_AM_RFID_INFO_TYPE = "app.delete.am.rfid.info.type";
	public static final String APP_GET_AGROTECHNIQUE_CLASSIFY_LIST = "app.get.agrotechnique.classify.list";
	public static final String APP_GET_AGROTECHNIQUE_LIST = "app.get.agrotechnique.list";
	public static final String APP_GET_TUTORIAL_VIDEO_LIST = "app.get.tutorial.video.list";
	public static final String APP_MARKET_INFO_LIST = "app.market.info.list";
	public static final String APP_MARKET_PRICE_INFO_DETAILED = "app.market.price.info.detailed";
	public static final String APP_MARKET_PRICE_INFO_LIST = "app.market.price.info.list";
	public static final String APP_POINTS_PRODUCTINFO_ARR = "app.points.productinfo.arr";
	public static final String APP_ADD_CONVERT_POINTS_RECORD = "app.add.convert.points.record";
	public static final String APP_CONVERT_POINTS_RECORD_ARR = "app.convert.points.record.arr";
	public static final String APP_ADD_USER_DELIVER_ADDRESS = "app.add.user.deliver.address";
	public static final String APP_USER_DELIVER_ADDRESS_ARR = "app.user.deliver.address.arr";
	public static final String APP_UPDATE_DEFAULT_ADDRESS = "app.update.default.address";
	public static final String APP_GET_FARMPUSHINFO = "app.get.farmpushinfo";
	public static final String APP_UPDATE_FARMPUSHINFO = "app.update.farmpushinfo";
	public static final String APP_SITE_NEWS_COUNTANDINFO = "app.site.news.countandinfo";
	public static final String APP_SITE_NEWS_DELETE = "app.site.news.delete";
	public static final String APP_SITE_NEWS_TYPELISTINFO = "app.site.news.typelistinfo";
	public static final String APP_SITE_NEWS_UPDATE_READSSTATE = "app.site.news.update.readsstate";
	public static final String APP_SITE_NEWS_UPDATE_USERSTATE = "app.site.news.update.userstate";

	/**
	 * ONE to TEN and ZERO below are plain int literals equal to the number each name spells. Each
	 * is a compile-time constant that can appear in switch case labels.
	 */
	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int THREE = 3;
	public static final int FOUR = 4;
	public static final int FIVE = 5;
	public static final int SIX = 6;
	public static final int SEVEN = 7;
	public static final int EIGHT = 8;
	public static final int NINE = 9;
	public static final int TEN = 10;

	public static final int ZERO = 0;

	/**
	 * All three swipe thresholds are 100, but they are separate constants, so changing one leaves
	 * the other two at 100. The units each stands for are decided by the code that reads it, not
	 * here.
	 */
	public static final int SWIPE_MIN_DISTANCE = 100;
	public static final int SWIPE_MAX_OFF_PATH = 100;
	public static final int SWIPE_THRESHOLD_VELOCITY = 100;

	/**
	 * The five values 192, 193, 194, 196 and 197 are all distinct. Each can therefore be its own
	 * case label in a single switch without a duplicate-label compile error.
	 */
	public static final int TYPE_ID_RADIO = 192;
	public static final int TYPE_ID_MILESTONE = 193;
	public static final int TYPE_ID_EXCEPTION_MESSAGE = 194;
	public static final int TYPE_ID_SERVE_REMIND = 196;
	public static final int TYPE_ID_FOCUS_REMIND = 197;

	/**
	 * 产品图片规格
	 * ======================================================================
	 */
	public static final String APP_IMAGE_OSS_PLANTATION = "@80w_80h_1e_1c_100q_1sh_90-1ci.png";
	/** 价格行情种植品种 */
	public static final String APP_IMAGE_OSS_PRICE = "@80w_80h_1e_1c_100q_1l_1sh_100-1ci.png";
	/**
	 * APP_IMAGE_OSS_TECHNOLOGY and APP_IMAGE_OSS_RECORD hold the same text. The JVM interns
	 * identical string literals, so the two fields refer to one String object and even == between
	 * them is true. They are still separate names, and either can be changed without affecting the
	 * other.
	 */
	public static final String APP_IMAGE_OSS_TECHNOLOGY = "@80w_80h_1e_1c_100q_1sh.png";
	public static final String APP_IMAGE_OSS_RECORD = "@80w_80h_1e_1c_100q_1sh.png";
	public static final String APP_IMAGE_OSS_POINTSMALL = "@328w_328h_2e_90q_18-2ci.jpg";
	public static final String APP_IMAGE_OSS_POINTSMALL_COMMODITY = "@720w_720h_2e_90q.jpg";
	public static final String APP_IMAGE_OSS_POINTSMALL_EXCHANGE_RECORD = "@140w_140h_2e_90q.jpg";
	/** 知识管理 */
	public static String APP_IMAGE_OSS_FARM_TECHNOLOGY = "@cw_ch_90q.jpg";
	/**
	 * A one-character String, not an int, so comparisons need equals and an integer 1 will not
	 * match it directly.
	 */
	public static final String INVOKE_CODE_EXPERT_USER = "1";// 专家用户
	/**
	 * A literal equal to the first three segments of this class's own package. It is not computed,
	 * so renaming the package leaves it unchanged.
	 */
	public static final String PACKAGE_NAME = "com.evdeto.farming";
	/**
	 * The three YES_NO_ values here and YES_NO_LOGIN below share the App_ns_ prefix and underscore
	 * style of APP_NS_MANAGER_EDIT_REAL_PLANT. A prefix test on App_ns_ matches all of them alike.
	 */
	public static final String YES_NO_FARMER_RECORD = "App_ns_manager_agricultural_record";
	public static final String YES_NO_FARMER_PLAN = "App_ns_manager_agricultural_plant";
	public static final String YES_NO_HARVEST = "App_ns_manager_pre_harvest";
	/** 商品切换 **/
	public static final String ROLE_GOODS_SWITCH = "role_goods_switch";
	public static final String YES_NO_LOGIN = "App_ns_login";
	public static final String ROLE_HAS_SUPERVISE = "role_has_supervise";
	/**
	 * Although its name starts with ROLE_, its value follows the App_ns_manager_ pattern of the
	 * YES_NO_ fields rather than the lowercase role_ pattern of the other ROLE_ fields.
	 */
	public static final String ROLE_APP_NS_MANAGER_INPUTS = "App_ns_manager_inputs";
	public static final String APP_NAME = "Farming";
	public static final String SHOW_VIDEOS = "showVideos";
	/**
	 * APPKEY appears twice in BASE_URL, once as a path segment and once as the app_key query
	 * value, and once more in PART_URL. Being a compile-time constant, it already has its value
	 * when those fields are concatenated.
	 */
	public static final String APPKEY = "farmingbao";
	public static final String APPCODE = "YOUR_APP_CODE";
	/**
	 * Inserted as the format query value in both BASE_URL and PART_URL.
	 */
	public static final String FORMAT = "json";
	/**
	 * BASE_IP and NEW_BASE_IP are not compile-time constants because they call System.getProperty,
	 * so they get their values during class initialisation in textual order. The fields built from
	 * them must stay below them. Moving such a field above would make its initialiser an illegal
	 * forward reference and fail to compile.
	 */
	public static final String BASE_IP = System.getProperty("farming.server", "http://api-server.example") + "/";
	public static final String NEW_BASE_IP = System.getProperty("farming.server", "http://boot-server.example") + "/";
	/**
	 * Built at class initialisation from the base address, then APPKEY as a path segment, then
	 * /rest/2.5/service? followed by the query pairs app_key, app_code, v, timestamp and format.
	 * Its timestamp is a separate literal that is already encoded, with + for the space and %3A
	 * for each colon, and is not taken from TIMESTAMP. The value ends with &, so further key=value
	 * pairs can be appended directly. With farming.server set to a host H, it begins
	 * H/farmingbao/rest/2.5/service?app_key=farmingbao&app_code=.
	 */
	public static final String BASE_URL = BASE_IP + APPKEY
			+ "/rest/2.5/service?app_key=" + APPKEY + "&app_code=" + APPCODE
			+ "&v=2.5&timestamp=2012-03-14+13%3A52%3A03&format=" + FORMAT + "&";
	/**
	 * A relative path under a different prefix from APP_DUS_LOGIN. Like that field and
	 * APP_BOOT_LOGIN it ends in auth/login, so the three differ only in what comes before that
	 * suffix.
	 */
	public static final String APP_LOGIN = "cn-acsm-farmeasy-uav/sso/auth/login";
	/**
	 * A compile-time constant false, so javac treats if (DEBUG) blocks as conditional compilation
	 * and may leave their bodies out of the bytecode. Turning it on takes effect only in classes
	 * recompiled afterwards.
	 */
	public static final boolean DEBUG = false;
	/**
	 * Anchored at both ends. Before the @ it allows one or more letters, digits, underscores, dots
	 * or hyphens. After it come one or more labels of letters, digits or hyphens, each followed by
	 * a dot, and then a final run matched by a 2-to-4-character group repeated one or more times.
	 * Because of that trailing +, the final run needs at least two characters but has no upper
	 * limit: five characters match as two plus three. The doubled backslashes are Java string
	 * escapes, so the regex engine sees single ones.
	 */
	public static final String REGEX_EMAIL = "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";
	/**
	 * Joins a text prefix with the int id of the add_photo drawable from the generated R class, so
	 * the string ends with that id in decimal. The id is read while this class initialises, which
	 * ties loading Constants to R.
	 */
	public static final String PATH_ADD_PHOTO = "drawable://"
			+ R.drawable.add_photo;
	/**
	 * A fixed literal, not the current time, so everything built from it carries the same value on
	 * every request. BASE_URL holds its own encoded copy of this text rather than reading this
	 * field, so a change here does not reach BASE_URL.
	 */
	public static final String TIMESTAMP = "2012-03-14 13:52:03";
	/**
	 * Carries the same query pairs as BASE_URL, but with no base address or path. It also inserts
	 * TIMESTAMP raw, with its space and colons unencoded, where BASE_URL holds the encoded form.
	 * Like BASE_URL it ends with &, so more pairs can be appended.
	 */
	public static final String PART_URL = "app_key=" + APPKEY + "&app_code=" + APPCODE
			+ "&v=2.5" + "&timestamp=" + TIMESTAMP + "&format=" + FORMAT + "&";
	/**
	 * NEW_BASE_IP already ends with a slash, so this yields base/farmingTreasure/ with single
	 * separators. It equals NEW_BASE_IP plus SPRING_BOOT_PATH character for character, though it
	 * is not built from that field.
	 */
	public static final String BASE_SPRING_BOOT_URL = NEW_BASE_IP + "farmingTreasure/";
	/**
	 * Holds exactly the same string as NEW_BASE_IP under a second name, with no project path
	 * added.
	 */
	public static final String BASE_SPRING_BOOT_NO_PATH_URL = NEW_BASE_IP;// 没有工程名
	/**
	 * The 1.0/ paths here and below have no leading slash, so appending one to
	 * BASE_SPRING_BOOT_URL leaves exactly one separator, as in
	 * base/farmingTreasure/1.0/storagePathInfoController/getStoragePathInfoList.
	 */
	public static final String APP_GETSTORAGEPATHLIST = "1.0/storagePathInfoController/getStoragePathInfoList";
	public static final String APP_BOOT_GET_GREEN_RESUME_SHARE_INFO = "1.0/greenResumeController/getResumeSharingInfo";
	public static final String APP_BOOT_ADD_GREEN_RESUME_SHARE = "1.0/greenResumeController/addResumeSharing";
	public static final String APP_BOOT_HARVEST_BILL_HOME = "1.0/harvest/accountBook/today";
	/** 获取分享到微信的类型（朋友圈、好友） */
	public static int SHARE_WX_TYPE;
	/**
	 * Shorter than APP_LOGIN and APP_DUS_LOGIN, both of which end with this same text.
	 */
	public static final String APP_BOOT_LOGIN = "auth/login";
	public static final String SHARECALLBACK = "action_to_add_share";
	/**
	 * The text after the == separator is 00:00:00, the same as VIDEO_ZERO_TIME. The two are
	 * independent literals, so changing one does not update the other.
	 */
	public static final String VIDEO_SECTION_FAIL = "http://videofailed.jpg==00:00:00";
	/**
	 * FLAG_INVOKE_RESULT and FLAG_INVOKE_MESSAGE hold lowercase keys, while FAILURE, SUCCESS and
	 * TIMEOUT hold uppercase values. The three uppercase values are all distinct, so an equals
	 * test against them picks at most one outcome.
	 */
	public static final String FLAG_INVOKE_RESULT = "invoke_result";
	public static final String FLAG_INVOKE_FAILURE = "INVOKE_FAILURE";
	public static final String FLAG_INVOKE_SUCCESS = "INVOKE_SUCCESS";
	public static final String FLAG_INVOKE_TIMEOUT = "INVOKE_TIMEOUT";
	public static final String FLAG_INVOKE_MESSAGE = "invoke_message";

	/**
	 * FLAG_BOOT_REQUEST_MESSAGE is a plain lowercase word. The four SYS_ codes below differ from
	 * each other and from the FLAG_INVOKE_ values, so no value in one set equals a value in the
	 * other.
	 */
	public static final String FLAG_BOOT_REQUEST_MESSAGE = "message";
	public static final String FLAG_BOOT_REQUEST_OVERDUE = "SYS_1002";
	public static final String FLAG_BOOT_REQUEST_FAILURE = "SYS_1000";
	public static final String FLAG_BOOT_REQUEST_TIMEOUT = "SYS_2000";
	public static final String FLAG_BOOT_REQUEST_SUCCESS = "SYS_0000";

	/**
	 * The same text as the suffix BASE_SPRING_BOOT_URL adds to NEW_BASE_IP. It is written there as
	 * a separate literal, so both places must be edited together to stay equal.
	 */
	public static final String SPRING_BOOT_PATH = "farmingTreasure/";

	public static final String VIDEO_ZERO_TIME = "00:00:00";

	public static final String APP_GET_FARMING_SEARCHDATAINFO = "app.get.farming.searchdatainfo";

	public static final String APP_GET_ESSENCE_PLATE_LIST = "app.get.essence.plate.list";
	public static final String APP_SAVE_FARMINGSHARE = "app.save.farmingshare";
	public static final String APP_SAVE_SHARE_RECORD = "app.save.share.record";

	public static final String APP_HELP_INFO_ADD_METHOD = "app.help.info.add";


	public static final String ROLE_PATROLL_LINE = "role_patroll_line";
	public static final String ROLE_USER_SIGN = "role_user_sign";

	public static final String APP_GET_MEMBERS_JOINED_CHATGROUPS = "app.get.members.joined.chatgroups";

	/**设备是否启动等信息**/
	public static final String APP_ISENABLE_ALARM_TUNNEL_INFO = "app.isenable.alarm.tunnel.info";

	public static final String APP_FARMPUSH_ENTERPRISESETTINGS = "app.farmpush.enterprisesettings";
	public static final String APP_FARMPUSH_UPDATE_ENTERPRISESETTINGS = "app.farmpush.update.enterprisesettings";
	/** 推送管理设置**/
	public static final String APP_SAVE_NOTSET_FARMPUSHINFO = "app.save.notset.farmpushinfo";
	public static final String APP_DEL_USER_DELIVER_ADDRESS = "app.del.user.deliver.address";
	public static final String APP_UPDATE_USER_DELIVER_ADDRESS = "app.update.user.deliver.address";
	public static final String APP_SAVE_HARVEST_INFO = "app.save.harvest.info";
	public static final String APP_HARVEST_DEL_METHOD = "app.harvest.del";

	public static final String APP_VERIFY_CODE_CHECK_OUT = "app.verify.code.check.out";
	public static final String ROLE_CUSTOM_FARMING = "role_custom_farming";
    /**
     * The five ROLE_ADD_OR_UPDATE_ fields and ROLE_ADD_VIDEO_SELECT_BASE all start with role_add_.
     * They are the only values in the class with that prefix, so a prefix test on role_add_
     * matches exactly these six.
     */
    public static final String ROLE_ADD_OR_UPDATE_BASE = "role_add_or_update_base";
    public static final String ROLE_ADD_OR_UPDATE_DEVICE = "role_add_or_update_device";
    public static final String ROLE_ADD_OR_UPDATE_VIDEO = "role_add_or_update_video";
    public static final String ROLE_ADD_OR_UPDATE_FARMINGTYPE = "role_add_or_update_farmingtype";
    public static final String ROLE_ADD_OR_UPDATE_GOODS = "role_add_or_update_goods";
    public static final String  ROLE_ADD_VIDEO_SELECT_BASE = "role_add_video_select_base";

	/** DUS客户端同步	**/
	/**	获取当前基地所有品种	**/
	public static final String GET_DUS_LIST = "cn-acsm-farmeasy-dus/app/duslist";
	/**	获取品种检测数据	**/
	public static final String GET_DUS_CHARACTER = "cn-acsm-farmeasy-dus/app/dusRawData";
	/**	上传当前品种的所有图片	**/
	public static final  String UPLOAD_DUS_IMG = "cn-acsm-farmeasy-dus/app/uploadimg";
	/**	通过编辑id获取该检测的所有详情	**/
	public static final  String GET_DUS_DETAIL = "cn-acsm-farmeasy-dus/app/dusedit";
	/**
	 * Like the other GET_DUS_ paths it sits under cn-acsm-farmeasy-dus/app/ with no leading slash.
	 * These values are complete relative paths, not dotted method names.
	 */
	public static final  String GET_DUS_SAVE = "cn-acsm-farmeasy-dus/app/dusesave";
	/**	重复性检测下拉数据	**/
	public static final  String GET_DUS_REPEAT = "cn-acsm-farmeasy-dus/app/repetitionNumberList";
	/**	品种下拉数据	**/
	public static final  String GET_DUS_BREEDLIST = "cn-acsm-farmeasy-dus/app/breedlist";

	/** 单位类型 7~11 返回 2，其余返回 1 */
	public static int getGoodsUnitType(int i) {
		// Both bounds are inclusive, so 7, 8, 9, 10 and 11 all return 2. For example, i = 7 passes
		// both tests and returns 2. By contrast, i = 6 fails the first test and i = 12 fails the
		// second, and each falls through to 1.
		if (i >= 7 && i <= 11) {
			return 2;
		}
		// Every other int lands here, including 0 and negative values. There is no error case, so
		// any input yields either 1 or 2.
		return 1;
	}

	/**
	 * A nested static holder for a single flag. Because it is a static nested class, it needs no
	 * Constants instance and is reached as Constants.Config.
	 */
	public static class Config {
		/**
		 * A compile-time constant false, so as with DEBUG a changed value only reaches classes
		 * that are recompiled afterwards.
		 */
		public static final boolean DEVELOPER_MODE = false;
	}

}
