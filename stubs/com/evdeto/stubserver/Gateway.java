/*
 * 替身：农事宝平台的 REST 网关（.../rest/2.5/service?...&method=<name>&sign=...，POST 表单字段 field=<json>）。
 * Stand-in for the app's REST gateway: answers every method name the app sends, in the envelope
 * the app parses (invoke_result INVOKE_SUCCESS / INVOKE_FAILURE / INVOKE_TIMEOUT, invoke_code,
 * invoke_message, plus the payload key the caller reads). Records are kept in Platform; add /
 * edit / delete methods change the records of their kind and list / detail methods answer from them.
 */
package com.evdeto.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Gateway {

	static final String SUCCESS = "INVOKE_SUCCESS";
	static final String FAILURE = "INVOKE_FAILURE";
	static final String TIMEOUT = "INVOKE_TIMEOUT";

	/**
	 * 各类记录：类名 主键 范围(e=企业内 u=用户自己 s=全平台共享) 存储时复制的字段(源>目标)。
	 * 主键之外的别名让不同页面用的字段名都能读到（如基地的 name 与 base_name）。
	 */
	private static final String[] KIND_LINES = {
			"base base_id e name>base_name",
			"partition partitions_id e partition_name>name partition_mu_number>mu_number partition_description>description"
					+ " partition_color>color partition_coordinate_group>coordinate_group partition_coordinate_X>coordinate_X"
					+ " partition_coordinate_Y>coordinate_Y partition_contact>contact partition_id>partitions_id partitions_id>partition_id"
					+ " name>partition_name name>p_name partitions_id>p_id",
			"tunnel tunnel_info_id e tunnel_info_id>tunnel_id partitions_id>partition_id",
			"plant real_plant_id e tunnel_info_id>tunnel_id",
			"farm farm_record_id e rfid_type_id>type_id content>description farm_record_id>am_agricultural_id",
			"farmdone farm_record_id e content>description",
			"optype type_id e rfid_type_name>type_name",
			"harvest harvest_id e harvest_time>recive_time comment>remark",
			"alarm alarm_tunnel_id e",
			"device device_id e name>device_name sn>device_sn tunnel_info_id>tunnel_id",
			"video video_id e name>video_name video_name>name tunnel_id>tunnel_info_id",
			"goods goods_info_id e",
			"patrolline patrollLineId e lineName>patrollLineName lineName>patrollLineInfoName patrollLineId>patrollLineInfoId"
					+ " insert_time>patrollLineInfoTime tunnelInfoIdArr>patrollLineTunnelIdArr locationTask>locationTaskArr",
			"patroltask patrolTaskId e taskName>patrolTaskInfoName patrolTaskId>patrolTaskInfoId patrolTime>patrolTaskInfoTime",
			"taskresult taskDemandResultId e",
			"address user_deliver_address_id u province>prov_cn city>district_cn county>name_cn",
			"convert convert_points_record_id u",
			"feedback feedback_id u",
			"certification certification_id e",
			"question help_id s insert_time>help_time",
			"reply reply_id s insert_time>reply_time",
			"expert expert_id s",
			"chatgroup group_id s",
			"essence title_id s",
			"purchase purchase_id s",
			"sale sale_product_info_id e",
			"quote purchase_quote_info_id e purchase_quote_info_id>quote_id",
			"invite invite_id s",
			"share shareId e shareId>farmingShareId",
			"prehar pre_harvest_id e",
			"pushset enterSetingId e",
			"farmpush farmPushId e",
			"trusteeship trusteeship_id e",
			"regulatory regulatory_id e",
			"input input_id e",
			"instrument instrumentInfoId e",
			"information app_information_id s",
			"disease harmful_model_id s",
			"fertilizer soil_fertilize_standard_id s",
			"agrotech agrotechnique_id s",
			"course tutorial_info_id s",
			"activity app_activity_info_id s",
			"product points_product_info_id s",
	};

	/**
	 * 方法表：方法名 操作 类 应答键 [选项]。
	 * 操作：add 新增、edit 修改、del 删除、list 列表、one 详情、none 平台内容（本替身里没有，答空列表）、
	 * obj 答空对象、ok 只答成功、x:名 专门处理。
	 * 选项：id=请求里的主键字段 each=每个元素一条记录的数组 ret=新增后把记录放在此键 set=字段:值 req=必填字段
	 * inc=字段（加一） as=输出别名(源>目标,…) only=只按这些请求字段过滤 mine 只列自己的 then 改完后答整张列表
	 * first=字段（该字段为 1 的记录排在前面）。
	 */
	private static final String[] TABLE_LINES = {
			"app.accept.by.reply edit reply - id=reply_id set=accept:1",
			"app.add.agricultural.evaluate x:evaluate",
			"app.add.alarm.tunnel.info add alarm - ret=alarm_tunnel_info req=tunnel_info_id",
			"app.add.convert.points.record x:convert",
			"app.add.helpinfo.v.1.9 add question - ret=help_info req=description",
			"app.add.new.input add input -",
			"app.add.patrol.farmerinfo.arr x:patrolFarmers",
			"app.add.patrol.tunnelinfo.arr x:patrolTunnels",
			"app.add.patrolllineinfo x:patrol",
			"app.add.patroltask x:patrol",
			"app.add.patroltaskresult x:patrol",
			"app.add.play.num x:playNum",
			"app.add.taskdemandresult x:patrol",
			"app.add.user.deliver.address add address - req=receive_name,phone,deliver_address set=default_address:0",
			"app.alarm.tunnel.info.details one alarm alarm_tunnel_info id=alarm_tunnel_id",
			"app.alarm.tunnel.info.edit edit alarm - id=alarm_tunnel_id",
			"app.all.help.info.list list question help_infos",
			"app.all.helpinfo.list.v.1.9 list question help_infos",
			"app.all.plantinfo.arr.v.1.9 x:crops plant_info_arr",
			"app.app.activity.info.arr list activity app_activity_info_arr only=activity_type",
			"app.app.homepage.info x:homepage",
			"app.app.information.info.arr list information app_information_info_arr only=information_type",
			"app.auto.create.material.info x:material",
			"app.base.farmer.edit x:farmerEdit",
			"app.base.info.add x:baseAdd",
			"app.base.info.delete del base - id=base_id",
			"app.base.info.update x:baseUpdate",
			"app.batch.plantinfo.arr x:batchPlants",
			"app.change.passwd x:changePasswd",
			"app.change.password.reset x:resetPassword",
			"app.city.list none - city_list",
			"app.convert.points.record.arr x:convertList",
			"app.copy.save.agricultural x:copySave",
			"app.copyrealplant.agricultural.arr x:copyList",
			"app.cultivate.plant.harvest.info.array x:harvests harvest_record_array",
			"app.customer.sign.points x:sign",
			"app.del.alarm.tunnel.info del alarm - id=alarm_tunnel_id",
			"app.del.am.agricultural.info del farm - id=am_agricultural_id",
			"app.del.essence.plate ok",
			"app.del.user.deliver.address del address - id=user_deliver_address_id",
			"app.delete.am.rfid.info.type del optype rfid_types id=am_rfid_info_type_id then",
			"app.delete.device del device - id=device_id",
			"app.delete.video del video - id=video_id",
			"app.device.info x:sensor",
			"app.device.info.add x:sensor",
			"app.device.tunnelinfo.arr x:parTun tunnel_info_arr",
			"app.deviceinfo.details one device device_info id=device_id",
			"app.deviceinfo.edit edit device - id=device_info_id",
			"app.down.invite.info x:declineInvites",
			"app.edit.harvest.info edit harvest - id=harvest_id",
			"app.enterprise.info.img.add add certification -",
			"app.enterprise.setting.change x:entSetting plant_info_array",
			"app.enterprise.setting.change.to.farming x:entSetting",
			"app.exist.invite.info x:existInvite",
			"app.expert.all.plantinfo.arr x:crops plant_info_arr",
			"app.expert.authentication.info one expert expert_authentication_info id=expert_id",
			"app.expert.authentication.info.arr list expert expert_authentication_info_arr",
			"app.expert.get.group.member.by.user.id x:member",
			"app.expert.get.group.members x:groupMembers group_members_list",
			"app.experts.trusteeship.baseinfo.arr list base base_info_arr as=enterprise_info_id>company_id",
			"app.experts.trusteeship.partitions.arr x:plots par_tun_info_arr",
			"app.farm.plan.add x:farmAdd",
			"app.farm.plan.edit x:farmEdit",
			"app.farm.plan.record x:planRecord",
			"app.farm.record.add x:farmAdd",
			"app.farm.record.edit x:farmEdit",
			"app.farm.record.list x:farmList",
			"app.farmer.info.list x:farmers",
			"app.farmer.manage.arr x:farmerManage",
			"app.farmpush.enterprisesettings x:pushSettings",
			"app.farmpush.update.enterprisesettings x:pushSettingsSave",
			"app.feedback.info add feedback - req=content",
			"app.find.chat.group.infos.by.name.type x:findGroups chat_group_info",
			"app.get.agrotechnique.classify.list x:agrotechClassify",
			"app.get.agrotechnique.list list agrotech agrotechnique_list",
			"app.get.all.inputs.types.new none - input_type_array",
			"app.get.all.purchase.query x:purchases all_purchase",
			"app.get.amagriculturalinfo x:farmOne",
			"app.get.area.infos x:areas get_area_list",
			"app.get.artificialpatrollline.arr x:patrol",
			"app.get.artificialpatroltask.arr x:patrol",
			"app.get.base.info.list list base base_info_list",
			"app.get.base.tunnel.info.arr list tunnel baseTunnelInfoArr as=tunnel_info_id>tunnelInfoId,tunnel_name>tunnelInfoName,"
					+ "area>tunnelInfoArea,base_id>tunnelInfoBaseId,plant_env_type_id>tunnelInfoEnvType,plant_env_type_name>tunnelInfoEnvName,"
					+ "partitions_id>tunnelInfoPartitionId",
			"app.get.base.tunnel.trusteeship.info x:trustPlots trusteeship_tunnel_array",
			"app.get.baseinfo.list.no.coordinate list base base_info_list",
			"app.get.breed.info x:breeds get_breed_info",
			"app.get.breed.list x:diseaseCrops",
			"app.get.change.city none - city_list",
			"app.get.classify.list x:diseaseClassify",
			"app.get.classify.second.to.three none - classify_list",
			"app.get.classify.to.three none - classify_list",
			"app.get.crop.site.info.array list tunnel crop_site_info_array",
			"app.get.cultivate.plant.list x:plots cultivate_plant_list",
			"app.get.cultivate.plant.tunnel.details x:plotDetail",
			"app.get.current.inputs.info.array x:inputs",
			"app.get.device.type.info.array none - device_type_array",
			"app.get.environment.alarm x:sensor",
			"app.get.essence.plate.browsenum ok",
			"app.get.essence.plate.list list essence essence_plate_list only=group_id,title_type",
			"app.get.expert.trusteeship.info x:trustExperts trusteeship_info_array",
			"app.get.farm.limit x:farmLimit",
			"app.get.farminfo.arr x:home",
			"app.get.farminfo.realplant.arr list plant realPlantInfoArr only=baseId as=base_id>baseId,tunnel_info_id>tunnelId,tunnel_name>tunnelName,"
					+ "real_plant_id>realPlantId,plant_name>plantName,plant_image>plantImg,plant_begin_time>plantBeginTime,breed_name>breedName",
			"app.get.farminfo.weather x:weather",
			"app.get.farming.dataanalysisinfo x:analysis",
			"app.get.farming.plantinfo.arr list plant plantInfoArr only=tunnelInfoId as=real_plant_id>plantInfoId,plant_name>plantInfoName,plant_image>plantInfoImg",
			"app.get.farming.searchdatainfo x:analysisFilters",
			"app.get.farmingcost.arr x:farmingCost",
			"app.get.farmpushinfo x:farmPushInfo",
			"app.get.goods.info.array list goods goods_info_array",
			"app.get.goods.info.code x:goodsCode",
			"app.get.goods.info.unit.list x:goodsUnits goods_info_unit",
			"app.get.group.info.by.group.id x:groupsById group_info",
			"app.get.harvest.record x:harvestDay harvest_records",
			"app.get.harvest.settings.info x:harvestSettings",
			"app.get.insert.user.info.array x:insertUsers",
			"app.get.inputs.type.array none - inputs_type_array",
			"app.get.instrumentinfoarr list instrument instrumentArr",
			"app.get.invite.info.array x:invites",
			"app.get.left.menu.disease x:diseaseMenu",
			"app.get.members.joined.chatgroups x:joinedGroups group_info",
			"app.get.my.quote.detail x:quoteDetail my_quote_List",
			"app.get.my.quote.list x:quotes my_quote_List",
			"app.get.now.farmer.count x:farmerCount",
			"app.get.operate.user.info.array x:operateUsers",
			"app.get.patrolllineinfo x:patrol",
			"app.get.patroltask.details x:patrol",
			"app.get.plant.info x:crops get_plant_info",
			"app.get.plant.info.array x:crops plant_info_array",
			"app.get.prd.record.info none - get_prd_record",
			"app.get.purchase.detail x:purchaseDetail get_purchase_detail",
			"app.get.realplant.periodinfo.arr x:periodInfo",
			"app.get.schedule.harvest.classify.list x:classify",
			"app.get.schedule.harvest.classify.search.list x:classifySearch",
			"app.get.schedule.harvest.list x:schedule schedule_harvest_list",
			"app.get.search.help.info.list list question help_infos",
			"app.get.search.label.list none - search_label_list",
			"app.get.search.result.list x:diseaseSearch",
			"app.get.similaragriculturalinfo x:similar",
			"app.get.soil.fertilize.info.detail x:fertilizerDetail",
			"app.get.soil.fertilize.list list fertilizer soil_fertilize_list",
			"app.get.standard.list x:standards get_standard_list",
			"app.get.trusteeship.base.info x:trustBases trusteeship_base_array",
			"app.get.tunnelinfocoordinate x:tunnelCoordinates",
			"app.get.tutorial.video.list list course course_list only=type",
			"app.get.unit.info x:units get_plant_info",
			"app.get.variety.disease.list x:diseaseVariety",
			"app.get.video.type.info.array none - video_type_array",
			"app.get_disease_detail x:diseaseDetail",
			"app.get_storage_type.list x:storageTypes storage_type",
			"app.goods.info.add x:goodsSave",
			"app.goods.info.delete del goods - id=goods_info_id",
			"app.goods.info.eidt x:goodsSave",
			"app.harvest.del del harvest - id=harvest_id",
			"app.he.help.replyinfo.list x:hisQuestions help_infos",
			"app.help.by.visit edit question - id=help_id inc=visit_num",
			"app.help.info.add add question - ret=help_info req=description",
			"app.help.info.del del question - id=help_id",
			"app.invite.experts.trusteeship x:trustInvite",
			"app.invited.info.edit x:inviteAnswer",
			"app.isenable.alarm.tunnel.info edit alarm - id=alarm_tunnel_id",
			"app.keeper.info x:keepers",
			"app.market.info.list x:markets",
			"app.market.price.info.detailed x:marketDetail",
			"app.market.price.info.list x:marketPrices",
			"app.my.help.reply.info.list list question help_infos mine",
			"app.my.help.replyinfo.list.v.1.9 list question help_infos mine",
			"app.my.sale.list x:sales my_sale_list",
			"app.output.goods.info.get list goods goods_info_array only=plant_id",
			"app.partition.info.delete del partition partitions_info_to_base_list id=partitions_id",
			"app.partitions.info.to.base.list list partition partitions_info_to_base_list",
			"app.partitions.tunnelinfo.arr x:parTun par_tun_Arr",
			"app.partitions.tunnelinfo.device.array x:parTunDevices",
			"app.partitions.tunnelinfo.video.array x:parTunVideos",
			"app.partitionsinfo.to.base list partition partitions_info_to_base_list",
			"app.password.recover.verification x:recover",
			"app.plant.info.arr.v.1.9 x:crops plant_info_arr",
			"app.plant.yield.list list harvest harvest_records",
			"app.points.productinfo.arr x:products",
			"app.praise.by.reply edit reply - id=reply_id inc=praise_num set=is_praise:1",
			"app.pre.harvest.list x:preHarvest",
			"app.pre.harvest.save add prehar -",
			"app.quote.purchase.add x:quoteAdd",
			"app.real.plant.info list plant plant_infos",
			"app.realplant.agriculturalinfo.arr x:plantRecords",
			"app.regulatory.info.save add regulatory -",
			"app.reject.farmrecord x:reject",
			"app.relief.trusteeship.relation x:trustRelieve",
			"app.remove.patrolllineinfo del patrolline - id=patrollLineId",
			"app.reply.info.add add reply - ret=reply_info req=help_id,description",
			"app.reply.info.del del reply - id=reply_id",
			"app.reply.info.list list reply help_infos",
			"app.review.batchagricultural x:publish",
			"app.rfid.type.add add optype rfid_types then req=rfid_type_name",
			"app.rfid.type.deleted del optype rfid_types id=rfid_type_id then",
			"app.rfid.type.list list optype rfid_types",
			"app.sale.product.info.add add sale - req=prd_name,price_min,unit_id",
			"app.sale.product.info.detail x:saleDetail my_quote_list",
			"app.same.plant.yield.list list harvest harvest_records only=plant_id,level_id",
			"app.save.bachrealplantinfo.farming x:batchSave",
			"app.save.farmingshare add share - ret=farmingShareInfo",
			"app.save.harvest.info add harvest - req=weight",
			"app.save.notset.farmpushinfo ok",
			"app.save.share.record add share -",
			"app.schedule.plant.info.add add plant - req=tunnel_info_id",
			"app.schedule.plant.info.add.new add plant - each=plantInfos req=tunnel_info_id",
			"app.schedule.plant.info.delete del plant - id=real_plant_id",
			"app.schedule.plant.info.update edit plant - id=real_plant_id",
			"app.search.helpinfo.list.v.1.9 list question help_infos only=plant_id,harmful_help_info_type",
			"app.send.verification.code x:sendCode",
			"app.shortcut.login x:shortcutLogin",
			"app.site.news.countandinfo x:newsCount",
			"app.site.news.delete x:newsDelete",
			"app.site.news.typelistinfo x:newsList",
			"app.site.news.update.readsstate x:newsRead",
			"app.site.news.update.userstate x:newsSettings",
			"app.the.weather.forecast x:weather",
			"app.tunnel.info.add add tunnel - ret=result req=tunnel_name",
			"app.tunnel.info.alarm.tunnel.info.arr list alarm alarm_tunnel_info_arr",
			"app.tunnel.info.delete del tunnel - id=tunnel_info_id",
			"app.tunnel.info.details one tunnel tunnel_info_details id=tunnel_info_id",
			"app.tunnel.info.update edit tunnel - id=tunnel_info_id ret=result",
			"app.tunnel.plant.yield.list x:tunnelYield",
			"app.tunnel.yield.list list harvest harvest_records",
			"app.tunnelinfo.diagrams x:sensor",
			"app.update.agricultural.evaluate x:evaluate",
			"app.update.app.activity.info.visit.num edit activity - id=app_activity_info_id inc=visit_num",
			"app.update.app.homepage.state x:homepageState",
			"app.update.appinformationinfo.visitnum edit information - id=app_information_id inc=visit_num",
			"app.update.back.app.homepage.state x:homepageState",
			"app.update.default.address x:defaultAddress",
			"app.update.enterpriseinfo x:entSetting",
			"app.update.enterpriseinfo.state ok",
			"app.update.expert.praise.num edit expert - id=expert_id inc=praise_num",
			"app.update.experts.trusteeship x:trustUpdate",
			"app.update.farmpushinfo x:farmPush",
			"app.update.patrolllocationtask x:patrol",
			"app.update.patroltaskdemand x:patrol",
			"app.update.patroltaskresult x:patrol",
			"app.update.patroltaskstopstate x:patrol",
			"app.update.realplant.videoplaytimes ok",
			"app.update.user.deliver.address edit address - id=user_deliver_address_id",
			"app.update.userpoints.sharing.appinformation ok",
			"app.user.apply.chats.group x:applyGroup",
			"app.user.deliver.address.arr list address user_deliver_address_arr first=default_address",
			"app.user.edit x:userEdit",
			"app.user.info x:userInfo",
			"app.user.login x:login",
			"app.user.points.info x:points",
			"app.user.presence x:presence",
			"app.user.register x:register",
			"app.validate.user.apply.state x:trustState validate_result",
			"app.verify.code.check.out x:checkCode",
			"app.version.info ok",
			"app.video.info list video video_infos",
			"app.video.info.add add video - ret=video_info req=video_name",
			"app.videoinfo.details one video video_info id=video_id",
			"app.videoinfo.edit edit video - id=video_id",
			"app.weather.get.enterprise.base list base base_array",
			"app_get_top_menu_list x:topMenu get_standard_list",
	};

	/** 不需要登录就能调用的方法 */
	private static final String[] OPEN = {"app.user.login", "app.user.register", "app.send.verification.code",
			"app.verify.code.check.out", "app.exist.invite.info", "app.get.invite.info.array", "app.invited.info.edit",
			"app.down.invite.info", "app.password.recover.verification", "app.change.password.reset",
			"app.shortcut.login", "app.user.presence", "app.version.info"};

	/**
	 * 作物目录：平台的基础数据（作物与品种），作物排产、提问选作物要从中选择。
	 * 编号 名称 拼音 生长类型(1 一年生 2 多年生) 分类编号 分类名 品种(编号:名称,…)
	 */
	private static final String[] CROP_LINES = {
			"1 番茄 fanqie 1 1 蔬菜 101:普罗旺斯,102:金棚一号",
			"2 黄瓜 huanggua 1 1 蔬菜 201:津优35,202:中农16",
			"3 辣椒 lajiao 1 1 蔬菜 301:螺丝椒",
			"4 白菜 baicai 1 1 蔬菜 401:北京新三号",
			"5 草莓 caomei 1 2 水果 501:红颜,502:章姬",
			"6 葡萄 putao 2 2 水果 601:巨峰,602:阳光玫瑰",
			"7 苹果 pingguo 2 2 水果 701:红富士",
			"8 水稻 shuidao 1 3 粮食 801:南粳9108",
			"9 小麦 xiaomai 1 3 粮食 901:济麦22",
			"10 玉米 yumi 1 3 粮食 1001:郑单958",
	};

	/** 供求的基础数据：品类（同提问选作物的大类）、品质（种植标准）、产地（省份）、计量单位；编号 名称 */
	private static final String[] TOP_MENU_LINES = {"1 蔬菜", "2 水果", "3 粮食作物", "4 经济作物", "5 茶叶", "6 绿化植物", "9 中草药", "7 养殖"};
	private static final String[] STANDARD_LINES = {"1 常规", "2 无公害", "3 绿色", "4 有机"};
	private static final String[] AREA_LINES = {"beijing 北京", "tianjin 天津", "hebei 河北", "shanxi 山西", "neimenggu 内蒙古",
			"liaoning 辽宁", "jilin 吉林", "heilongjiang 黑龙江", "shanghai 上海", "jiangsu 江苏", "zhejiang 浙江", "anhui 安徽",
			"fujian 福建", "jiangxi 江西", "shandong 山东", "henan 河南", "hubei 湖北", "hunan 湖南", "guangdong 广东", "sichuan 四川"};
	private static final String[] UNIT_LINES = {"1 斤", "2 公斤", "3 吨", "4 箱"};

	/** 物料存储类型：平台的基础数据（编号 名称） */
	private static final String[] STORAGE_TYPE_LINES = {"1 常温", "2 冷藏", "3 冷冻", "4 干燥"};
	/** 物料计量单位：平台的基础数据（编号 名称 类型），编号 7~11 为重量单位（类型 2），其余为计数单位（类型 1） */
	private static final String[] GOODS_UNIT_LINES = {"10 公斤 2", "7 克 2", "8 斤 2", "11 吨 2", "1 个 1", "2 箱 1", "3 袋 1"};

	/**
	 * 物料的新增与修改：等级各有编号（goods_level_array 为已有等级的修改，goods_level_array_new 为新等级，
	 * goods_level_array_delete 为删去的等级编号；新增时 goods_level_array 里的等级也是新的）。
	 * 新增成功的应答不带 invoke_message（页面见到提示语即视为未完成）。
	 */
	private JSONObject goodsSave(String method, JSONObject body, JSONObject user) {
		boolean add = method.endsWith(".add");
		if (Platform.blank(Platform.val(body, "goods_info_name"))) {
			return fail("3", "物料名称不能为空");
		}
		JSONObject fields = new JSONObject(true);
		for (Map.Entry<String, Object> e : body.entrySet()) {
			if (!e.getKey().startsWith("goods_level_array") && !"goods_info_image".equals(e.getKey())) {
				fields.put(e.getKey(), e.getValue());
			}
		}
		Object image = body.get("goods_info_image");
		if (image instanceof JSONObject && ((JSONObject) image).get("url") != null) {
			fields.put("packing_images_url", ((JSONObject) image).get("url"));
		}
		JSONObject g;
		if (add) {
			fields.remove("goods_info_id");
			g = newRecord("goods", fields, user);
			g.put("goods_level_array", new JSONArray());
			p.add("goods", g);
		} else {
			g = target("goods", new HashMap<>(), body, user);
			if (g == null) {
				return fail("2", "物料不存在或已删除");
			}
			merge("goods", g, fields, new HashMap<>());
		}
		JSONArray levels = g.getJSONArray("goods_level_array");
		Object deleted = body.get("goods_level_array_delete");
		if (deleted instanceof JSONArray) {
			levels.removeIf(l -> ((JSONArray) deleted).contains(((JSONObject) l).get("goods_level_id")));
		}
		for (String k : new String[]{"goods_level_array", "goods_level_array_new"}) {
			if (!(body.get(k) instanceof JSONArray)) {
				continue;
			}
			for (Object o : body.getJSONArray(k)) {
				JSONObject in = (JSONObject) o;
				JSONObject level = null;
				for (Object l : levels) {
					if (in.get("goods_level_id") != null
							&& String.valueOf(in.get("goods_level_id")).equals(String.valueOf(((JSONObject) l).get("goods_level_id")))) {
						level = (JSONObject) l;
					}
				}
				if (level == null) {
					level = new JSONObject(true);
					level.put("goods_level_id", p.newId());
					level.put("insert_time", System.currentTimeMillis());
					levels.add(level);
				}
				level.put("goods_level_name", in.get("name"));
				level.put("unit_price", in.get("price"));
			}
		}
		JSONObject o = ok();
		if (add) {
			o.remove("invoke_message");
		}
		o.put("goods_info_id", g.get("goods_info_id"));
		return o;
	}

	private static JSONArray reference(String[] lines, String name) {
		JSONArray arr = new JSONArray();
		for (String line : lines) {
			String[] t = line.split(" ");
			JSONObject v = new JSONObject(true);
			if ("goodsUnits".equals(name)) {
				v.put("unit_id", Integer.valueOf(t[0]));
				v.put("unit_name", t[1]);
				v.put("goods_unit_type", Integer.valueOf(t[2]));
			} else {
				v.put("storage_id", Integer.valueOf(t[0]));
				v.put("storage_name", t[1]);
			}
			arr.add(v);
		}
		return arr;
	}

	private static final Map<String, String[]> KINDS = new HashMap<>();
	private static final Map<String, String[]> TABLE = new HashMap<>();

	static {
		for (String line : KIND_LINES) {
			String[] t = line.split(" ");
			KINDS.put(t[0], t);
		}
		for (String line : TABLE_LINES) {
			String[] t = line.split(" ");
			TABLE.put(t[0], t);
		}
	}

	private final Platform p;
	/** 人工观察（巡查）的接口 */
	private final PatrolApi patrol;
	/** 环境监测：传感器、气象站、读数与告警 */
	final SensorApi sensors;
	/** 本次请求所用的地址前缀（http://主机:端口），用于生成文件地址 */
	private String base;

	Gateway(Platform platform) {
		this.p = platform;
		this.patrol = new PatrolApi(platform, this);
		this.sensors = new SensorApi(platform);
	}

	static boolean knows(String method) {
		return TABLE.containsKey(method);
	}

	/** 处理一次网关调用，返回应答的 JSON 文本 */
	synchronized String handle(String method, String field, String base) {
		this.base = base;
		if (method == null || !TABLE.containsKey(method)) {
			return fail("1001", "未知的接口：" + method).toJSONString();
		}
		JSONObject req;
		try {
			Object parsed = Platform.blank(field) ? new JSONObject() : JSON.parse(field);
			req = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
		} catch (RuntimeException e) {
			return fail("1002", "参数格式错误").toJSONString();
		}
		p.storeInlineFiles(req, base);
		JSONObject user = null;
		boolean open = false;
		for (String m : OPEN) {
			open |= m.equals(method);
		}
		String verify = findVerify(req);
		if (verify != null) {
			user = p.sessionUser(verify);
			if (user == null && !open) {
				return timeout().toJSONString();
			}
		}
		String[] spec = TABLE.get(method);
		try {
			JSONObject answer = run(method, spec, req, user);
			return JSON.toJSONString(answer);
		} catch (NeedLogin e) {
			return timeout().toJSONString();
		} catch (RuntimeException e) {
			return fail("1000", "服务器处理出错：" + e).toJSONString();
		}
	}

	private static String findVerify(JSONObject req) {
		Object v = req.get("verify");
		if (v == null) {
			for (Object o : req.values()) {
				if (o instanceof JSONObject && ((JSONObject) o).get("verify") != null) {
					v = ((JSONObject) o).get("verify");
				}
			}
		}
		return Platform.blank(v) ? null : String.valueOf(v);
	}

	private static final class NeedLogin extends RuntimeException {
	}

	private static JSONObject need(JSONObject user) {
		if (user == null) {
			throw new NeedLogin();
		}
		return user;
	}

	// ---- 应答信封 ----

	static JSONObject ok() {
		JSONObject o = new JSONObject(true);
		o.put("invoke_result", SUCCESS);
		o.put("invoke_code", "0");
		o.put("invoke_message", "操作成功");
		return o;
	}

	static JSONObject fail(String code, String message) {
		JSONObject o = new JSONObject(true);
		o.put("invoke_result", FAILURE);
		o.put("invoke_code", code);
		o.put("invoke_message", message);
		return o;
	}

	static JSONObject timeout() {
		JSONObject o = new JSONObject(true);
		o.put("invoke_result", TIMEOUT);
		o.put("invoke_code", "9");
		o.put("invoke_message", "登录已过期，请重新登录");
		return o;
	}

	// ---- 通用操作 ----

	private JSONObject run(String method, String[] spec, JSONObject req, JSONObject user) {
		String op = spec[1];
		if (op.startsWith("x:")) {
			return special(op.substring(2), spec.length > 2 ? spec[2] : null, method, req, user);
		}
		String kind = spec.length > 2 ? spec[2] : "-";
		String key = spec.length > 3 && !"-".equals(spec[3]) ? spec[3] : null;
		Map<String, List<String>> opts = options(spec, 4);
		JSONObject body = flat(req);
		if (!"-".equals(kind) && KINDS.containsKey(kind) && scope(kind) != 's') {
			need(user);
		}
		switch (op) {
			case "ok":
				return ok();
			case "none": {
				JSONObject o = ok();
				putKeys(o, key, new JSONArray());
				return o;
			}
			case "obj": {
				JSONObject o = ok();
				o.put(key, new JSONObject());
				return o;
			}
			case "add":
				return add(kind, key, opts, req, body, need(user));
			case "edit": {
				JSONObject r = target(kind, opts, body, user);
				if (r == null) {
					return fail("2", "记录不存在或已删除");
				}
				merge(kind, r, body, opts);
				JSONObject o = ok();
				if (opts.containsKey("ret")) {
					o.put(opts.get("ret").get(0), view(kind, r, opts));
				}
				return then(o, kind, key, opts, user);
			}
			case "del": {
				List<JSONObject> gone = targets(kind, opts, body, user);
				if (gone.isEmpty()) {
					return fail("2", "记录不存在或已删除");
				}
				for (JSONObject r : gone) {
					p.remove(kind, r);
				}
				return then(ok(), kind, key, opts, user);
			}
			case "list": {
				JSONObject o = ok();
				putKeys(o, key, list(kind, opts, body, user, true));
				return o;
			}
			case "one": {
				JSONObject r = target(kind, opts, body, user);
				if (r == null) {
					return fail("2", "记录不存在或已删除");
				}
				JSONObject o = ok();
				o.put(key, view(kind, r, opts));
				return o;
			}
			default:
				return fail("1001", "未知的接口：" + method);
		}
	}

	private static Map<String, List<String>> options(String[] spec, int from) {
		Map<String, List<String>> opts = new LinkedHashMap<>();
		for (int i = from; i < spec.length; i++) {
			String t = spec[i];
			int eq = t.indexOf('=');
			String k = eq < 0 ? t : t.substring(0, eq);
			List<String> vals = opts.computeIfAbsent(k, x -> new ArrayList<>());
			if (eq >= 0) {
				vals.add(t.substring(eq + 1));
			}
		}
		return opts;
	}

	private static void putKeys(JSONObject o, String keys, Object value) {
		if (keys == null) {
			return;
		}
		for (String k : keys.split(",")) {
			o.put(k, value);
		}
	}

	/** 请求展平一层：顶层字段加上各个子对象（如 base_info、tunnel_info）的字段，去掉 verify 与 version */
	static JSONObject flat(JSONObject req) {
		JSONObject body = new JSONObject(true);
		for (Map.Entry<String, Object> e : req.entrySet()) {
			if (e.getValue() instanceof JSONObject) {
				for (Map.Entry<String, Object> s : ((JSONObject) e.getValue()).entrySet()) {
					body.put(s.getKey(), s.getValue());
				}
			}
		}
		for (Map.Entry<String, Object> e : req.entrySet()) {
			if (!(e.getValue() instanceof JSONObject)) {
				body.put(e.getKey(), e.getValue());
			}
		}
		body.remove("verify");
		body.remove("version");
		return body;
	}

	private static String[] kindSpec(String kind) {
		String[] k = KINDS.get(kind);
		if (k == null) {
			throw new IllegalStateException("no kind " + kind);
		}
		return k;
	}

	static String idField(String kind) {
		return kindSpec(kind)[1];
	}

	private static char scope(String kind) {
		return kindSpec(kind)[2].charAt(0);
	}

	/** 按类的别名把源字段复制到目标字段 */
	private static void alias(String kind, JSONObject r, JSONObject from) {
		String[] k = kindSpec(kind);
		for (int i = 3; i < k.length; i++) {
			String[] ab = k[i].split(">");
			Object v = Platform.val(from, ab[0]);
			if (v != null) {
				r.put(ab[1], v);
			}
		}
	}

	private JSONObject newRecord(String kind, JSONObject body, JSONObject user) {
		JSONObject r = new JSONObject(true);
		r.putAll(body);
		String idField = idField(kind);
		Integer given = Platform.intOf(r.get(idField));
		r.put(idField, given != null && given > 0 && p.find(kind, idField, given) == null ? given : p.newId());
		if (user != null) {
			r.put("user_id", user.get("id"));
			r.put("insert_user", user.get("id"));
			r.putIfAbsent("enterprise_info_id", user.get("enterprise_info_id"));
			if (scope(kind) != 's') {
				r.put("enterprise_info_id", user.get("enterprise_info_id"));
			}
			r.put("nickname", user.get("nickname"));
			r.put("icon", user.get("icon"));
		}
		r.put("insert_time", System.currentTimeMillis());
		alias(kind, r, r);
		return r;
	}

	private JSONObject add(String kind, String key, Map<String, List<String>> opts, JSONObject req, JSONObject body, JSONObject user) {
		List<JSONObject> made = new ArrayList<>();
		if (opts.containsKey("each")) {
			Object arr = Platform.val(body, opts.get("each").get(0));
			JSONObject shared = new JSONObject(true);
			shared.putAll(body);
			shared.remove(opts.get("each").get(0));
			if (arr instanceof JSONArray) {
				for (Object item : (JSONArray) arr) {
					JSONObject one = new JSONObject(true);
					one.putAll(shared);
					if (item instanceof JSONObject) {
						one.putAll(flat((JSONObject) item));
					}
					made.add(newRecord(kind, one, user));
				}
			}
			if (made.isEmpty()) {
				return fail("3", "没有要保存的内容");
			}
		} else {
			made.add(newRecord(kind, body, user));
		}
		for (String need : opts.getOrDefault("req", new ArrayList<>())) {
			for (String f : need.split(",")) {
				for (JSONObject r : made) {
					if (Platform.blank(Platform.val(r, f))) {
						return fail("3", "缺少必填项：" + f);
					}
				}
			}
		}
		for (JSONObject r : made) {
			applySets(r, opts);
			p.add(kind, r);
		}
		JSONObject o = ok();
		JSONObject first = made.get(0);
		o.put(idField(kind), first.get(idField(kind)));
		if (opts.containsKey("ret")) {
			o.put(opts.get("ret").get(0), view(kind, first, opts));
		}
		return then(o, kind, key, opts, user);
	}

	private static void applySets(JSONObject r, Map<String, List<String>> opts) {
		for (String s : opts.getOrDefault("set", new ArrayList<>())) {
			int c = s.indexOf(':');
			String v = s.substring(c + 1);
			Integer n = Platform.intOf(v);
			r.put(s.substring(0, c), n != null ? (Object) n : v);
		}
		for (String f : opts.getOrDefault("inc", new ArrayList<>())) {
			Integer n = Platform.intOf(r.get(f));
			r.put(f, (n == null ? 0 : n) + 1);
		}
	}

	private void merge(String kind, JSONObject r, JSONObject body, Map<String, List<String>> opts) {
		String idField = idField(kind);
		for (Map.Entry<String, Object> e : body.entrySet()) {
			if (!Platform.nk(e.getKey()).equals(Platform.nk(idField))) {
				r.put(e.getKey(), e.getValue());
			}
		}
		alias(kind, r, body);
		applySets(r, opts);
		r.put("update_time", System.currentTimeMillis());
	}

	private JSONObject then(JSONObject o, String kind, String key, Map<String, List<String>> opts, JSONObject user) {
		if (opts.containsKey("then") && key != null) {
			putKeys(o, key, list(kind, new HashMap<>(), new JSONObject(), user, false));
		}
		return o;
	}

	/** 请求里的主键值：id= 选项指定的字段，否则该类的主键字段 */
	private static Object requestId(String kind, Map<String, List<String>> opts, JSONObject body) {
		if (opts.containsKey("id")) {
			return Platform.val(body, opts.get("id").get(0));
		}
		return Platform.val(body, idField(kind));
	}

	private boolean visible(String kind, JSONObject r, JSONObject user) {
		char s = scope(kind);
		if (s == 's') {
			return true;
		}
		if (user == null) {
			return false;
		}
		if (s == 'u') {
			return String.valueOf(user.get("id")).equals(String.valueOf(r.get("user_id")));
		}
		return String.valueOf(user.get("enterprise_info_id")).equals(String.valueOf(r.get("enterprise_info_id")));
	}

	private JSONObject target(String kind, Map<String, List<String>> opts, JSONObject body, JSONObject user) {
		List<JSONObject> t = targets(kind, opts, body, user);
		return t.isEmpty() ? null : t.get(0);
	}

	private List<JSONObject> targets(String kind, Map<String, List<String>> opts, JSONObject body, JSONObject user) {
		Object id = requestId(kind, opts, body);
		List<String> ids = new ArrayList<>();
		if (id instanceof JSONArray) {
			for (Object o : (JSONArray) id) {
				ids.add(String.valueOf(o));
			}
		} else if (id != null) {
			for (String s : String.valueOf(id).split(",")) {
				ids.add(s.trim());
			}
		}
		List<JSONObject> out = new ArrayList<>();
		String idField = idField(kind);
		for (JSONObject r : new ArrayList<>(p.all(kind))) {
			if (ids.contains(String.valueOf(r.get(idField))) && visible(kind, r, user)) {
				out.add(r);
			}
		}
		return out;
	}

	/** 列表过滤：请求里的各个“…id”字段，记录里有同名字段（忽略下划线与大小写）而值不同的除去；search 为关键字 */
	private List<JSONObject> rows(String kind, Map<String, List<String>> opts, JSONObject body, JSONObject user) {
		JSONObject filters = new JSONObject(true);
		List<String> only = new ArrayList<>();
		for (String s : opts.getOrDefault("only", new ArrayList<>())) {
			for (String f : s.split(",")) {
				only.add(Platform.nk(f));
			}
		}
		for (Map.Entry<String, Object> e : flatDeep(body).entrySet()) {
			String k = Platform.nk(e.getKey());
			Object v = e.getValue();
			if (v instanceof JSONArray || v instanceof JSONObject || Platform.blank(v)) {
				continue;
			}
			String s = String.valueOf(v);
			if ("-1".equals(s) || "0".equals(s)) {
				continue;
			}
			if (only.isEmpty() ? k.endsWith("id") : only.contains(k)) {
				filters.put(k, s);
			}
		}
		if (opts.containsKey("mine") && user != null) {
			filters.put("userid", String.valueOf(user.get("id")));
		}
		String search = null;
		for (String k : new String[]{"search", "serch", "searchTxt", "search_txt", "searchContent"}) {
			Object v = Platform.val(flatDeep(body), k);
			if (v instanceof String && !((String) v).trim().isEmpty()) {
				search = ((String) v).trim();
			}
		}
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : p.all(kind)) {
			if (!visible(kind, r, user)) {
				continue;
			}
			boolean keep = true;
			for (Map.Entry<String, Object> f : filters.entrySet()) {
				Object have = Platform.val(r, f.getKey());
				if (have != null && !(have instanceof JSONArray) && !(have instanceof JSONObject)
						&& !String.valueOf(have).equals(f.getValue())) {
					keep = false;
				}
			}
			if (keep && search != null) {
				keep = JSON.toJSONString(enrich(Platform.copy(r))).contains(search);
			}
			if (keep) {
				out.add(r);
			}
		}
		return out;
	}

	private static JSONObject flatDeep(JSONObject body) {
		JSONObject all = new JSONObject(true);
		all.putAll(body);
		for (Object v : body.values()) {
			if (v instanceof JSONObject) {
				for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) {
					all.putIfAbsent(e.getKey(), e.getValue());
				}
			}
		}
		return all;
	}

	/** 列表：过滤、新的在前（first= 的字段为 1 的更前）、分页（pages/page 从 0 开始，pageNum 从 1 开始，每页 pageSize 或 10 条） */
	private JSONArray list(String kind, Map<String, List<String>> opts, JSONObject body, JSONObject user, boolean page) {
		List<JSONObject> rows = rows(kind, opts, body, user);
		java.util.Collections.reverse(rows);
		for (String f : opts.getOrDefault("first", new ArrayList<>())) {
			rows.sort((a, b) -> (b.getIntValue(f) == 1 ? 1 : 0) - (a.getIntValue(f) == 1 ? 1 : 0));
		}
		if (page) {
			rows = page(rows, body);
		}
		JSONArray arr = new JSONArray();
		for (JSONObject r : rows) {
			arr.add(view(kind, r, opts));
		}
		return arr;
	}

	static <T> List<T> page(List<T> rows, JSONObject body) {
		Integer size = Platform.intOf(Platform.val(body, "pageSize"));
		int n = size == null || size <= 0 ? 10 : size;
		Integer pages = Platform.intOf(Platform.val(body, "pages"));
		if (pages == null) {
			pages = Platform.intOf(body.get("page"));
		}
		if (pages == null) {
			Integer num = Platform.intOf(Platform.val(body, "pageNum"));
			pages = num == null ? null : Math.max(0, num - 1);
		}
		if (pages == null) {
			return rows;
		}
		int from = Math.min(rows.size(), pages * n);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + n)));
	}

	/** 应答用的一条记录：拷贝、补上关联的名称、加上方法要求的别名 */
	private JSONObject view(String kind, JSONObject r, Map<String, List<String>> opts) {
		JSONObject v = enrich(Platform.copy(r));
		v.remove("password");
		if ("goods".equals(kind)) {
			v.putIfAbsent("unit_id", r.get("goods_unit"));
			for (String line : STORAGE_TYPE_LINES) {
				if (line.startsWith(r.get("goods_storage_type_id") + " ")) {
					v.put("goods_storage_type_name", line.substring(line.indexOf(' ') + 1));
				}
			}
		}
		if ("partition".equals(kind)) {
			int plots = 0;
			for (JSONObject t : p.all("tunnel")) {
				plots += String.valueOf(r.get("partitions_id")).equals(String.valueOf(t.get("partitions_id"))) ? 1 : 0;
			}
			v.put("tunnel_info_count", plots);
		}
		if ("question".equals(kind)) {
			JSONArray replies = new JSONArray();
			for (JSONObject rep : p.all("reply")) {
				if (String.valueOf(r.get("help_id")).equals(String.valueOf(rep.get("help_id")))) {
					JSONObject e = new JSONObject(true);
					e.put("harmful_reply_info_id", rep.get("reply_id"));
					e.put("reply_name", rep.get("nickname"));
					e.put("icon", rep.get("icon"));
					e.put("hri_description", rep.get("description"));
					e.put("hri_insert_user", rep.get("user_id"));
					e.put("reply_insert_time", rep.get("insert_time"));
					replies.add(e);
				}
			}
			v.put("replys", replies);
			v.put("reply_num", replies.size());
		}
		if ("expert".equals(kind)) {
			expertCounts(v);
		}
		for (String s : opts.getOrDefault("as", new ArrayList<>())) {
			for (String pair : s.split(",")) {
				String[] ab = pair.split(">");
				Object val = Platform.val(v, ab[0]);
				if (val != null) {
					v.put(ab[1], val);
				}
			}
		}
		return v;
	}

	/** 补上关联记录的名称：田块、种植、基地、分区、作业类型、用户 */
	JSONObject enrich(JSONObject v) {
		Object tunnelId = firstOf(v, "tunnel_info_id", "tunnel_id", "tunnelInfoId");
		JSONObject tunnel = tunnelId == null ? null : p.find("tunnel", "tunnel_info_id", tunnelId);
		if (tunnel != null) {
			v.putIfAbsent("tunnel_name", tunnel.get("tunnel_name"));
			v.putIfAbsent("tunnel_info_id", tunnel.get("tunnel_info_id"));
			v.putIfAbsent("tunnel_id", tunnel.get("tunnel_info_id"));
			v.putIfAbsent("partitions_id", tunnel.get("partitions_id"));
			v.putIfAbsent("plant_env_type_id", tunnel.get("plant_env_type_id"));
		}
		Object plantId = firstOf(v, "real_plant_id", "realPlantId");
		JSONObject plant = plantId == null ? null : p.find("plant", "real_plant_id", plantId);
		if (plant != null) {
			v.putIfAbsent("plant_name", plant.get("plant_name"));
			v.putIfAbsent("plant_id", plant.get("plant_id"));
			v.putIfAbsent("breed_id", plant.get("breed_id"));
			v.putIfAbsent("plant_begin_time", plant.get("plant_begin_time"));
			if (tunnel == null) {
				JSONObject t = p.find("tunnel", "tunnel_info_id", plant.get("tunnel_info_id"));
				if (t != null) {
					v.putIfAbsent("tunnel_name", t.get("tunnel_name"));
					v.putIfAbsent("tunnel_id", t.get("tunnel_info_id"));
				}
			}
		}
		Object cropId = v.get("plant_id");
		String[] crop = crop(cropId);
		if (crop != null) {
			v.putIfAbsent("plant_name", crop[1]);
			v.putIfAbsent("floristics_type", Integer.valueOf(crop[3]));
		}
		String breed = breedName(v.get("breed_id"));
		if (breed != null) {
			v.putIfAbsent("breed_name", breed);
		}
		Object baseId = firstOf(v, "base_id", "baseId");
		JSONObject baseRec = baseId == null ? null : p.find("base", "base_id", baseId);
		if (baseRec != null) {
			v.putIfAbsent("base_name", baseRec.get("base_name"));
		}
		Object parId = firstOf(v, "partitions_id", "partition_id");
		JSONObject par = parId == null ? null : p.find("partition", "partitions_id", parId);
		if (par != null) {
			v.putIfAbsent("partition_name", par.get("name"));
		}
		if (crop != null) {
			v.putIfAbsent("p_name", crop[1]);
		}
		if (v.get("image_infos") instanceof JSONArray && !v.containsKey("image_urls")) {
			JSONArray urls = new JSONArray();
			for (Object i : v.getJSONArray("image_infos")) {
				if (i instanceof JSONObject && ((JSONObject) i).get("image_url") != null) {
					urls.add(((JSONObject) i).get("image_url"));
				}
			}
			v.put("image_urls", urls);
		}
		Object typeId = firstOf(v, "rfid_type_id", "type_id");
		JSONObject type = typeId == null ? null : p.find("optype", "type_id", typeId);
		if (type != null) {
			v.putIfAbsent("type_name", type.get("type_name"));
		}
		return v;
	}

	private static Object firstOf(JSONObject v, String... keys) {
		for (String k : keys) {
			Object o = v.get(k);
			if (!Platform.blank(o) && !"0".equals(String.valueOf(o))) {
				return o;
			}
		}
		return null;
	}

	// ---- 作物目录 ----

	private static String[] crop(Object id) {
		if (Platform.blank(id)) {
			return null;
		}
		for (String line : CROP_LINES) {
			String[] c = line.split(" ");
			if (c[0].equals(String.valueOf(id))) {
				return c;
			}
		}
		return null;
	}

	private static String breedName(Object id) {
		if (Platform.blank(id)) {
			return null;
		}
		for (String line : CROP_LINES) {
			for (String b : line.split(" ")[6].split(",")) {
				String[] nb = b.split(":");
				if (nb[0].equals(String.valueOf(id))) {
					return nb[1];
				}
			}
		}
		return null;
	}

	private static List<String[]> crops(String search) {
		List<String[]> out = new ArrayList<>();
		for (String line : CROP_LINES) {
			String[] c = line.split(" ");
			if (search == null || line.contains(search)) {
				out.add(c);
			}
		}
		return out;
	}

	// ---- 专门处理的方法 ----

	private JSONObject special(String name, String key, String method, JSONObject req, JSONObject user) {
		JSONObject body = flat(req);
		switch (name) {
			case "login":
				return login(Platform.str(req, "username"), Platform.str(req, "passwd"));
			case "register":
				return register(body);
			case "sendCode":
				return sendCode(req, user);
			case "checkCode":
				return p.checkCode(Platform.str(body, "phone"), Platform.str(body, "verify_code"))
						? ok() : fail("3", "验证码错误");
			case "existInvite":
				return existInvite(Platform.str(body, "user_name"));
			case "presence": {
				JSONObject o = ok();
				JSONObject data = new JSONObject(true);
				data.put("flag", p.userByPhone(Platform.str(body, "phoneNumber")) != null);
				o.put("data", data);
				return o;
			}
			case "shortcutLogin":
				return shortcutLogin(body);
			case "recover":
				return recover(body);
			case "resetPassword":
				return resetPassword(body);
			case "changePasswd":
				return changePasswd(body, need(user));
			case "userInfo": {
				JSONObject o = ok();
				o.put("user_info", userInfo(need(user), Platform.str(req, "verify")));
				return o;
			}
			case "userEdit":
				return userEdit(req, body, need(user));
			case "invites":
				return invites(Platform.str(body, "user_name"));
			case "inviteAnswer":
				return inviteAnswer(body);
			case "declineInvites":
				return declineInvites(Platform.str(body, "phone"));
			case "entSetting":
				return entSetting(body, need(user), key);
			case "material": {
				JSONObject o = ok();
				JSONObject m = new JSONObject(true);
				JSONObject e = p.enterprise(need(user));
				m.put("auto_create_material", e == null || !Boolean.FALSE.equals(e.get("auto_create_material")));
				o.put("app_auto_create_material_info", m);
				return o;
			}
			case "farmLimit":
				return farmLimit(need(user));
			case "baseAdd":
				return baseSave(body, need(user), null);
			case "baseUpdate": {
				JSONObject b = p.find("base", "base_id", Platform.val(body, "base_id"));
				if (b == null || !visible("base", b, need(user))) {
					return fail("2", "基地不存在");
				}
				return baseSave(body, user, b);
			}
			case "plots":
				return plots(body, need(user), key);
			case "plotDetail":
				return plotDetail(body, need(user));
			case "parTun":
				return parTun(body, need(user), key);
			case "parTunDevices":
				return parTunItems(body, need(user), "device", "par_tun_deviceArr", "device_arr");
			case "parTunVideos":
				return parTunItems(body, need(user), "video", "par_tun_videoArr", "video_arr");
			case "tunnelCoordinates":
				return tunnelCoordinates(body, need(user));
			case "crops":
				return cropList(key, body);
			case "hisQuestions":
				return hisQuestions(key, body);
			case "joinedGroups":
				return joinedGroups(key, need(user));
			case "applyGroup":
				return applyGroup(body, need(user));
			case "findGroups":
				return findGroups(key, body);
			case "groupsById":
				return groupsById(key, body);
			case "groupMembers":
				return groupMembers(key, body);
			case "trustState":
				return trustState(key, body, need(user));
			case "trustInvite":
				return trustInvite(body, need(user));
			case "trustUpdate":
				return trustUpdate(body, need(user));
			case "trustExperts":
				return trustExperts(key, need(user));
			case "trustBases":
				return trustBases(key, body, need(user));
			case "trustPlots":
				return trustPlots(key, body, need(user));
			case "trustRelieve":
				return trustRelieve(body, need(user));
			case "purchases":
				return purchases(key, body);
			case "purchaseDetail":
				return purchaseDetail(key, body);
			case "quoteAdd":
				return quoteAdd(req, body, need(user));
			case "quotes":
				return quotes(key, body, need(user));
			case "quoteDetail":
				return quoteDetail(key, body, need(user));
			case "sales":
				return sales(key, body, need(user));
			case "saleDetail":
				return saleDetail(key, body, need(user));
			case "topMenu":
				return refList(key, TOP_MENU_LINES, "top_menu_id", "top_menu_name");
			case "standards":
				return refList(key, STANDARD_LINES, "standard_val", "standard_name");
			case "areas":
				return refList(key, AREA_LINES, "prov_val", "prov_name");
			case "units":
				return refList(key, UNIT_LINES, "unit_id", "unit_name");
			case "breeds":
				return breeds(key, body);
			case "classify":
				return classify();
			case "classifySearch":
				return classifySearch(body);
			case "schedule":
				return schedule(body, need(user), key);
			case "goodsSave":
				return goodsSave(method, body, need(user));
			case "storageTypes":
			case "goodsUnits": {
				need(user);
				JSONObject o = ok();
				o.put(key, reference("storageTypes".equals(name) ? STORAGE_TYPE_LINES : GOODS_UNIT_LINES, name));
				return o;
			}
			case "farmAdd":
				return farmAdd(method, req, need(user));
			case "farmEdit":
				return farmEdit(method, req, need(user));
			case "farmList":
				return farmList(req, need(user));
			case "farmOne":
				return farmOne(body, need(user));
			case "planRecord":
				return planRecord(body, need(user));
			case "plantRecords":
				return plantRecords(body, need(user));
			case "home":
				return home(body, need(user));
			case "evaluate":
				return evaluate(body, need(user));
			case "reject":
				return reject(body, need(user));
			case "publish":
				return publish(body, need(user));
			case "similar":
				return similar(req, need(user));
			case "farmPush":
				return farmPush(body, need(user));
			case "farmPushInfo":
				return farmPushInfo(body, need(user));
			case "periodInfo":
				return periodInfo(body, need(user));
			case "batchPlants":
				return batchPlants(body, need(user));
			case "batchSave":
				return batchSave(req, need(user));
			case "copyList":
				return copyList(body, need(user));
			case "copySave":
				return copySave(req, need(user));
			case "farmers":
				return farmers(need(user));
			case "keepers":
				return keepers(need(user));
			case "farmerManage":
				return farmerManage(need(user));
			case "farmerEdit":
				return farmerEdit(body, need(user));
			case "farmerCount": {
				// invoke_message：-1 还可以邀请；已达人数上限时为“人数,0”
				JSONObject e = p.enterprise(need(user));
				int count = members(user).size();
				int limit = e == null ? 0 : e.getIntValue("farmer_num");
				JSONObject o = ok();
				o.put("invoke_message", count < limit ? "-1" : count + ",0");
				return o;
			}
			case "insertUsers":
				return recordUsers(need(user), "insert_user", "insert_user_info_array", "insert_user_id", "insert_user_name");
			case "operateUsers":
				return recordUsers(need(user), "farmer_infos", "operate_user_info_array", "Operate_user_id", "Operate_user_name");
			case "member":
				return member(body);
			case "patrolFarmers":
				return patrolFarmers(need(user));
			case "patrolTunnels":
				return patrolTunnels(body, need(user));
			case "patrol":
				return patrol.handle(method, req, need(user));
			case "sensor":
				return sensors.handle(method, req, need(user));
			case "inputs":
				return inputs(body, need(user));
			case "harvestSettings": {
				JSONObject o = ok();
				JSONObject s = new JSONObject(true);
				for (String k : new String[]{"harvest_storage_enable", "harvest_earth_check", "harvest_price_check",
						"harvest_level_check", "harvest_outstock_check", "harvest_dish_check", "harvest_tare_check",
						"harvest_cars_check", "harvest_operator_check", "harvest_hivesttime_check", "harvest_site_check",
						"harvest_method_check", "harvest_hivester_check"}) {
					JSONObject e = p.enterprise(need(user));
					s.put(k, e != null && e.containsKey(k) ? e.get(k) : 1);
				}
				o.put("harvest_settings", s);
				return o;
			}
			case "preHarvest":
				return preHarvest(body, need(user));
			case "harvests":
				return harvests(req, body, need(user), key);
			case "harvestDay":
				return harvestDay(body, need(user), key);
			case "tunnelYield":
				return tunnelYield(body, need(user));
			case "goodsCode": {
				JSONObject o = ok();
				o.put("goods_info_code", String.format("G%06d", p.all("goods").size() + 1));
				return o;
			}
			case "analysis":
				return analysis(body, need(user));
			case "analysisFilters":
				return analysisFilters(body, need(user));
			case "farmingCost":
				return AnalysisCost.answer(this, p, body, need(user));
			case "pushSettings":
				return pushSettings(body, need(user));
			case "pushSettingsSave":
				return pushSettingsSave(body, need(user));
			case "sign":
				return sign(need(user));
			case "points": {
				JSONObject o = ok();
				JSONObject info = new JSONObject(true);
				info.put("today_points_num", todaySigned(need(user)) ? 5 : 0);
				info.put("surplus_points", user.getIntValue("points"));
				o.put("user_points_info", info);
				return o;
			}
			case "convert":
				return convert(body, need(user));
			case "defaultAddress":
				return defaultAddress(body, need(user));
			case "homepage":
				return homepage(body, need(user));
			case "homepageState":
				return homepageState(method, body, need(user));
			case "newsCount":
				return newsCount(body, need(user));
			case "newsList":
				return newsList(body, need(user));
			case "newsRead": {
				for (JSONObject n : news(need(user), Platform.intOf(Platform.val(body, "site_news_type")))) {
					n.put("reads_state", 1);
				}
				return ok();
			}
			case "newsDelete": {
				for (JSONObject n : news(need(user), null)) {
					if (n.getIntValue("reads_state") == 1) {
						p.remove("news", n);
					}
				}
				return ok();
			}
			case "newsSettings": {
				JSONObject u = need(user);
				JSONObject s = new JSONObject(true);
				s.putAll(body);
				u.put("site_user_state", s);
				return ok();
			}
			case "weather":
				return weather(method, body, need(user));
			case "products":
				return products(body);
			case "convertList":
				return convertList(body, need(user));
			case "markets":
				return markets();
			case "marketPrices":
				return marketPrices(body);
			case "marketDetail":
				return marketDetail(body);
			case "diseaseMenu":
				return diseaseMenu();
			case "diseaseClassify":
				return diseaseClassify(body);
			case "diseaseVariety":
			case "diseaseSearch":
				return diseaseList(name, body);
			case "diseaseDetail":
				return diseaseDetail(body);
			case "diseaseCrops":
				return diseaseCrops();
			case "fertilizerDetail": {
				for (JSONObject r : p.all("fertilizer")) {
					if (String.valueOf(r.get("plant_id")).equals(Platform.str(body, "plant_id"))) {
						JSONObject o = ok();
						o.put("soil_fertilize_info_detail", Platform.copy(r));
						return o;
					}
				}
				return ok();
			}
			case "agrotechClassify":
				return agrotechClassify();
			case "playNum":
				return playNum(body);
			default:
				return fail("1001", "未知的接口：" + method);
		}
	}

	// ---- 账号 ----

	private JSONObject login(String username, String passwd) {
		JSONObject u = p.userByPhone(username);
		if (u == null) {
			return fail("1", "该账号尚未注册");
		}
		if (passwd == null || !passwd.equals(u.getString("password"))) {
			return fail("2", "用户名或密码错误");
		}
		String verify = p.newSession(u);
		JSONObject o = ok();
		o.put("invoke_message", "登录成功");
		o.put("user_info", userInfo(u, verify));
		return o;
	}

	/** 登录应答里的用户信息（bean.UserInfo 的字段），企业设置随企业保存 */
	JSONObject userInfo(JSONObject u, String verify) {
		JSONObject e = p.enterprise(u);
		JSONObject i = new JSONObject(true);
		i.put("id", u.get("id"));
		i.put("verify", verify);
		i.put("nickname", u.get("nickname"));
		i.put("phone", u.get("phone"));
		i.put("email", u.get("email"));
		i.put("age", u.get("age"));
		i.put("icon", u.get("icon"));
		i.put("level_id", 1);
		i.put("farmer_type", Integer.valueOf(1).equals(u.get("is_sole_manager")) ? 1 : 2);
		i.put("is_sole_manager", u.get("is_sole_manager"));
		i.put("role_keys", u.get("roles"));
		i.put("easemob_user_name", u.get("easemob_user_name"));
		i.put("easemob_user_pwd", u.get("easemob_user_pwd"));
		i.put("app_help_tips", false);
		i.put("app_perfect_information_state", 1);
		i.put("img_exist", !p.all("certification").isEmpty() && hasCertification(u));
		i.put("exist_resume_service", 1);
		i.put("fk_community_id", u.get("fk_community_id"));
		i.put("site_user_state", newsSettings(u));
		if (e != null) {
			i.put("enterprise_info_id", e.get("enterprise_info_id"));
			i.put("enterprise_info_name", e.get("enterprise_info_name"));
			i.put("enterprise_info_contact", e.get("enterprise_info_contact"));
			i.put("enterprise_info_email", e.get("enterprise_info_email"));
			i.put("enterprise_info_status", 1);
			i.put("enterprise_info_auth", certified(u) ? 1 : hasCertification(u) ? 0 : -1);
			i.put("farm_num", e.get("farm_num"));
			for (String k : new String[]{"farm_plat_checked", "work_time_checked", "farmer_checked", "inputs_info_checked",
					"cost_checked", "environment_checked", "sounds_checked", "imageChecked", "videoChecked",
					"instrumentChecked", "agriculturalExamination", "auto_create_material", "auto_create_commodity"}) {
				i.put(k, e.get(k));
			}
		}
		return i;
	}

	/** 平台审核通过（audit_state 为 1）的企业认证 */
	private boolean certified(JSONObject u) {
		for (JSONObject c : p.all("certification")) {
			if (String.valueOf(u.get("enterprise_info_id")).equals(String.valueOf(c.get("enterprise_info_id")))
					&& Integer.valueOf(1).equals(Platform.intOf(c.get("audit_state")))) {
				return true;
			}
		}
		return false;
	}

	private boolean hasCertification(JSONObject u) {
		for (JSONObject c : p.all("certification")) {
			if (String.valueOf(u.get("enterprise_info_id")).equals(String.valueOf(c.get("enterprise_info_id")))) {
				return true;
			}
		}
		return false;
	}

	private JSONObject register(JSONObject body) {
		String phone = Platform.str(body, "phone");
		String password = Platform.str(body, "password");
		if (Platform.blank(phone) || Platform.blank(password)) {
			return fail("3", "手机号和密码不能为空");
		}
		if (!p.checkCode(phone, Platform.str(body, "verify_code"))) {
			return fail("3", "验证码错误");
		}
		if (p.userByPhone(phone) != null) {
			return fail("3", "该手机号已注册");
		}
		JSONObject u = p.createUser(phone.trim(), password, null, Platform.str(body, "company"));
		u.put("province", Platform.val(body, "province"));
		u.put("city", Platform.val(body, "city"));
		u.put("districts", Platform.val(body, "districts"));
		JSONObject o = ok();
		o.put("invoke_message", "注册成功");
		return o;
	}

	private JSONObject sendCode(JSONObject req, JSONObject user) {
		Object phones = req.get("phone");
		List<String> list = new ArrayList<>();
		if (phones instanceof JSONArray) {
			for (Object o : (JSONArray) phones) {
				list.add(String.valueOf(o).trim());
			}
		} else if (!Platform.blank(phones)) {
			list.add(String.valueOf(phones).trim());
		}
		if (list.isEmpty()) {
			return fail("3", "请输入手机号");
		}
		JSONObject invited = req.getJSONObject("invited_info");
		int sent = 0;
		int repeated = 0;
		for (String phone : list) {
			p.sendCode(phone);
			if (invited != null) {
				// 邀请加入农场：给每个手机号留一条邀请；同一基地还没答复的邀请不再重复
				JSONObject inviter = need(user);
				boolean pending = false;
				for (JSONObject i : pendingInvites(phone)) {
					pending |= String.valueOf(Platform.val(invited, "base_id")).equals(String.valueOf(i.get("base_id")))
							&& String.valueOf(inviter.get("enterprise_info_id")).equals(String.valueOf(i.get("enterprise_info_id")));
				}
				if (pending) {
					repeated++;
					continue;
				}
				sent++;
				JSONObject inv = new JSONObject(true);
				inv.put("invite_id", p.newId());
				inv.put("invited_user_name", phone);
				inv.put("enterprise_info_id", inviter.get("enterprise_info_id"));
				inv.put("base_id", Platform.val(invited, "base_id"));
				inv.put("base_name", Platform.val(invited, "base_name"));
				inv.put("invited_user_id", inviter.get("id"));
				inv.put("nickname", inviter.get("nickname"));
				inv.put("invited_use_ico", inviter.get("icon"));
				JSONObject b = p.find("base", "base_id", Platform.val(invited, "base_id"));
				if (b != null) {
					inv.put("base_area", b.get("mu_number"));
					inv.put("base_image", b.get("static_picture"));
				}
				inv.put("state", 0);
				inv.put("insert_time", System.currentTimeMillis());
				p.add("invite", inv);
			}
		}
		JSONObject o = ok();
		if (invited != null) {
			// 邀请的应答：“发出的条数,已邀请过的条数”
			o.put("invoke_message", sent + "," + repeated);
		}
		return o;
	}

	private List<JSONObject> pendingInvites(String phone) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject i : p.all("invite")) {
			if (phone != null && phone.trim().equals(i.getString("invited_user_name")) && i.getIntValue("state") == 0) {
				out.add(i);
			}
		}
		return out;
	}

	private JSONObject existInvite(String phone) {
		JSONObject o = ok();
		o.put("exist_invited", p.userByPhone(phone) != null ? 2 : pendingInvites(phone).isEmpty() ? 0 : 1);
		return o;
	}

	private JSONObject invites(String phone) {
		JSONObject o = ok();
		JSONArray arr = new JSONArray();
		for (JSONObject i : pendingInvites(phone)) {
			JSONObject v = Platform.copy(i);
			v.put("being_invited_user_id", p.userByPhone(phone) == null ? null : p.userByPhone(phone).get("id"));
			arr.add(v);
		}
		o.put("invite_info_array", arr);
		return o;
	}

	/** 接受（state=1）或拒绝邀请；手机号未注册时凭验证码与密码注册进邀请方的企业 */
	private JSONObject inviteAnswer(JSONObject body) {
		JSONObject inv = p.find("invite", "invite_id", Platform.val(body, "invited_info_id"));
		String phone = Platform.str(body, "phone");
		if (inv == null || phone == null || !phone.trim().equals(inv.getString("invited_user_name"))) {
			return fail("2", "邀请不存在");
		}
		int state = Platform.intOf(Platform.val(body, "state")) == null ? 0 : Platform.intOf(Platform.val(body, "state"));
		if (state == 1) {
			JSONObject u = p.userByPhone(phone);
			if (u == null) {
				String password = Platform.str(body, "password");
				if (Platform.blank(password)) {
					return fail("3", "请设置密码");
				}
				if (Platform.val(body, "verify_code") != null && !p.checkCode(phone, Platform.str(body, "verify_code"))) {
					return fail("3", "验证码错误");
				}
				u = p.createUser(phone.trim(), password, inv.getInteger("enterprise_info_id"), null);
			} else {
				u.put("enterprise_info_id", inv.get("enterprise_info_id"));
				u.put("roles", JSON.toJSON(Platform.FARMER_ROLES));
				u.put("is_sole_manager", 0);
			}
			u.put("base_id", inv.get("base_id"));
			inv.put("state", 1);
		} else {
			inv.put("state", 2);
		}
		inviteNews(inv);
		return ok();
	}

	private JSONObject declineInvites(String phone) {
		for (JSONObject i : pendingInvites(phone)) {
			i.put("state", 2);
			inviteNews(i);
		}
		return ok();
	}

	/** 邀请有了答复，告诉邀请人（农场重要事件） */
	private void inviteNews(JSONObject inv) {
		String who = inv.getString("invited_user_name");
		String base = inv.getString("base_name");
		if (inv.getIntValue("state") == 1) {
			postNews(inv.get("invited_user_id"), 193, "新成员加入", who + " 接受邀请，加入了'" + base + "'");
		} else {
			postNews(inv.get("invited_user_id"), 193, "邀请被拒绝", who + " 拒绝了加入'" + base + "'的邀请");
		}
	}

	private JSONObject shortcutLogin(JSONObject body) {
		String phone = Platform.str(body, "phone");
		JSONObject u = p.userByPhone(phone);
		if (u == null) {
			return fail("1", "该手机号未注册");
		}
		if (!p.checkCode(phone, Platform.str(body, "verify_code"))) {
			return fail("3", "验证码错误");
		}
		JSONObject o = ok();
		JSONObject data = new JSONObject(true);
		data.put("name", u.get("phone"));
		data.put("password", u.get("password"));
		o.put("data", data);
		return o;
	}

	private JSONObject recover(JSONObject body) {
		String phone = Platform.str(body, "phone");
		if (p.userByPhone(phone) == null) {
			return fail("1", "该手机号未注册");
		}
		if (!p.checkCode(phone, Platform.str(body, "verify_code"))) {
			return fail("3", "验证码错误");
		}
		p.setRecovering(phone.trim(), true);
		return ok();
	}

	private JSONObject resetPassword(JSONObject body) {
		String phone = Platform.str(body, "phone");
		JSONObject u = p.userByPhone(phone);
		if (u == null || !p.isRecovering(phone.trim())) {
			return fail("3", "请先验证手机号");
		}
		if (Platform.blank(Platform.val(body, "password"))) {
			return fail("3", "密码不能为空");
		}
		u.put("password", Platform.str(body, "password"));
		p.setRecovering(phone.trim(), false);
		p.dropSessions(u);
		return ok();
	}

	private JSONObject changePasswd(JSONObject body, JSONObject u) {
		if (!String.valueOf(Platform.val(body, "old_passwd")).equals(u.getString("password"))) {
			return fail("3", "原密码错误");
		}
		if (Platform.blank(Platform.val(body, "new_passwd"))) {
			return fail("3", "新密码不能为空");
		}
		u.put("password", Platform.str(body, "new_passwd"));
		p.dropSessions(u);
		return ok();
	}

	private JSONObject userEdit(JSONObject req, JSONObject body, JSONObject u) {
		for (String k : new String[]{"nickname", "email", "age"}) {
			if (body.containsKey(k)) {
				u.put(k, body.get(k));
			}
		}
		Object data = Platform.val(body, "data");
		if (data instanceof String && !((String) data).isEmpty()) {
			JSONObject f = new JSONObject();
			f.put("file_byte", data);
			f.put("suffix", Platform.str(body, "suffix"));
			p.storeInlineFiles(f, base);
			if (f.get("url") != null) {
				u.put("icon", f.get("url"));
			}
		} else if (body.get("icon") instanceof String) {
			u.put("icon", body.get("icon"));
		}
		JSONObject o = ok();
		o.put("user_info", userInfo(u, Platform.str(req, "verify")));
		return o;
	}

	// ---- 消息中心 ----

	/** 消息类型：192 农场广播 193 农场重要事件 194 农场异常信息 196 服务提醒 197 关注提醒，及各自的开关 */
	private static final int[] NEWS_TYPES = {192, 193, 194, 196, 197};
	private static final String[] NEWS_SWITCHES = {"farm_radio", "farm_important_events", "farm_exception_information",
			"farm_service_alert", "farm_follow_alert"};

	/** 给用户发一条站内消息（未读） */
	private void postNews(Object userId, int type, String title, String content) {
		if (userId == null) {
			return;
		}
		JSONObject n = new JSONObject(true);
		n.put("id", p.newId());
		n.put("user_id", userId);
		n.put("site_news_type", type);
		n.put("title", title);
		n.put("content", content);
		n.put("reads_state", 0);
		n.put("insert_time", System.currentTimeMillis());
		p.add("news", n);
	}

	/** 用户的消息，旧的在前；type 为空时为全部类型 */
	private List<JSONObject> news(JSONObject user, Integer type) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject n : new ArrayList<>(p.all("news"))) {
			if (String.valueOf(user.get("id")).equals(String.valueOf(n.get("user_id")))
					&& (type == null || type.equals(n.getInteger("site_news_type")))) {
				out.add(n);
			}
		}
		return out;
	}

	private int unread(JSONObject user, int type) {
		int count = 0;
		for (JSONObject n : news(user, type)) {
			count += n.getIntValue("reads_state") == 0 ? 1 : 0;
		}
		return count;
	}

	/** 用户的消息开关（没设置过的开着）和开着的类型里的未读总数（登录应答的 site_user_state） */
	private JSONObject newsSettings(JSONObject u) {
		JSONObject saved = u.getJSONObject("site_user_state");
		JSONObject s = new JSONObject(true);
		int count = 0;
		for (int i = 0; i < NEWS_TYPES.length; i++) {
			Integer on = saved == null ? null : Platform.intOf(saved.get(NEWS_SWITCHES[i]));
			s.put(NEWS_SWITCHES[i], on == null ? 1 : on);
			count += on == null || on == 1 ? unread(u, NEWS_TYPES[i]) : 0;
		}
		s.put("site_news_count", count);
		return s;
	}

	/** 各类型的未读数与最新一条；site_type_arr 为请求的类型（没有时按用户的开关），总未读数只算这些类型 */
	private JSONObject newsCount(JSONObject body, JSONObject u) {
		Object wanted = Platform.val(body, "site_type_arr");
		JSONObject settings = newsSettings(u);
		JSONArray arr = new JSONArray();
		int count = 0;
		for (int i = 0; i < NEWS_TYPES.length; i++) {
			int type = NEWS_TYPES[i];
			boolean on = wanted instanceof JSONArray ? ((JSONArray) wanted).contains(type) : settings.getIntValue(NEWS_SWITCHES[i]) == 1;
			List<JSONObject> list = news(u, type);
			int unread = on ? unread(u, type) : 0;
			count += unread;
			JSONObject c = new JSONObject(true);
			c.put("site_news_type", type);
			c.put("type_count", unread > 0 ? unread : null);
			if (on && !list.isEmpty()) {
				JSONObject last = list.get(list.size() - 1);
				c.put("content", last.get("content"));
				c.put("insert_time", last.get("insert_time"));
			}
			arr.add(c);
		}
		JSONObject c = new JSONObject(true);
		c.put("site_newstype_count_arr", arr);
		c.put("site_news_count", count);
		JSONObject o = ok();
		o.put("site_news_countandinfo", c);
		return o;
	}

	/** 一个类型的消息，新的在前，每页 10 条，pageNum 从 0 开始 */
	private JSONObject newsList(JSONObject body, JSONObject u) {
		List<JSONObject> list = news(u, Platform.intOf(Platform.val(body, "site_news_type")));
		java.util.Collections.reverse(list);
		Integer num = Platform.intOf(Platform.val(body, "pageNum"));
		int from = Math.min(list.size(), (num == null ? 0 : Math.max(0, num)) * 10);
		JSONArray arr = new JSONArray();
		for (JSONObject n : list.subList(from, Math.min(list.size(), from + 10))) {
			JSONObject v = Platform.copy(n);
			v.remove("user_id");
			arr.add(v);
		}
		JSONObject o = ok();
		o.put("site_news_typeArrinfo", arr);
		return o;
	}

	// ---- 企业与农户 ----

	private List<JSONObject> members(JSONObject user) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject u : p.all("user")) {
			if (String.valueOf(u.get("enterprise_info_id")).equals(String.valueOf(user.get("enterprise_info_id")))) {
				out.add(u);
			}
		}
		return out;
	}

	private JSONObject entSetting(JSONObject body, JSONObject user, String key) {
		JSONObject e = p.enterprise(user);
		if (e == null) {
			return fail("2", "企业不存在");
		}
		for (Map.Entry<String, Object> x : body.entrySet()) {
			if (x.getValue() != null && !(x.getValue() instanceof JSONArray)) {
				e.put(x.getKey(), x.getValue());
			}
		}
		JSONObject o = ok();
		if (key != null) {
			o.put(key, new JSONArray());
		}
		return o;
	}

	private JSONObject farmLimit(JSONObject user) {
		JSONObject e = p.enterprise(user);
		JSONObject o = ok();
		JSONObject n = new JSONObject(true);
		n.put("farm_num", e == null ? 0 : e.getIntValue("farm_num"));
		n.put("farm_exist_num", rows("base", new HashMap<>(), new JSONObject(), user).size());
		o.put("farm_num", n);
		return o;
	}

	private JSONObject farmers(JSONObject user) {
		JSONObject o = ok();
		JSONArray arr = new JSONArray();
		for (JSONObject u : members(user)) {
			JSONObject f = new JSONObject(true);
			f.put("farmer_id", u.get("id"));
			f.put("farmer_name", farmerName(u));
			f.put("farmer_icon", u.get("icon"));
			f.put("base_id", u.get("base_id") == null ? null : String.valueOf(u.get("base_id")));
			arr.add(f);
		}
		o.put("farmer_infos", arr);
		return o;
	}

	static String farmerName(JSONObject u) {
		Object remark = u.get("farmer_name_remark");
		return !Platform.blank(remark) ? String.valueOf(remark) : u.getString("nickname");
	}

	private JSONObject keepers(JSONObject user) {
		JSONObject o = ok();
		JSONArray arr = new JSONArray();
		for (JSONObject u : members(user)) {
			JSONObject f = new JSONObject(true);
			f.put("enterprise_info_id", u.get("enterprise_info_id"));
			f.put("farmer_id", u.get("id"));
			f.put("farmer_name", farmerName(u));
			arr.add(f);
		}
		o.put("farmer_infos", arr);
		return o;
	}

	/** 人员管理：按基地、按类型（1 农事宝邀请用户 2 基地负责人，与编辑人员页的角色一致）分组 */
	private JSONObject farmerManage(JSONObject user) {
		JSONObject o = ok();
		JSONArray arr = new JSONArray();
		List<JSONObject> bases = rows("base", new HashMap<>(), new JSONObject(), user);
		List<Object> baseIds = new ArrayList<>();
		for (JSONObject b : bases) {
			baseIds.add(b.get("base_id"));
		}
		baseIds.add(null);
		for (Object baseId : baseIds) {
			JSONObject g = new JSONObject(true);
			JSONObject b = baseId == null ? null : p.find("base", "base_id", baseId);
			g.put("base_id", baseId);
			g.put("base_name", b == null ? "未分配基地" : b.get("base_name"));
			JSONArray types = new JSONArray();
			for (int type = 1; type <= 2; type++) {
				JSONObject t = new JSONObject(true);
				t.put("type_id", type);
				t.put("type_name", type == 1 ? "农事宝邀请用户" : "基地负责人");
				JSONArray people = new JSONArray();
				for (JSONObject u : members(user)) {
					int ut = u.getInteger("farmer_type") != null ? u.getIntValue("farmer_type")
							: Integer.valueOf(1).equals(u.get("is_sole_manager")) ? 2 : 1;
					Object ub = u.get("base_id");
					boolean inBase = baseId == null ? ub == null || p.find("base", "base_id", ub) == null
							: String.valueOf(baseId).equals(String.valueOf(ub));
					if (ut == type && inBase) {
						JSONObject f = new JSONObject(true);
						f.put("farmer_name", farmerName(u));
						f.put("farmer_picture", u.get("icon"));
						f.put("farmer_info_id", u.get("id"));
						f.put("is_invited_role", Integer.valueOf(1).equals(u.get("is_sole_manager")) ? 0 : 1);
						people.add(f);
					}
				}
				t.put("farmer_info_arr", people);
				types.add(t);
			}
			g.put("farmer_types_arr", types);
			if (baseId != null || !((JSONObject) types.get(0)).getJSONArray("farmer_info_arr").isEmpty()
					|| !((JSONObject) types.get(1)).getJSONArray("farmer_info_arr").isEmpty()) {
				arr.add(g);
			}
		}
		o.put("farmer_info_arr", arr);
		return o;
	}

	private JSONObject farmerEdit(JSONObject body, JSONObject user) {
		JSONObject u = p.user(Platform.val(body, "farmer_info_id"));
		if (u == null || !String.valueOf(u.get("enterprise_info_id")).equals(String.valueOf(user.get("enterprise_info_id")))) {
			return fail("2", "人员不存在");
		}
		if (body.containsKey("farmer_name_remark")) {
			u.put("farmer_name_remark", body.get("farmer_name_remark"));
		}
		if (body.containsKey("base_id")) {
			u.put("base_id", body.get("base_id"));
		}
		if (body.get("farmer_type") != null) {
			u.put("farmer_type", Platform.intOf(body.get("farmer_type")));
		}
		JSONObject o = farmerManage(user);
		return o;
	}

	private JSONObject recordUsers(JSONObject user, String field, String key, String idKey, String nameKey) {
		Map<String, JSONObject> seen = new LinkedHashMap<>();
		for (JSONObject r : rows("farm", new HashMap<>(), new JSONObject(), user)) {
			Object v = r.get(field);
			List<Object> ids = new ArrayList<>();
			if (v instanceof JSONArray) {
				ids.addAll((JSONArray) v);
			} else if (v != null) {
				ids.add(v);
			}
			for (Object id : ids) {
				JSONObject u = p.user(id instanceof JSONObject ? ((JSONObject) id).get("farmer_id") : id);
				if (u != null && !seen.containsKey(String.valueOf(u.get("id")))) {
					JSONObject e = new JSONObject(true);
					e.put(idKey, String.valueOf(u.get("id")));
					e.put(nameKey, farmerName(u));
					seen.put(String.valueOf(u.get("id")), e);
				}
			}
		}
		JSONObject o = ok();
		o.put(key, new JSONArray(new ArrayList<>(seen.values())));
		return o;
	}

	private JSONObject member(JSONObject body) {
		JSONObject u = p.user(Platform.val(body, "user_id"));
		if (u == null) {
			return fail("2", "用户不存在");
		}
		JSONObject o = ok();
		JSONObject m = new JSONObject(true);
		m.put("user_id", u.get("id"));
		m.put("nickname", u.get("nickname"));
		m.put("phone", u.get("phone"));
		m.put("user_icon", u.get("icon"));
		m.put("huan_xin_id", u.get("easemob_user_name"));
		// 经过平台专家认证的用户来源为 1
		m.put("source", p.find("expert", "expert_id", u.get("id")) != null ? 1 : 0);
		m.put("enterprise_info_id", u.get("enterprise_info_id"));
		JSONObject e = p.enterprise(u);
		m.put("enterprise_name", e == null ? null : e.get("enterprise_info_name"));
		o.put("member_info", m);
		return o;
	}

	// ---- 问答、群组、托管、供求 ----

	/** 某人（user_id）提的问题和回答过的问题，新的在前、分页 */
	private JSONObject hisQuestions(String key, JSONObject body) {
		String who = Platform.str(body, "user_id");
		List<Object> answered = new ArrayList<>();
		for (JSONObject r : p.all("reply")) {
			if (String.valueOf(r.get("user_id")).equals(who)) {
				answered.add(String.valueOf(r.get("help_id")));
			}
		}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject q : p.all("question")) {
			if (String.valueOf(q.get("user_id")).equals(who) || answered.contains(String.valueOf(q.get("help_id")))) {
				rows.add(0, q);
			}
		}
		JSONArray arr = new JSONArray();
		for (JSONObject q : page(rows, body)) {
			arr.add(view("question", q, new HashMap<>()));
		}
		JSONObject o = ok();
		o.put(key, arr);
		return o;
	}

	// 群组：平台录入的聊天群（chatgroup：group_id、group_name、owner 群主聊天账号、type_id、type_name、members 成员聊天账号）

	private static String me(JSONObject user) {
		return String.valueOf(user.get("easemob_user_name"));
	}

	/** 群成员的聊天账号，群主在前 */
	private static List<String> membersOf(JSONObject g) {
		List<String> all = new ArrayList<>();
		all.add(String.valueOf(g.get("owner")));
		if (g.get("members") instanceof JSONArray) {
			for (Object m : g.getJSONArray("members")) {
				if (!all.contains(String.valueOf(m))) {
					all.add(String.valueOf(m));
				}
			}
		}
		return all;
	}

	/** 聊天账号对应的名称：认证专家用认证名称，否则用昵称 */
	private String nameOf(String huanxin) {
		JSONObject e = p.find("expert", "easemob_user_name", huanxin);
		if (e != null) {
			Object n = firstOf(e, "expert_name", "service_providers_name", "service_agencies_name");
			if (n != null) {
				return String.valueOf(n);
			}
		}
		JSONObject u = p.find("user", "easemob_user_name", huanxin);
		return u == null ? null : u.getString("nickname");
	}

	/** 一个群，字段同时满足群列表、搜索结果和“他的群组”各自的读法 */
	private JSONObject groupView(JSONObject g) {
		JSONObject v = Platform.copy(g);
		v.remove("members");
		String owner = String.valueOf(g.get("owner"));
		JSONObject u = p.find("user", "easemob_user_name", owner);
		JSONObject e = p.find("expert", "easemob_user_name", owner);
		v.put("group_owner", owner);
		v.put("user_id", owner);
		v.put("expert_id", e == null ? null : String.valueOf(e.get("expert_id")));
		v.put("owner_name", nameOf(owner));
		v.put("owner_icon", u == null ? null : u.get("icon"));
		v.put("owner_authentication_type", e == null ? "0" : String.valueOf(e.get("expert_authentication_type")));
		v.put("affiliations_count", membersOf(g).size());
		v.putIfAbsent("group_publics", 0);
		v.putIfAbsent("publics", v.get("group_publics"));
		v.put("group_public", String.valueOf(v.get("group_publics")));
		return v;
	}

	/** 我的群组（群主或成员）与其余的推荐群组 */
	private JSONObject joinedGroups(String key, JSONObject user) {
		JSONArray mine = new JSONArray();
		JSONArray others = new JSONArray();
		for (JSONObject g : p.all("chatgroup")) {
			(membersOf(g).contains(me(user)) ? mine : others).add(groupView(g));
		}
		JSONObject info = new JSONObject(true);
		info.put("owwner_group_list", mine);
		info.put("recommend_group_list", others);
		JSONObject o = ok();
		o.put(key, info);
		return o;
	}

	/** 申请入群：聊天服务即时同意，平台同时记下成员 */
	private JSONObject applyGroup(JSONObject body, JSONObject user) {
		JSONObject g = p.find("chatgroup", "group_id", Platform.val(body, "group_id"));
		if (g == null) {
			return fail("2", "群组不存在");
		}
		if (membersOf(g).contains(me(user))) {
			return fail("3", "您已是该群成员");
		}
		synchronized (p) {
			if (!(g.get("members") instanceof JSONArray)) {
				g.put("members", new JSONArray());
			}
			g.getJSONArray("members").add(me(user));
		}
		return ok();
	}

	/** 按群类型与群名查找 */
	private JSONObject findGroups(String key, JSONObject body) {
		Integer type = Platform.intOf(Platform.val(body, "chat_group_type_id"));
		String name = Platform.str(body, "group_name");
		JSONArray arr = new JSONArray();
		for (JSONObject g : p.all("chatgroup")) {
			if ((type == null || type.equals(Platform.intOf(g.get("type_id"))))
					&& (Platform.blank(name) || String.valueOf(g.get("group_name")).contains(name.trim()))) {
				JSONObject v = groupView(g);
				v.put("group_id", String.valueOf(g.get("group_id")));
				arr.add(v);
			}
		}
		JSONObject o = ok();
		o.put(key, arr);
		return o;
	}

	private JSONObject groupsById(String key, JSONObject body) {
		JSONArray arr = new JSONArray();
		Object ids = Platform.val(body, "group_ids");
		if (ids instanceof JSONArray) {
			for (Object id : (JSONArray) ids) {
				JSONObject g = p.find("chatgroup", "group_id", id);
				if (g != null) {
					JSONObject v = groupView(g);
					v.put("group_id", String.valueOf(g.get("group_id")));
					arr.add(v);
				}
			}
		}
		JSONObject o = ok();
		o.put(key, arr);
		return o;
	}

	private JSONObject groupMembers(String key, JSONObject body) {
		JSONObject g = p.find("chatgroup", "group_id", Platform.val(body, "group_id"));
		if (g == null) {
			return fail("2", "群组不存在");
		}
		JSONArray arr = new JSONArray();
		for (String m : membersOf(g)) {
			JSONObject u = p.find("user", "easemob_user_name", m);
			JSONObject e = p.find("expert", "easemob_user_name", m);
			JSONObject v = new JSONObject(true);
			v.put("huan_xin_id", m);
			v.put("nickname", nameOf(m));
			v.put("phone", u == null ? null : u.get("phone"));
			v.put("user_icon", u == null ? null : u.get("icon"));
			v.put("expert_authentication_type", e == null ? 0 : e.get("expert_authentication_type"));
			arr.add(v);
		}
		JSONObject o = ok();
		o.put(key, arr);
		return o;
	}

	/** 专家的群组、回答数由平台的群与回答算出 */
	private void expertCounts(JSONObject v) {
		String huanxin = String.valueOf(firstOf(v, "easemob_user_name", "expert_id"));
		StringBuilder ids = new StringBuilder();
		int groups = 0;
		for (JSONObject g : p.all("chatgroup")) {
			if (membersOf(g).contains(huanxin)) {
				ids.append(ids.length() > 0 ? "," : "").append(g.get("group_id"));
				groups++;
			}
		}
		int answers = 0;
		for (JSONObject r : p.all("reply")) {
			if (String.valueOf(r.get("user_id")).equals(String.valueOf(v.get("expert_id")))) {
				answers++;
			}
		}
		v.put("group_ids", groups == 0 ? null : ids.toString());
		v.put("group_count", groups);
		v.put("question_answer_num", answers);
	}

	// 托管：本企业把田块托管给专家（trusteeship：trusteeship_user_id 专家账号、base_id、tunnel_info_id）

	private List<JSONObject> trusts(JSONObject user, Object expert, Object baseId) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject t : rows("trusteeship", new HashMap<>(), new JSONObject(), user)) {
			if ((expert == null || String.valueOf(expert).equals(String.valueOf(t.get("trusteeship_user_id"))))
					&& (baseId == null || String.valueOf(baseId).equals(String.valueOf(t.get("base_id"))))) {
				out.add(t);
			}
		}
		return out;
	}

	/** 能否向该专家申请托管：已有托管关系的不能再申请（1 能，0 不能） */
	private JSONObject trustState(String key, JSONObject body, JSONObject user) {
		JSONObject r = new JSONObject(true);
		r.put("invite_apply_state", trusts(user, Platform.val(body, "trusteeship_user_id"), null).isEmpty() ? "1" : "0");
		JSONObject o = ok();
		o.put(key, r);
		return o;
	}

	/** 把选中的田块托管给专家；田块须是本企业的 */
	private JSONObject trustTunnels(Object expert, Object tunnels, JSONObject user) {
		List<JSONObject> add = new ArrayList<>();
		if (tunnels instanceof JSONArray) {
			for (Object id : (JSONArray) tunnels) {
				JSONObject t = p.find("tunnel", "tunnel_info_id", id);
				if (t == null || !visible("tunnel", t, user)) {
					return fail("2", "田块不存在");
				}
				JSONObject r = new JSONObject(true);
				r.put("trusteeship_user_id", String.valueOf(expert));
				r.put("base_id", t.get("base_id"));
				r.put("tunnel_info_id", t.get("tunnel_info_id"));
				add.add(newRecord("trusteeship", r, user));
			}
		}
		if (add.isEmpty()) {
			return fail("3", "没有选择托管地块");
		}
		for (JSONObject r : add) {
			p.add("trusteeship", r);
		}
		return ok();
	}

	private JSONObject trustInvite(JSONObject body, JSONObject user) {
		Object expert = Platform.val(body, "trusteeship_user_id");
		if (p.find("expert", "easemob_user_name", expert) == null) {
			return fail("2", "该专家不存在");
		}
		if (!trusts(user, expert, null).isEmpty()) {
			return fail("3", "请不要重复申请");
		}
		return trustTunnels(expert, Platform.val(body, "tuninfo_id_arr"), user);
	}

	/** 重新选择某基地托管给专家的田块 */
	private JSONObject trustUpdate(JSONObject body, JSONObject user) {
		Object expert = Platform.val(body, "user_id");
		Object baseId = Platform.val(body, "base_id");
		List<JSONObject> old = trusts(user, expert, baseId);
		JSONObject o = trustTunnels(expert, Platform.val(body, "tuninfo_id_arr"), user);
		if (SUCCESS.equals(o.getString("invoke_result"))) {
			for (JSONObject t : old) {
				p.remove("trusteeship", t);
			}
		}
		return o;
	}

	/** 托管了本企业田块的专家 */
	private JSONObject trustExperts(String key, JSONObject user) {
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (JSONObject t : trusts(user, null, null)) {
			counts.merge(String.valueOf(t.get("trusteeship_user_id")), 1, Integer::sum);
		}
		JSONArray arr = new JSONArray();
		for (Map.Entry<String, Integer> c : counts.entrySet()) {
			JSONObject u = p.find("user", "easemob_user_name", c.getKey());
			JSONObject v = new JSONObject(true);
			v.put("user_id", c.getKey());
			v.put("nick_name", nameOf(c.getKey()));
			v.put("user_icon", u == null ? null : u.get("icon"));
			v.put("trusteeship_tunnel_num", String.valueOf(c.getValue()));
			arr.add(v);
		}
		JSONObject o = ok();
		o.put(key, arr);
		return o;
	}

	/** 托管给某专家的基地 */
	private JSONObject trustBases(String key, JSONObject body, JSONObject user) {
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (JSONObject t : trusts(user, Platform.val(body, "user_id"), null)) {
			counts.merge(String.valueOf(t.get("base_id")), 1, Integer::sum);
		}
		JSONArray arr = new JSONArray();
		for (Map.Entry<String, Integer> c : counts.entrySet()) {
			JSONObject b = p.find("base", "base_id", c.getKey());
			JSONObject v = new JSONObject(true);
			v.put("base_id", c.getKey());
			v.put("base_name", b == null ? null : b.get("base_name"));
			v.put("base_mu_number", b == null ? null : String.valueOf(b.get("mu_number")));
			v.put("base_static_picture", b == null ? null : b.get("static_picture"));
			v.put("base_tunnel_num", String.valueOf(c.getValue()));
			arr.add(v);
		}
		JSONObject o = ok();
		o.put(key, arr);
		return o;
	}

	/** 基地的田块，托管给该专家的标记 trusteeship_tunnel_state 为 1 */
	private JSONObject trustPlots(String key, JSONObject body, JSONObject user) {
		List<String> trusted = new ArrayList<>();
		for (JSONObject t : trusts(user, Platform.val(body, "user_id"), Platform.val(body, "base_id"))) {
			trusted.add(String.valueOf(t.get("tunnel_info_id")));
		}
		JSONObject o = plots(body, user, key);
		for (Object g : o.getJSONArray(key)) {
			for (Object t : ((JSONObject) g).getJSONArray("tunnel_info_list")) {
				JSONObject tunnel = (JSONObject) t;
				tunnel.put("trusteeship_tunnel_state", trusted.contains(String.valueOf(tunnel.get("tunnel_info_id"))) ? 1 : 0);
			}
		}
		return o;
	}

	/** 解除某基地与专家的托管关系 */
	private JSONObject trustRelieve(JSONObject body, JSONObject user) {
		List<JSONObject> gone = trusts(user, Platform.val(body, "user_id"), Platform.val(body, "base_id"));
		if (gone.isEmpty()) {
			return fail("2", "没有托管关系");
		}
		for (JSONObject t : gone) {
			p.remove("trusteeship", t);
		}
		return ok();
	}

	// 供求：采购需求由采购商在平台发布（purchase），报价（quote）与供应（sale）由本企业提交

	private static String refName(String[] lines, Object id) {
		for (String l : lines) {
			String[] a = l.split(" ");
			if (a[0].equals(String.valueOf(id))) {
				return a[1];
			}
		}
		return null;
	}

	private static JSONObject refList(String key, String[] lines, String idKey, String nameKey) {
		JSONArray arr = new JSONArray();
		for (String l : lines) {
			String[] a = l.split(" ");
			JSONObject v = new JSONObject(true);
			Integer n = Platform.intOf(a[0]);
			v.put(idKey, n != null ? (Object) n : a[0]);
			v.put(nameKey, a[1]);
			arr.add(v);
		}
		JSONObject o = ok();
		o.put(key, arr);
		return o;
	}

	private static String day(Object millis) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Platform.longOf(millis, 0)));
	}

	private static JSONObject purchaseView(JSONObject r) {
		JSONObject v = Platform.copy(r);
		v.putIfAbsent("standard_name", refName(STANDARD_LINES, r.get("standard")));
		v.putIfAbsent("area_name", refName(AREA_LINES, r.get("area")));
		v.putIfAbsent("publish_time", day(r.get("insert_time")));
		v.putIfAbsent("max_price", "0");
		v.putIfAbsent("min_price", "0");
		return v;
	}

	/** 采购需求：按品类、品质、产地、关键字筛选，按发布时间（1）或价格高低（2、3）排序 */
	private JSONObject purchases(String key, JSONObject body) {
		String kind = Platform.str(body, "floristics_id");
		String standard = Platform.str(body, "standard");
		String area = Platform.str(body, "area");
		String search = Platform.str(body, "searchTxt");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : p.all("purchase")) {
			if ((Platform.blank(kind) || kind.equals(String.valueOf(r.get("floristics_id"))))
					&& (Platform.blank(standard) || standard.equals(String.valueOf(r.get("standard"))))
					&& (Platform.blank(area) || "whole".equals(area) || area.equals(String.valueOf(r.get("area"))))
					&& (Platform.blank(search) || JSON.toJSONString(r).contains(search.trim()))) {
				rows.add(0, r);
			}
		}
		Integer rule = Platform.intOf(Platform.val(body, "order_rule"));
		if (rule != null && (rule == 2 || rule == 3)) {
			rows.sort((a, b) -> Double.compare(Platform.dbl(a.get("max_price")), Platform.dbl(b.get("max_price"))) * (rule == 2 ? -1 : 1));
		}
		JSONArray arr = new JSONArray();
		for (JSONObject r : page(rows, body)) {
			arr.add(purchaseView(r));
		}
		JSONObject o = ok();
		o.put(key, arr);
		return o;
	}

	/** 一条采购需求，附同一采购商的其他需求 */
	private JSONObject purchaseDetail(String key, JSONObject body) {
		JSONObject r = p.find("purchase", "purchase_id", Platform.val(body, "purchase_id"));
		if (r == null) {
			return fail("2", "采购信息不存在");
		}
		JSONObject v = purchaseView(r);
		JSONArray more = new JSONArray();
		for (JSONObject other : p.all("purchase")) {
			if (other != r && String.valueOf(other.get("enterprise_name")).equals(String.valueOf(r.get("enterprise_name")))) {
				JSONObject m = new JSONObject(true);
				m.put("more_purchase_id", other.get("purchase_id"));
				m.put("more_plant_name", other.get("plant_name"));
				more.add(m);
			}
		}
		v.put("want_more_list", more);
		JSONObject o = ok();
		o.put(key, v);
		return o;
	}

	private JSONObject quoteAdd(JSONObject req, JSONObject body, JSONObject user) {
		if (p.find("purchase", "purchase_id", Platform.val(body, "purchase_id")) == null) {
			return fail("2", "采购信息不存在");
		}
		return add("quote", null, options(new String[]{"req=price,contact_phone"}, 0), req, body, user);
	}

	/** 报价连同所报的采购需求 */
	private JSONObject quoteView(JSONObject q) {
		JSONObject v = purchaseView(p.find("purchase", "purchase_id", q.get("purchase_id")));
		v.put("purchase_quote_info_id", q.get("purchase_quote_info_id"));
		v.put("purchase_remark", v.get("remark"));
		v.put("quote_price", q.get("price"));
		v.put("price", q.get("price"));
		v.put("quote_remark", q.get("remark"));
		v.put("quote_time", day(q.get("insert_time")));
		v.put("product_image", v.get("plant_image"));
		return v;
	}

	private JSONObject quotes(String key, JSONObject body, JSONObject user) {
		List<JSONObject> rows = rows("quote", new HashMap<>(), new JSONObject(), user);
		java.util.Collections.reverse(rows);
		JSONArray arr = new JSONArray();
		for (JSONObject q : page(rows, body)) {
			arr.add(quoteView(q));
		}
		JSONObject o = ok();
		o.put(key, arr);
		return o;
	}

	private JSONObject quoteDetail(String key, JSONObject body, JSONObject user) {
		JSONObject q = target("quote", options(new String[]{"id=quote_id"}, 0), body, user);
		if (q == null) {
			return fail("2", "报价不存在");
		}
		JSONObject o = ok();
		o.put(key, quoteView(q));
		return o;
	}

	/** 一条供应：名称、价格、单位、品质、供货期与数量取自提交的字段 */
	private JSONObject saleView(JSONObject r) {
		JSONObject v = Platform.copy(r);
		v.put("max_price", Platform.dbl(r.get("price_max")));
		v.put("min_price", Platform.dbl(r.get("price_min")));
		v.put("unit_name", refName(UNIT_LINES, r.get("unit_id")));
		v.put("standard_name", refName(STANDARD_LINES, r.get("standard_id")));
		v.put("supply_date", r.get("supply_begin") + "至" + r.get("supply_end"));
		v.put("supply_num", Platform.dbl(r.get("supply_num")));
		v.put("sale_num", Platform.dbl(r.get("sale_num")));
		v.put("surplus_num", Platform.dbl(r.get("supply_num")));
		v.put("has_spot", "now".equals(r.get("has_spot")) ? 1 : 0);
		v.put("publish_time", day(r.get("insert_time")));
		String[] crop = crop(r.get("plant_id"));
		v.put("plant_name", crop == null ? r.get("prd_name") : crop[1]);
		String breeds = r.getString("breed_names");
		v.put("breed_name", breeds == null ? null : breeds.replaceAll(",$", ""));
		v.put("specs", r.get("spec"));
		v.put("description", r.get("prd_desc"));
		JSONArray images = new JSONArray();
		if (r.get("img_src") instanceof JSONArray) {
			for (Object i : r.getJSONArray("img_src")) {
				if (i instanceof JSONObject && ((JSONObject) i).get("image_url") != null) {
					images.add(((JSONObject) i).get("image_url"));
				}
			}
		}
		v.put("product_image", images);
		return v;
	}

	private JSONObject sales(String key, JSONObject body, JSONObject user) {
		List<JSONObject> rows = rows("sale", new HashMap<>(), new JSONObject(), user);
		java.util.Collections.reverse(rows);
		JSONArray arr = new JSONArray();
		for (JSONObject r : page(rows, body)) {
			JSONObject v = saleView(r);
			JSONArray images = v.getJSONArray("product_image");
			v.put("product_image", images.isEmpty() ? null : images.get(0));
			arr.add(v);
		}
		JSONObject o = ok();
		o.put(key, arr);
		return o;
	}

	private JSONObject saleDetail(String key, JSONObject body, JSONObject user) {
		JSONObject r = target("sale", options(new String[]{"id=prd_id"}, 0), body, user);
		if (r == null) {
			return fail("2", "供应信息不存在");
		}
		JSONObject o = ok();
		o.put(key, saleView(r));
		return o;
	}

	// ---- 基地、分区、田块 ----

	private JSONObject baseSave(JSONObject body, JSONObject user, JSONObject existing) {
		if (existing == null && Platform.blank(Platform.val(body, "name"))) {
			return fail("3", "基地名称不能为空");
		}
		JSONObject b;
		JSONObject fields = new JSONObject(true);
		for (Map.Entry<String, Object> e : body.entrySet()) {
			if (!e.getKey().startsWith("partitions_")) {
				fields.put(e.getKey(), e.getValue());
			}
		}
		if (existing == null) {
			if (farmLimit(user).getJSONObject("farm_num").getIntValue("farm_exist_num")
					>= farmLimit(user).getJSONObject("farm_num").getIntValue("farm_num")) {
				return fail("3", "可以创建的农场数量已达上限");
			}
			b = newRecord("base", fields, user);
			p.add("base", b);
			if (user.get("base_id") == null) {
				user.put("base_id", b.get("base_id"));
			}
		} else {
			b = existing;
			merge("base", b, fields, new HashMap<>());
		}
		centre(b, b.get("coordinate_group"), "coordinate_X", "coordinate_Y");
		JSONArray parts = new JSONArray();
		Object added = Platform.val(body, "partitions_add");
		if (added instanceof JSONArray) {
			for (Object o : (JSONArray) added) {
				if (o instanceof JSONObject) {
					JSONObject one = new JSONObject(true);
					one.putAll((JSONObject) o);
					one.put("base_id", b.get("base_id"));
					one.remove("partitions_id");
					one.remove("partition_id");
					JSONObject par = newRecord("partition", one, user);
					par.put("index_num", rows("partition", opt("only", "base_id"), one, user).size() + 1);
					centre(par, par.get("coordinate_group"), "coordinate_X", "coordinate_Y");
					p.add("partition", par);
					parts.add(partitionResult(par));
				}
			}
		}
		Object updated = Platform.val(body, "partitions_update");
		if (updated instanceof JSONArray) {
			for (Object o : (JSONArray) updated) {
				if (o instanceof JSONObject) {
					JSONObject par = p.find("partition", "partitions_id",
							firstOf((JSONObject) o, "partition_id", "partitions_id"));
					if (par != null) {
						merge("partition", par, (JSONObject) o, new HashMap<>());
						centre(par, par.get("coordinate_group"), "coordinate_X", "coordinate_Y");
						parts.add(partitionResult(par));
					}
				}
			}
		}
		JSONObject o = ok();
		o.put("base_id", b.get("base_id"));
		JSONObject result = new JSONObject(true);
		result.put("base_id", b.get("base_id"));
		result.put("coordinate_X", b.get("coordinate_X"));
		result.put("coordinate_Y", b.get("coordinate_Y"));
		result.put("static_picture", b.get("static_picture"));
		result.put("partitions_infos", parts);
		o.put("result", result);
		return o;
	}

	private static Map<String, List<String>> opt(String k, String v) {
		Map<String, List<String>> m = new HashMap<>();
		List<String> l = new ArrayList<>();
		l.add(v);
		m.put(k, l);
		return m;
	}

	private static JSONObject partitionResult(JSONObject par) {
		JSONObject r = new JSONObject(true);
		r.put("partitions_id", par.get("partitions_id"));
		r.put("partitions_coordinate_X", par.get("coordinate_X"));
		r.put("partitions_coordinate_Y", par.get("coordinate_Y"));
		r.put("partitions_picture", par.get("picture"));
		return r;
	}

	/** 由边界点（corX/corY）算出中心点 */
	private static void centre(JSONObject r, Object group, String xKey, String yKey) {
		if (!(group instanceof JSONArray) || ((JSONArray) group).isEmpty()) {
			return;
		}
		double x = 0;
		double y = 0;
		int n = 0;
		for (Object o : (JSONArray) group) {
			if (o instanceof JSONObject) {
				x += Platform.dbl(((JSONObject) o).get("corX"));
				y += Platform.dbl(((JSONObject) o).get("corY"));
				n++;
			}
		}
		if (n > 0) {
			r.put(xKey, x / n);
			r.put(yKey, y / n);
		}
	}

	private List<JSONObject> baseTunnels(JSONObject body, JSONObject user) {
		Object baseId = firstOf(flatDeep(body), "base_id", "baseId");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject t : rows("tunnel", new HashMap<>(), new JSONObject(), user)) {
			if (baseId == null || String.valueOf(baseId).equals(String.valueOf(t.get("base_id")))) {
				out.add(t);
			}
		}
		return out;
	}

	List<JSONObject> plantsOf(Object tunnelId) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject pl : p.all("plant")) {
			if (String.valueOf(tunnelId).equals(String.valueOf(pl.get("tunnel_info_id")))) {
				out.add(pl);
			}
		}
		return out;
	}

	/** 田块列表按分区分组（种植页、托管页） */
	private JSONObject plots(JSONObject body, JSONObject user, String key) {
		String search = Platform.str(body, "search");
		Map<String, JSONObject> groups = new LinkedHashMap<>();
		Object baseId = firstOf(flatDeep(body), "base_id", "baseId");
		for (JSONObject par : rows("partition", new HashMap<>(), new JSONObject(), user)) {
			if (baseId == null || String.valueOf(baseId).equals(String.valueOf(par.get("base_id")))) {
				JSONObject g = new JSONObject(true);
				g.put("p_id", par.get("partitions_id"));
				g.put("p_name", par.get("name"));
				g.put("index_num", par.get("index_num"));
				g.put("tunnel_info_list", new JSONArray());
				groups.put(String.valueOf(par.get("partitions_id")), g);
			}
		}
		List<JSONObject> tunnels = baseTunnels(body, user);
		// order_type：1 按添加时间从早到晚，2 从晚到早；不传为默认顺序
		if (Integer.valueOf(2).equals(Platform.intOf(Platform.val(body, "order_type")))) {
			java.util.Collections.reverse(tunnels);
		}
		for (JSONObject t : tunnels) {
			JSONObject v = enrich(Platform.copy(t));
			JSONArray plants = new JSONArray();
			StringBuilder names = new StringBuilder();
			for (JSONObject pl : plantsOf(t.get("tunnel_info_id"))) {
				JSONObject c = enrich(Platform.copy(pl));
				plants.add(c);
				names.append(names.length() > 0 ? "," : "").append(c.getString("plant_name"));
			}
			v.put("plants", plants);
			v.put("total_plants_name", names.toString());
			v.put("unfinished_plan_num", countFarm(user, t.get("tunnel_info_id"), 2));
			v.put("exist_coordinate_group", v.get("coordinate_group") instanceof JSONArray
					&& !v.getJSONArray("coordinate_group").isEmpty() ? 1 : 0);
			sensors.plotDevice(v, t.get("tunnel_info_id"));
			if (search != null && !search.isEmpty() && !JSON.toJSONString(v).contains(search)) {
				continue;
			}
			String pid = String.valueOf(t.get("partitions_id"));
			JSONObject g = groups.get(pid);
			if (g == null) {
				g = new JSONObject(true);
				g.put("p_id", null);
				g.put("p_name", "未分区");
				g.put("tunnel_info_list", new JSONArray());
				groups.put(pid, g);
			}
			g.getJSONArray("tunnel_info_list").add(v);
		}
		JSONArray arr = new JSONArray();
		for (JSONObject g : groups.values()) {
			g.put("tunnel_num", g.getJSONArray("tunnel_info_list").size());
			arr.add(g);
		}
		JSONObject o = ok();
		o.put(key, Platform.intOf(Platform.val(body, "pages")) != null && Platform.intOf(Platform.val(body, "pages")) > 0
				? new JSONArray() : arr);
		return o;
	}

	private int countFarm(JSONObject user, Object tunnelId, int status) {
		int n = 0;
		for (JSONObject r : rows("farm", new HashMap<>(), new JSONObject(), user)) {
			if (String.valueOf(tunnelId).equals(String.valueOf(r.get("tunnel_id"))) && r.getIntValue("farm_status") == status) {
				n++;
			}
		}
		return n;
	}

	/** 田块详情（地块中心页）：种植、农事、设备、视频都取自已存记录 */
	private JSONObject plotDetail(JSONObject body, JSONObject user) {
		Object tunnelId = Platform.val(body, "tunnel_info_id");
		JSONObject t = p.find("tunnel", "tunnel_info_id", tunnelId);
		if (t == null || !visible("tunnel", t, user)) {
			return fail("2", "田块不存在");
		}
		JSONObject d = new JSONObject(true);
		JSONArray plants = new JSONArray();
		JSONArray ids = new JSONArray();
		for (JSONObject pl : plantsOf(tunnelId)) {
			JSONObject c = enrich(Platform.copy(pl));
			long begin = Platform.longOf(c.get("plant_begin_time"), 0);
			long end = Platform.longOf(c.get("plant_end_time"), 0);
			if (begin > 0) {
				c.put("plant_begin_time", begin);
				c.put("alreay_plant_days", (int) ((System.currentTimeMillis() - begin) / 86400000L));
			}
			c.remove("plant_end_time");
			if (end > 0) {
				c.put("plant_end_time", end);
			}
			// 生长周期天数：种植开始到结束
			c.put("sum_day", begin > 0 && end > begin ? (int) ((end - begin) / 86400000L) : 0);
			c.put("cropArea", Platform.dbl(c.get("plant_area")));
			// 作物健康指数页（平台网页）
			c.put("health_chart", base + "/app/health_chart.jsp?real_plant_id=" + c.get("real_plant_id"));
			// 作物没有设等级时为空列表（采收时用一、二、三等品）
			c.putIfAbsent("goods_level_array", new JSONArray());
			plants.add(c);
			ids.add(c.get("real_plant_id"));
		}
		d.put("real_plant_info_list", plants);
		d.put("realPlantIds", ids);
		d.put("device_sn_data", sensors.latest(tunnelId));
		JSONArray farm = new JSONArray();
		int unfinished = 0;
		for (JSONObject r : rows("farm", new HashMap<>(), new JSONObject(), user)) {
			if (String.valueOf(tunnelId).equals(String.valueOf(r.get("tunnel_id")))) {
				JSONObject f = new JSONObject(true);
				f.put("farm_status", r.get("farm_status"));
				JSONObject u = p.user(r.get("user_id"));
				f.put("operater", u == null ? null : farmerName(u));
				f.put("operating_time", r.get("operate_time"));
				farm.add(f);
				if (r.getIntValue("farm_status") == 2) {
					unfinished++;
				}
			}
		}
		d.put("farm_info_list", farm);
		d.put("un_finsh_am_count", String.valueOf(unfinished));
		JSONArray videos = new JSONArray();
		for (JSONObject v : rows("video", new HashMap<>(), new JSONObject(), user)) {
			if (String.valueOf(tunnelId).equals(String.valueOf(v.get("tunnel_id")))) {
				videos.add(plotVideo(v));
			}
		}
		d.put("exist_video", !videos.isEmpty());
		JSONObject vi = new JSONObject(true);
		vi.put("video_info_arr", videos);
		vi.put("video_real_plant_arr", new JSONArray());
		d.put("video_info", vi);
		// 土壤检测报告：检测机构在平台上录入（替身里由启动者放入 soilreport 记录），取该田块最新的一份
		for (JSONObject report : p.all("soilreport")) {
			if (String.valueOf(tunnelId).equals(String.valueOf(report.get("tunnel_info_id")))) {
				d.put("environment_report", Platform.copy(report));
				if (report.get("soils_data") != null || report.get("thickness_soil") != null) {
					JSONObject soil = new JSONObject(true);
					soil.put("soils_data", report.get("soils_data"));
					soil.put("thickness_soil", report.get("thickness_soil"));
					d.put("soil_info", soil);
				}
			}
		}
		d.put("diseases_list", new JSONArray());
		d.put("pre_harvest_records", harvestSummary(tunnelId, user));
		JSONObject o = ok();
		o.put("schedule_harvest_classify_search_list", d);
		return o;
	}

	/** 分区及其田块（视频、传感器的位置选择） */
	private JSONObject parTun(JSONObject body, JSONObject user, String key) {
		JSONArray arr = new JSONArray();
		Object baseId = firstOf(flatDeep(body), "base_id", "baseId");
		List<JSONObject> tunnels = baseTunnels(body, user);
		for (JSONObject par : rows("partition", new HashMap<>(), new JSONObject(), user)) {
			if (baseId != null && !String.valueOf(baseId).equals(String.valueOf(par.get("base_id")))) {
				continue;
			}
			JSONObject g = new JSONObject(true);
			g.put("par_name", par.get("name"));
			g.put("par_id", par.get("partitions_id"));
			g.put("coordinate_X", par.get("coordinate_X"));
			g.put("coordinate_Y", par.get("coordinate_Y"));
			g.put("partitions_color", par.get("color"));
			g.put("par_coordinate_group", par.get("coordinate_group"));
			JSONArray ts = new JSONArray();
			for (JSONObject t : tunnels) {
				if (String.valueOf(par.get("partitions_id")).equals(String.valueOf(t.get("partitions_id")))) {
					JSONObject v = new JSONObject(true);
					v.put("tunnel_name", t.get("tunnel_name"));
					v.put("tunnel_info_id", t.get("tunnel_info_id"));
					v.put("tunnel_info_color", t.get("color"));
					v.put("par_id", par.get("partitions_id"));
					v.put("par_name", par.get("name"));
					v.put("coordinate_X", t.get("coordinate_X"));
					v.put("coordinate_Y", t.get("coordinate_Y"));
					v.put("tunnel_coordinate_group", t.get("coordinate_group"));
					// 地块是否已绘制边界（添加设备时要在边界内选位置）
					v.put("coordinate_group", t.get("coordinate_group") instanceof JSONArray && !t.getJSONArray("coordinate_group").isEmpty());
					ts.add(v);
				}
			}
			g.put("tunnel_info_arr", ts);
			arr.add(g);
		}
		JSONObject o = ok();
		o.put(key, arr);
		return o;
	}

	private JSONObject parTunItems(JSONObject body, JSONObject user, String kind, String key, String itemsKey) {
		JSONArray arr = new JSONArray();
		Object baseId = firstOf(flatDeep(body), "base_id", "baseId");
		String search = Platform.str(body, "search");
		Map<String, JSONObject> groups = new LinkedHashMap<>();
		for (JSONObject r : rows(kind, new HashMap<>(), new JSONObject(), user)) {
			JSONObject v = enrich(Platform.copy(r));
			if (baseId != null && !String.valueOf(baseId).equals(String.valueOf(v.get("base_id")))) {
				continue;
			}
			if (search != null && !search.isEmpty() && !JSON.toJSONString(v).contains(search)) {
				continue;
			}
			Object parId = firstOf(v, "partitions_id", "partition_id");
			JSONObject g = groups.get(String.valueOf(parId));
			if (g == null) {
				JSONObject par = parId == null ? null : p.find("partition", "partitions_id", parId);
				g = new JSONObject(true);
				g.put("pname", par == null ? "未分区" : par.get("name"));
				g.put("id", parId);
				g.put(itemsKey, new JSONArray());
				groups.put(String.valueOf(parId), g);
			}
			g.getJSONArray(itemsKey).add(v);
		}
		arr.addAll(groups.values());
		JSONObject o = ok();
		o.put(key, arr);
		return o;
	}

	private JSONObject tunnelCoordinates(JSONObject body, JSONObject user) {
		Object ids = Platform.val(body, "tunnelInfoIdArr");
		List<String> want = new ArrayList<>();
		if (ids instanceof JSONArray) {
			for (Object o : (JSONArray) ids) {
				want.add(String.valueOf(o));
			}
		}
		JSONArray arr = new JSONArray();
		for (JSONObject t : rows("tunnel", new HashMap<>(), new JSONObject(), user)) {
			if (want.isEmpty() || want.contains(String.valueOf(t.get("tunnel_info_id")))) {
				JSONObject v = new JSONObject(true);
				v.put("tunnelInfoId", t.get("tunnel_info_id"));
				v.put("tunnelInfoName", t.get("tunnel_name"));
				v.put("tunnelInfoColor", t.get("color"));
				JSONArray corners = new JSONArray();
				if (t.get("coordinate_group") instanceof JSONArray) {
					for (Object c : t.getJSONArray("coordinate_group")) {
						JSONObject xy = new JSONObject(true);
						xy.put("coorX", Platform.dbl(((JSONObject) c).get("corX")));
						xy.put("coorY", Platform.dbl(((JSONObject) c).get("corY")));
						corners.add(xy);
					}
				}
				centre(v, t.get("coordinate_group"), "tunnelInfoLatitude", "tunnelInfoLongitude");
				v.put("coordinateArr", corners);
				arr.add(v);
			}
		}
		JSONObject o = ok();
		o.put("tunnelInfoCoordinateArr", arr);
		return o;
	}

	private JSONObject patrolFarmers(JSONObject user) {
		JSONArray arr = new JSONArray();
		for (JSONObject u : members(user)) {
			JSONObject f = new JSONObject(true);
			f.put("farmerInfoId", u.get("id"));
			f.put("farmerInfoName", farmerName(u));
			f.put("farmerInfoImg", u.get("icon"));
			f.put("firstLetter", "#");
			arr.add(f);
		}
		JSONObject o = ok();
		o.put("patrolFarmerinfoArr", arr);
		return o;
	}

	private JSONObject patrolTunnels(JSONObject body, JSONObject user) {
		JSONArray arr = new JSONArray();
		for (JSONObject t : baseTunnels(body, user)) {
			JSONObject v = new JSONObject(true);
			v.put("tunnelInfoId", t.get("tunnel_info_id"));
			v.put("tunnelInfoName", t.get("tunnel_name"));
			v.put("tunnelExistGroup", t.get("coordinate_group") instanceof JSONArray ? 1 : 0);
			JSONArray plants = new JSONArray();
			for (JSONObject pl : plantsOf(t.get("tunnel_info_id"))) {
				JSONObject c = enrich(Platform.copy(pl));
				JSONObject e = new JSONObject(true);
				e.put("plantName", c.get("plant_name"));
				e.put("plantImg", c.get("plant_image"));
				plants.add(e);
			}
			v.put("tunnelInfoPlantArr", plants);
			arr.add(v);
		}
		JSONObject o = ok();
		o.put("patrolTunnelInfoArr", arr);
		return o;
	}

	// ---- 作物目录的应答 ----

	private JSONObject cropList(String key, JSONObject body) {
		String search = null;
		for (String k : new String[]{"search", "serch", "searchTxt"}) {
			if (!Platform.blank(Platform.val(body, k))) {
				search = Platform.str(body, k).trim();
			}
		}
		// 按大类（蔬菜、水果、粮食……）选作物时只答该类
		Integer floristics = Platform.intOf(Platform.val(body, "floristics_id"));
		JSONArray arr = new JSONArray();
		for (String[] c : crops(search)) {
			if (floristics != null && floristics > 0 && !c[4].equals(String.valueOf(floristics))) {
				continue;
			}
			JSONObject v = new JSONObject(true);
			v.put("id", Integer.valueOf(c[0]));
			v.put("p_id", Integer.valueOf(c[0]));
			v.put("plant_id", Integer.valueOf(c[0]));
			v.put("plantid", Integer.valueOf(c[0]));
			v.put("name", c[1]);
			v.put("plant_name", c[1]);
			v.put("plantname", c[1]);
			v.put("name_py", c[2]);
			v.put("sortKey", c[2].substring(0, 1).toUpperCase());
			v.put("floristics_type", Integer.valueOf(c[3]));
			arr.add(v);
		}
		JSONObject o = ok();
		o.put(key, arr);
		return o;
	}

	private JSONObject breeds(String key, JSONObject body) {
		String[] c = crop(Platform.val(body, "plant_id"));
		JSONArray arr = new JSONArray();
		if (c != null) {
			for (String b : c[6].split(",")) {
				String[] nb = b.split(":");
				JSONObject v = new JSONObject(true);
				v.put("breed_id", Integer.valueOf(nb[0]));
				v.put("breed_name", nb[1]);
				arr.add(v);
			}
		}
		JSONObject o = ok();
		o.put(key, arr);
		return o;
	}

	private JSONObject classify() {
		Map<String, JSONObject> groups = new LinkedHashMap<>();
		for (String[] c : crops(null)) {
			JSONObject g = groups.get(c[4]);
			if (g == null) {
				g = new JSONObject(true);
				g.put("second_classify_id", Integer.valueOf(c[4]));
				g.put("second_classify_name", c[5]);
				g.put("four_classify_infos", new JSONArray());
				groups.put(c[4], g);
			}
			JSONObject v = new JSONObject(true);
			v.put("plant_id", Integer.valueOf(c[0]));
			v.put("plant_name", c[1]);
			v.put("floristics_type", Integer.valueOf(c[3]));
			g.getJSONArray("four_classify_infos").add(v);
		}
		JSONObject o = ok();
		o.put("schedule_harvest_classify_list", new JSONArray(new ArrayList<>(groups.values())));
		return o;
	}

	/**
	 * 田块的排产（种植）列表，按开始日期由近到远：日期换成毫秒；plant_stauts 1 当前种植（已开始、未结束），
	 * 2 计划种植（尚未开始），3 历史种植（已结束）。
	 */
	private JSONObject schedule(JSONObject body, JSONObject user, String key) {
		List<JSONObject> rows = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (JSONObject pl : plantsOf(Platform.val(body, "tunnel_info_id"))) {
			if (!visible("plant", pl, user)) {
				continue;
			}
			JSONObject v = enrich(Platform.copy(pl));
			long begin = Platform.longOf(pl.get("plant_begin_time"), 0);
			long end = Platform.longOf(pl.get("plant_end_time"), 0);
			for (String k : new String[]{"plant_begin_time", "plant_end_time", "harvest_time"}) {
				long t = Platform.longOf(pl.get(k), 0);
				v.remove(k);
				if (t > 0) {
					v.put(k, t);
				}
			}
			v.put("plant_stauts", begin > now ? 2 : end > 0 && end < now ? 3 : 1);
			v.put("crop_area", pl.get("plant_area"));
			v.put("plant_standard", pl.get("planting_pattern"));
			rows.add(v);
		}
		rows.sort((a, b) -> Long.compare(b.getLongValue("plant_begin_time"), a.getLongValue("plant_begin_time")));
		JSONObject o = ok();
		o.put(key, new JSONArray(new ArrayList<>(page(rows, body))));
		return o;
	}

	private JSONObject classifySearch(JSONObject body) {
		String search = Platform.str(body, "search");
		JSONArray arr = new JSONArray();
		for (String[] c : crops(null)) {
			for (String b : c[6].split(",")) {
				String[] nb = b.split(":");
				if (search == null || c[1].contains(search) || nb[1].contains(search)) {
					JSONObject v = new JSONObject(true);
					v.put("breed_name", nb[1]);
					v.put("breed_id", Integer.valueOf(nb[0]));
					v.put("plant_name", c[1]);
					v.put("plant_id", Integer.valueOf(c[0]));
					v.put("floristics_type", Integer.valueOf(c[3]));
					arr.add(v);
				}
			}
		}
		JSONObject o = ok();
		o.put("schedule_harvest_classify_search_list", page(arr, body));
		return o;
	}

	// ---- 农事记录与计划 ----
	// farm_status：1 记录，2 计划待完成，3 计划已完成（evaluateId 为空即待考核，reject_state=1 为已驳回）；
	// pushState：0 未发布（推送来的方案），1 已发布。

	/** 记录或计划的新增；请求里 farm_record / farm_plan 下的 farm_records 每个元素一条 */
	private JSONObject farmAdd(String method, JSONObject req, JSONObject user) {
		boolean plan = method.contains(".plan.");
		JSONObject wrap = req.getJSONObject(plan ? "farm_plan" : "farm_record");
		if (wrap == null) {
			wrap = req;
		}
		JSONObject shared = new JSONObject(true);
		shared.putAll(wrap);
		shared.remove("farm_records");
		shared.remove("verify");
		shared.remove("version");
		JSONArray items = wrap.getJSONArray("farm_records");
		if (items == null || items.isEmpty()) {
			return fail("3", "请选择作业地点");
		}
		Object typeId = shared.get("rfid_type_id");
		if (Platform.blank(typeId)) {
			return fail("3", "请选择作业类型");
		}
		for (Object item : items) {
			// 作业地点的种植须还在（可能已在别处删除）
			Object plantId = item instanceof JSONObject ? firstOf((JSONObject) item, "real_plant_id") : null;
			JSONObject pl = plantId == null ? null : p.find("plant", "real_plant_id", plantId);
			if (plantId != null && (pl == null || !visible("plant", pl, user))) {
				return fail("2", "作业地点的种植不存在或已删除");
			}
		}
		List<JSONObject> made = new ArrayList<>();
		for (Object item : items) {
			JSONObject one = new JSONObject(true);
			one.putAll(shared);
			if (item instanceof JSONObject) {
				one.putAll((JSONObject) item);
			}
			Object planId = firstOf(one, "farm_plan_id");
			JSONObject planRec = planId == null ? null : p.find("farm", "farm_record_id", planId);
			if (!plan && planRec != null) {
				// 完成计划：保存完成记录，计划转为已完成（待考核）
				JSONObject done = newRecord("farmdone", one, user);
				p.add("farmdone", done);
				for (Map.Entry<String, Object> e : one.entrySet()) {
					if (e.getValue() != null && !"farm_plan_id".equals(e.getKey())) {
						planRec.put(e.getKey(), e.getValue());
					}
				}
				planRec.put("farm_status", 3);
				planRec.put("reject_state", 0);
				planRec.put("isFinishRecord", true);
				planRec.put("finish_user_id", user.get("id"));
				planRec.put("finish_number", planRec.getIntValue("finish_number") + 1);
				made.add(planRec);
				continue;
			}
			JSONObject r = newRecord("farm", one, user);
			if (one.get("input_record_infos") instanceof JSONArray) {
				r.put("input_records", inputRecords(one.getJSONArray("input_record_infos")));
			}
			r.put("farm_status", plan ? 2 : 1);
			r.put("isPlan", plan);
			r.put("pushState", 1);
			r.put("reject_state", 0);
			if (plan) {
				r.put("farm_plan_id", r.get("farm_record_id"));
				r.put("operate_time_plan", firstOf(one, "operate_time", "operatingTime"));
				r.put("plan_creat_time", System.currentTimeMillis());
				r.put("farmer_infos_plan", r.get("farmer_infos"));
			}
			p.add("farm", r);
			made.add(r);
		}
		JSONObject o = ok();
		JSONObject first = made.get(0);
		o.put("farm_record_id", first.get("farm_record_id"));
		o.put("farm_record_result", farmResult(first));
		return o;
	}

	private JSONObject farmResult(JSONObject r) {
		JSONObject res = new JSONObject(true);
		res.put("farm_record_id", r.get("farm_record_id"));
		JSONObject pl = p.find("plant", "real_plant_id", r.get("real_plant_id"));
		long begin = pl == null ? 0 : Platform.longOf(pl.get("plant_begin_time"), 0);
		res.put("real_plant_day", begin > 0 ? (int) ((System.currentTimeMillis() - begin) / 86400000L) : 0);
		res.put("register_day", 0);
		res.put("finish_number", r.getIntValue("finish_number"));
		JSONArray imgs = new JSONArray();
		Object infos = r.get("image_infos");
		if (infos instanceof JSONArray) {
			for (Object i : (JSONArray) infos) {
				if (i instanceof JSONObject && ((JSONObject) i).get("image_url") != null) {
					imgs.add(((JSONObject) i).get("image_url"));
				}
			}
		}
		res.put("farm_record_img", imgs);
		return res;
	}

	private JSONObject farmEdit(String method, JSONObject req, JSONObject user) {
		JSONObject wrap = req.getJSONObject("farm_plan") != null ? req.getJSONObject("farm_plan") : req.getJSONObject("farm_record");
		if (wrap == null) {
			wrap = req;
		}
		JSONObject fields = new JSONObject(true);
		fields.putAll(wrap);
		JSONArray items = wrap.getJSONArray("farm_records");
		fields.remove("farm_records");
		if (items != null && !items.isEmpty() && items.get(0) instanceof JSONObject) {
			fields.putAll(items.getJSONObject(0));
		}
		Object id = firstOf(fields, "farm_record_id", "am_agricultural_id", "agriculturalInfoId");
		if (id == null) {
			id = firstOf(wrap, "farm_record_id");
		}
		// 计划的完成记录（待考核时修改）存在 farmdone 里
		String kind = p.find("farm", "farm_record_id", id) == null && p.find("farmdone", "farm_record_id", id) != null ? "farmdone" : "farm";
		JSONObject r = p.find(kind, "farm_record_id", id);
		if (r == null || !visible(kind, r, user)) {
			return fail("2", "农事不存在或已删除");
		}
		fields.remove("farm_plan_id");
		fields.remove("verify");
		fields.remove("version");
		boolean unpublished = r.getIntValue("pushState") == 0 && r.containsKey("pushState");
		// 修改时 farmer_infos 只带新加的作业人员、farmer_ids 为去掉的，其余的保留
		if (fields.containsKey("farmer_infos") || fields.containsKey("farmer_ids")) {
			List<String> gone = new ArrayList<>();
			if (fields.get("farmer_ids") instanceof JSONArray) {
				for (Object o : fields.getJSONArray("farmer_ids")) {
					gone.add(String.valueOf(o));
				}
			}
			JSONArray farmers = new JSONArray();
			for (Object list : new Object[]{r.get("farmer_infos"), fields.get("farmer_infos")}) {
				if (list instanceof JSONArray) {
					for (Object f : (JSONArray) list) {
						Object fid = f instanceof JSONObject ? firstOf((JSONObject) f, "farmer_id", "farmer_info_id") : f;
						if (fid != null && !gone.contains(String.valueOf(fid)) && !farmers.contains(fid)) {
							farmers.add(fid);
						}
					}
				}
			}
			fields.put("farmer_infos", farmers);
			fields.remove("farmer_ids");
		}
		merge(kind, r, fields, new HashMap<>());
		if (unpublished && method.contains(".plan.")) {
			// 未发布的计划经修改提交即发布
			r.put("pushState", 1);
		}
		JSONObject o = ok();
		o.put("farm_record_id", r.get("farm_record_id"));
		o.put("farm_record_result", farmResult(r));
		return o;
	}

	/** 一条农事的应答形式（bean.Record）：作业人员、图片、考核、名称 */
	private JSONObject farmView(JSONObject r) {
		JSONObject v = enrich(Platform.copy(r));
		v.put("farmer_infos", farmerInfos(r.get("farmer_infos")));
		v.put("farmer_infos_plan", farmerInfos(r.get("farmer_infos_plan")));
		JSONObject u = p.user(r.get("user_id"));
		if (u != null) {
			v.put("operator", farmerName(u));
			v.put("nickname", u.get("nickname"));
			// 记录人的级别（本平台的用户级别都是 1，见 userInfo）
			v.put("user_level_id", 1);
		}
		if (!(v.get("image_infos") instanceof JSONArray)) {
			v.put("image_infos", new JSONArray());
		}
		if (!(v.get("input_records") instanceof JSONArray)) {
			v.put("input_records", new JSONArray());
		}
		for (String k : new String[]{"farmerplan_image_infos", "review_records"}) {
			if (!(v.get(k) instanceof JSONArray)) {
				v.put(k, new JSONArray());
			}
		}
		v.put("plant_img_square", v.get("plant_image"));
		JSONObject instrument = p.find("instrument", "instrumentInfoId", r.get("instrumentId"));
		if (instrument != null) {
			v.put("instrumentName", instrument.get("instrumentInfoName"));
		}
		// 视频：记录带 videoUrl 时给出视频信息，没有视频时为空对象（列表逐条读取）
		JSONObject video = new JSONObject(true);
		if (!Platform.blank(r.get("videoUrl"))) {
			video.put("farmRecordId", r.get("farm_record_id"));
			video.put("videoId", r.get("farm_record_id"));
			video.put("videoName", r.get("videoName"));
			video.put("fileFold", r.get("videoUrl"));
			video.put("fileUrl", r.get("videoUrl"));
		}
		v.put("amAgriculturalVideo", video);
		v.remove("password");
		return v;
	}

	private JSONArray farmerInfos(Object ids) {
		JSONArray arr = new JSONArray();
		if (ids instanceof JSONArray) {
			for (Object id : (JSONArray) ids) {
				Object fid = id instanceof JSONObject ? firstOf((JSONObject) id, "farmer_id", "farmer_info_id") : id;
				JSONObject u = p.user(fid);
				if (u != null) {
					JSONObject f = new JSONObject(true);
					f.put("farmer_id", u.get("id"));
					f.put("farmer_name", farmerName(u));
					f.put("farmer_icon", u.get("icon"));
					f.put("base_id", u.get("base_id") == null ? null : String.valueOf(u.get("base_id")));
					arr.add(f);
				} else if (id instanceof JSONObject) {
					arr.add(id);
				}
			}
		}
		return arr;
	}

	/** 农事列表：基地、田块、种植、状态、记录人、作业人、时间段筛选，新的在前，分页 */
	private JSONObject farmList(JSONObject req, JSONObject user) {
		JSONObject search = req.getJSONObject("search_param");
		if (search == null) {
			search = new JSONObject();
		}
		Object baseId = req.get("base_id");
		Object tunnelId = firstOf(req, "tunnel_info_id", "tunnel_id");
		List<String> plantIds = new ArrayList<>();
		if (req.get("realPlantIds") instanceof JSONArray) {
			for (Object o : req.getJSONArray("realPlantIds")) {
				plantIds.add(String.valueOf(o));
			}
		}
		Integer state = Platform.intOf(firstOf(search, "state"));
		if (state == null) {
			state = Platform.intOf(firstOf(req, "state"));
		}
		Integer rejected = Platform.intOf(search.get("reject_state"));
		Object insertUser = firstOf(search, "insert_user");
		Object operateUser = firstOf(search, "operate_user");
		Object operateType = firstOf(search, "operate_type");
		long start = Platform.longOf(search.get("start_time"), 0);
		long end = Platform.longOf(search.get("end_time"), 0);
		String text = search.getString("search");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rows("farm", new HashMap<>(), new JSONObject(), user)) {
			if (baseId != null && !String.valueOf(baseId).equals(String.valueOf(r.get("base_id")))) {
				continue;
			}
			if (tunnelId != null && !String.valueOf(tunnelId).equals(String.valueOf(r.get("tunnel_id")))) {
				continue;
			}
			if (!plantIds.isEmpty() && !plantIds.contains(String.valueOf(r.get("real_plant_id")))) {
				continue;
			}
			if (state != null && state > 0 && r.getIntValue("farm_status") != state) {
				continue;
			}
			if (rejected != null && rejected == 1 && r.getIntValue("reject_state") != 1) {
				continue;
			}
			if (insertUser != null && !String.valueOf(insertUser).equals(String.valueOf(r.get("insert_user")))) {
				continue;
			}
			if (operateUser != null && !JSON.toJSONString(r.get("farmer_infos")).contains(String.valueOf(operateUser))) {
				continue;
			}
			if (operateType != null && !String.valueOf(operateType).equals(String.valueOf(r.get("rfid_type_id")))) {
				continue;
			}
			long t = Platform.longOf(r.get("operate_time"), 0);
			if ((start > 0 && t < start) || (end > 0 && t > end)) {
				continue;
			}
			JSONObject v = farmView(r);
			if (text != null && !text.isEmpty() && !JSON.toJSONString(v).contains(text)) {
				continue;
			}
			out.add(v);
		}
		out.sort((a, b) -> Long.compare(Platform.longOf(b.get("operate_time"), 0), Platform.longOf(a.get("operate_time"), 0)));
		JSONObject o = ok();
		o.put("farm_records", new JSONArray(new ArrayList<>(page(out, req))));
		return o;
	}

	private JSONObject farmOne(JSONObject body, JSONObject user) {
		JSONObject r = p.find("farm", "farm_record_id", firstOf(body, "amAgriculturalInfoId", "farm_record_id"));
		if (r == null || !visible("farm", r, user)) {
			return fail("2", "农事不存在或已删除");
		}
		JSONObject o = ok();
		o.put("agriculturalInfo", farmView(r));
		return o;
	}

	private JSONObject planRecord(JSONObject body, JSONObject user) {
		Object planId = Platform.val(body, "farm_plan_id");
		JSONArray arr = new JSONArray();
		JSONObject plan = p.find("farm", "farm_record_id", planId);
		for (JSONObject d : rows("farmdone", new HashMap<>(), new JSONObject(), user)) {
			if (String.valueOf(planId).equals(String.valueOf(d.get("farm_plan_id")))) {
				JSONObject v = farmView(d);
				if (plan != null && plan.get("agriculturalEvaluate") != null) {
					v.putIfAbsent("agriculturalEvaluate", plan.get("agriculturalEvaluate"));
				}
				arr.add(v);
			}
		}
		JSONObject o = ok();
		o.put("farm_record", arr);
		return o;
	}

	/** 一个种植的全部农事（农事日记） */
	private JSONObject plantRecords(JSONObject body, JSONObject user) {
		Object plantId = Platform.val(body, "realPlantId");
		JSONObject pl = p.find("plant", "real_plant_id", plantId);
		if (pl == null || !visible("plant", pl, user)) {
			return fail("2", "种植不存在");
		}
		JSONObject c = enrich(Platform.copy(pl));
		JSONObject info = new JSONObject(true);
		info.put("plantName", c.get("plant_name"));
		info.put("breedName", c.get("breed_name"));
		info.put("baseName", c.get("base_name"));
		info.put("tunnelName", c.get("tunnel_name"));
		info.put("plantBeginTime", c.get("plant_begin_time"));
		info.put("plantEndTime", c.get("plant_end_time"));
		long begin = Platform.longOf(c.get("plant_begin_time"), 0);
		info.put("days", begin > 0 ? (int) ((System.currentTimeMillis() - begin) / 86400000L) : 0);
		JSONArray arr = new JSONArray();
		for (JSONObject r : rows("farm", new HashMap<>(), new JSONObject(), user)) {
			if (String.valueOf(plantId).equals(String.valueOf(r.get("real_plant_id"))) && r.getIntValue("farm_status") != 2) {
				JSONObject v = farmView(r);
				JSONObject a = new JSONObject(true);
				a.put("agriculturalInfoId", v.get("farm_record_id"));
				a.put("typeName", v.get("type_name"));
				a.put("tunnelName", v.get("tunnel_name"));
				a.put("operatingTime", v.get("operate_time"));
				a.put("description", v.get("description"));
				StringBuilder names = new StringBuilder();
				for (Object f : v.getJSONArray("farmer_infos")) {
					names.append(names.length() > 0 ? "," : "").append(((JSONObject) f).getString("farmer_name"));
				}
				a.put("farmerNames", names.toString());
				// 图片地址以逗号连起来（App 按逗号拆开），没有图片时为空
				List<String> pics = new ArrayList<>();
				for (Object i : v.getJSONArray("image_infos")) {
					if (i instanceof JSONObject && ((JSONObject) i).get("image_url") != null) {
						pics.add(String.valueOf(((JSONObject) i).get("image_url")));
					}
				}
				a.put("pictureUrls", pics.isEmpty() ? null : String.join(",", pics));
				a.put("plantImg", v.get("plant_image"));
				a.put("amAgriculturalVideo", v.get("amAgriculturalVideo"));
				arr.add(a);
			}
		}
		info.put("agriculturalInfoArr", arr);
		info.put("realPlantId", pl.get("real_plant_id"));
		JSONObject o = ok();
		o.put("realPlantAgriculturalInfo", info);
		return o;
	}

	/** 平台按北京时间划分日期（App 的 DateManager 也按此解析日期） */
	private static final java.util.TimeZone ZONE = java.util.TimeZone.getTimeZone("GMT+8");

	/** 首页日历：所选日期当天的农事按四组返回，另给出当月每天的农事数 */
	private JSONObject home(JSONObject body, JSONObject user) {
		long day = Platform.longOf(Platform.val(body, "serchTime"), System.currentTimeMillis());
		Object baseId = Platform.val(body, "baseId");
		Calendar c = Calendar.getInstance(ZONE);
		c.setTimeInMillis(day);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int date = c.get(Calendar.DAY_OF_MONTH);
		JSONArray unReview = new JSONArray();
		JSONArray unFinish = new JSONArray();
		JSONArray unExamine = new JSONArray();
		JSONArray finish = new JSONArray();
		Map<Integer, Integer> perDay = new java.util.TreeMap<>();
		for (JSONObject r : rows("farm", new HashMap<>(), new JSONObject(), user)) {
			if (baseId != null && !String.valueOf(baseId).equals(String.valueOf(r.get("base_id")))) {
				continue;
			}
			long t = Platform.longOf(firstOf(r, "operate_time", "operatingTime"), 0);
			Calendar rc = Calendar.getInstance(ZONE);
			rc.setTimeInMillis(t);
			if (rc.get(Calendar.YEAR) != year || rc.get(Calendar.MONTH) != month) {
				continue;
			}
			perDay.merge(rc.get(Calendar.DAY_OF_MONTH), 1, Integer::sum);
			if (rc.get(Calendar.DAY_OF_MONTH) != date) {
				continue;
			}
			JSONObject v = farmView(r);
			JSONObject e = new JSONObject(true);
			e.put("farmInfoId", v.get("farm_record_id"));
			e.put("plantName", v.get("plant_name"));
			e.put("plantImg", v.get("plant_image"));
			e.put("typeName", v.get("type_name"));
			e.put("tunnelName", v.get("tunnel_name"));
			e.put("pushState", v.get("pushState"));
			int status = r.getIntValue("farm_status");
			if (r.getIntValue("pushState") == 0) {
				unReview.add(e);
			} else if (status == 2 || r.getIntValue("reject_state") == 1) {
				unFinish.add(e);
			} else if (status == 3 && Platform.blank(r.get("evaluateId"))) {
				unExamine.add(e);
			} else {
				finish.add(e);
			}
		}
		JSONArray days = new JSONArray();
		for (Map.Entry<Integer, Integer> e : perDay.entrySet()) {
			Calendar dc = Calendar.getInstance(ZONE);
			dc.clear();
			dc.set(year, month, e.getKey());
			JSONObject d = new JSONObject(true);
			d.put("dayFarmCount", e.getValue());
			d.put("dayTime", dc.getTimeInMillis());
			days.add(d);
		}
		JSONObject info = new JSONObject(true);
		info.put("dayFarmInfoArr", days);
		info.put("finshFarmInfoArr", finish);
		info.put("unFinshFarmInfoArr", unFinish);
		info.put("unReviewFarmInfoArr", unReview);
		info.put("unExamineFarmInfoArr", unExamine);
		JSONObject o = ok();
		o.put("farmInfos", info);
		return o;
	}

	/** 考核（新增或修改）：五星评分与评语 */
	private JSONObject evaluate(JSONObject body, JSONObject user) {
		Object evaluateId = Platform.val(body, "evaluateId");
		JSONObject r = null;
		if (!Platform.blank(evaluateId)) {
			for (JSONObject f : rows("farm", new HashMap<>(), new JSONObject(), user)) {
				if (String.valueOf(evaluateId).equals(String.valueOf(f.get("evaluateId")))) {
					r = f;
				}
			}
		} else {
			// 考核的是计划的完成记录时，评价记在它的计划上
			Object id = Platform.val(body, "agriculturalId");
			JSONObject done = p.find("farmdone", "farm_record_id", id);
			r = p.find("farm", "farm_record_id", done != null ? done.get("farm_plan_id") : id);
		}
		if (r == null || !visible("farm", r, user)) {
			return fail("2", "农事不存在或已删除");
		}
		JSONObject e = r.getJSONObject("agriculturalEvaluate");
		if (e == null) {
			e = new JSONObject(true);
			e.put("evaluateId", String.valueOf(p.newId()));
		}
		e.put("evaluateUserId", String.valueOf(user.get("id")));
		e.put("evaluateNickName", user.get("nickname"));
		e.put("evaluateIcon", user.get("icon"));
		e.put("evaluateUserLevel", 1);
		e.put("evaluateTime", System.currentTimeMillis());
		e.put("evaluateRemark", Platform.val(body, "remark"));
		e.put("evaluateFive", Platform.val(body, "five"));
		r.put("agriculturalEvaluate", e);
		r.put("evaluateId", e.get("evaluateId"));
		r.put("reject_state", 0);
		return ok();
	}

	private JSONObject reject(JSONObject body, JSONObject user) {
		JSONObject r = p.find("farm", "farm_record_id", firstOf(body, "farm_plan_id", "farm_record_id"));
		if (r == null || !visible("farm", r, user)) {
			return fail("2", "农事不存在或已删除");
		}
		r.put("reject_state", 1);
		r.put("reject_name", user.get("nickname"));
		r.put("reject_datetime", System.currentTimeMillis());
		// 被驳回的是计划最近一次的完成记录
		JSONObject last = null;
		for (JSONObject d : rows("farmdone", new HashMap<>(), new JSONObject(), user)) {
			if (String.valueOf(r.get("farm_record_id")).equals(String.valueOf(d.get("farm_plan_id")))) {
				last = d;
			}
		}
		if (last != null) {
			last.put("reject_state", 1);
			last.put("reject_name", user.get("nickname"));
			last.put("reject_datetime", r.get("reject_datetime"));
		}
		return ok();
	}

	private JSONObject publish(JSONObject body, JSONObject user) {
		Object ids = Platform.val(body, "agriculturalIdArr");
		int n = 0;
		if (ids instanceof JSONArray) {
			for (Object id : (JSONArray) ids) {
				JSONObject r = p.find("farm", "farm_record_id", id);
				if (r != null && visible("farm", r, user)) {
					r.put("pushState", 1);
					n++;
				}
			}
		}
		return n == 0 ? fail("3", "请选择要发布的农事") : ok();
	}

	/** 相似的未发布计划：同一基地、同一作业类型（给了品种时品种也相同） */
	private JSONObject similar(JSONObject req, JSONObject user) {
		JSONObject param = req.getJSONObject("similarParam");
		Object baseId = req.get("baseId");
		Object typeId = param == null ? null : param.get("rfidTypeId");
		Object breedId = param == null ? null : firstOf(param, "breedId");
		JSONArray arr = new JSONArray();
		for (JSONObject r : rows("farm", new HashMap<>(), new JSONObject(), user)) {
			JSONObject v = farmView(r);
			if (r.getIntValue("pushState") != 0 || !String.valueOf(baseId).equals(String.valueOf(r.get("base_id")))
					|| !String.valueOf(typeId).equals(String.valueOf(r.get("rfid_type_id")))
					|| (breedId != null && !String.valueOf(breedId).equals(String.valueOf(v.get("breed_id"))))) {
				continue;
			}
			JSONObject e = new JSONObject(true);
			e.put("agriculturalInfoId", String.valueOf(r.get("farm_record_id")));
			e.put("agriculturalInfoTypeName", v.get("type_name"));
			e.put("plantName", v.get("plant_name"));
			e.put("tunnelName", v.get("tunnel_name"));
			e.put("breedName", v.get("breed_name"));
			e.put("plantBeginTime", v.get("plant_begin_time") == null ? null : String.valueOf(v.get("plant_begin_time")));
			e.put("plantImg", v.get("plant_image"));
			arr.add(e);
		}
		JSONObject o = ok();
		o.put("similarAgriculturalInfoArr", arr);
		return o;
	}

	/** 种植方案里的一条计划：保存为未发布（pushState=0）的计划，发布后进入待完成 */
	private JSONObject farmPush(JSONObject body, JSONObject user) {
		JSONObject r = p.find("farm", "farm_record_id", firstOf(body, "agriculturalInfoId"));
		if (r != null && !visible("farm", r, user)) {
			r = null;
		}
		JSONObject fields = new JSONObject(true);
		fields.putAll(body);
		fields.put("real_plant_id", Platform.val(body, "realPlantId"));
		fields.put("base_id", Platform.val(body, "baseId"));
		fields.put("tunnel_id", Platform.val(body, "tunnelInfoId"));
		fields.put("operate_time", Platform.val(body, "operatingTime"));
		fields.put("rfid_type_id", Platform.val(body, "amRfidInfoTypeId"));
		fields.put("farmingDemand", Platform.val(body, "standardOperation"));
		fields.put("farmer_infos", Platform.val(body, "agriculturalFarmerArr"));
		fields.put("work_time", Platform.val(body, "workTime"));
		if (r == null) {
			r = newRecord("farm", fields, user);
			r.put("farm_status", 2);
			r.put("isPlan", true);
			r.put("pushState", auditPush(user) ? 0 : 1);
			r.put("reject_state", 0);
			r.put("farmPushId", r.get("farm_record_id"));
			p.add("farm", r);
		} else {
			merge("farm", r, fields, new HashMap<>());
		}
		return ok();
	}

	/** 方案里的计划是否要审核后发布（计划设置 isAuditPush，未设置时要审核） */
	private boolean auditPush(JSONObject user) {
		JSONObject s = null;
		for (JSONObject r : rows("pushset", new HashMap<>(), new JSONObject(), user)) {
			s = r;
		}
		return s == null || !"0".equals(String.valueOf(s.get("isAuditPush")));
	}

	/** 一个种植的生产方案里的计划（由种植方法、标准或批量制定生成，带 farmPushId），按时间排序 */
	private List<JSONObject> methodPlans(Object realPlantId, JSONObject user) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rows("farm", new HashMap<>(), new JSONObject(), user)) {
			if (r.get("farmPushId") != null && String.valueOf(realPlantId).equals(String.valueOf(r.get("real_plant_id")))) {
				out.add(r);
			}
		}
		out.sort((x, y) -> Long.compare(Platform.longOf(x.get("operate_time"), 0), Platform.longOf(y.get("operate_time"), 0)));
		return out;
	}

	/** 把一条方案计划复制到另一个种植上，成为它的方案计划；shift 为操作时间的平移 */
	private void copyPlan(JSONObject from, JSONObject plant, long shift, JSONObject user) {
		JSONObject fields = new JSONObject(true);
		for (String k : new String[]{"rfid_type_id", "farmingDemand", "work_time", "costing", "farmer_infos", "isPeriod", "periodDay"}) {
			fields.put(k, from.get(k));
		}
		fields.put("real_plant_id", plant.get("real_plant_id"));
		fields.put("tunnel_id", plant.get("tunnel_info_id"));
		fields.put("base_id", plant.get("base_id"));
		fields.put("operate_time", Platform.longOf(from.get("operate_time"), 0) + shift);
		JSONObject r = newRecord("farm", fields, user);
		r.put("farm_status", 2);
		r.put("isPlan", true);
		r.put("pushState", auditPush(user) ? 0 : 1);
		r.put("reject_state", 0);
		r.put("farmPushId", r.get("farm_record_id"));
		p.add("farm", r);
	}

	/** 种植方法详情：计划内容（新增时为空）、可选的作业类型与人员 */
	private JSONObject farmPushInfo(JSONObject body, JSONObject user) {
		Object id = firstOf(body, "amAgriculturalInfoId", "farmPushId");
		JSONObject r = id == null ? null : p.find("farm", "farm_record_id", id);
		if (id != null && (r == null || !visible("farm", r, user))) {
			return fail("2", "计划不存在或已删除");
		}
		JSONObject a = new JSONObject(true);
		a.put("realPlantId", String.valueOf(Platform.val(body, "realPlantId")));
		if (r != null) {
			a.put("agriculturalInfoId", String.valueOf(r.get("farm_record_id")));
			a.put("farmPushId", r.get("farmPushId") == null ? null : String.valueOf(r.get("farmPushId")));
			a.put("rfidTypeId", String.valueOf(r.get("rfid_type_id")));
			a.put("farmingDemand", r.get("farmingDemand"));
			a.put("operatingTime", r.get("operate_time") == null ? null : String.valueOf(r.get("operate_time")));
			a.put("workTime", r.get("work_time") == null ? null : String.valueOf(r.get("work_time")));
			a.put("costing", r.get("costing") == null ? null : String.valueOf(r.get("costing")));
			a.put("isPeriod", r.get("isPeriod") == null ? null : String.valueOf(r.get("isPeriod")));
			a.put("periodDay", r.get("periodDay") == null ? null : String.valueOf(r.get("periodDay")));
			a.put("operateEndTime", r.get("operateEndTime") == null ? null : String.valueOf(r.get("operateEndTime")));
			a.put("tunnelInfoId", String.valueOf(r.get("tunnel_id")));
			JSONArray farmers = new JSONArray();
			for (Object f : farmerInfos(r.get("farmer_infos"))) {
				farmers.add(String.valueOf(((JSONObject) f).get("farmer_id")));
			}
			a.put("farmerInfoIds", farmers);
		}
		a.put("input_records", new JSONArray());
		a.put("imgUrl", new JSONArray());
		JSONArray types = new JSONArray();
		for (JSONObject t : rows("optype", new HashMap<>(), new JSONObject(), user)) {
			JSONObject e = new JSONObject(true);
			e.put("amRfidInfoTypeId", String.valueOf(t.get("type_id")));
			e.put("amRfidInfoTypeName", t.get("type_name"));
			types.add(e);
		}
		JSONArray farmers = new JSONArray();
		for (JSONObject u : members(user)) {
			JSONObject f = new JSONObject(true);
			f.put("farmerInfoId", String.valueOf(u.get("id")));
			f.put("farmerName", farmerName(u));
			f.put("farmerImg", u.get("icon"));
			farmers.add(f);
		}
		JSONObject info = new JSONObject(true);
		info.put("amAgriculturalInfo", a);
		info.put("amRfidInfoArr", types);
		info.put("farmerInfoArr", farmers);
		info.put("instrumentArr", new JSONArray());
		JSONObject o = ok();
		o.put("farmPushInfo", info);
		return o;
	}

	/**
	 * 制定生产计划：种植的概况、方案里的计划（customFarmingArr）、往年同一作物的种植（标准库的“不同种植年”）。
	 * 作物生长期与专家、系统标准是平台的内容，本替身没有，periodInfoArr 为空。
	 */
	private JSONObject periodInfo(JSONObject body, JSONObject user) {
		JSONObject pl = p.find("plant", "real_plant_id", Platform.val(body, "realPlantId"));
		if (pl == null || !visible("plant", pl, user)) {
			return fail("2", "种植不存在");
		}
		JSONObject c = enrich(Platform.copy(pl));
		JSONObject info = new JSONObject(true);
		info.put("plantName", c.get("plant_name"));
		info.put("breedName", c.get("breed_name"));
		info.put("plantImg", c.get("plant_image"));
		info.put("tunnelName", c.get("tunnel_name"));
		info.put("plantBeginTime", c.get("plant_begin_time") == null ? null : String.valueOf(c.get("plant_begin_time")));
		info.put("plantEndTime", c.get("plant_end_time") == null ? null : String.valueOf(c.get("plant_end_time")));
		long begin = Platform.longOf(c.get("plant_begin_time"), 0);
		info.put("days", begin > 0 ? String.valueOf((System.currentTimeMillis() - begin) / 86400000L) : null);
		info.put("periodInfoArr", new JSONArray());
		JSONArray custom = new JSONArray();
		for (JSONObject r : methodPlans(pl.get("real_plant_id"), user)) {
			JSONObject v = farmView(r);
			JSONObject e = new JSONObject(true);
			e.put("id", String.valueOf(r.get("farm_record_id")));
			e.put("name", v.get("type_name"));
			e.put("operateTime", String.valueOf(r.get("operate_time")));
			e.put("farmingDemand", r.get("farmingDemand"));
			custom.add(e);
		}
		info.put("customFarmingArr", custom);
		Map<String, JSONObject> years = new java.util.TreeMap<>();
		for (JSONObject o : rows("plant", new HashMap<>(), new JSONObject(), user)) {
			if (o == pl || !String.valueOf(pl.get("plant_id")).equals(String.valueOf(o.get("plant_id")))
					|| Platform.longOf(o.get("plant_begin_time"), 0) >= begin) {
				continue;
			}
			JSONObject v = enrich(Platform.copy(o));
			Calendar when = Calendar.getInstance();
			when.setTimeInMillis(Platform.longOf(o.get("plant_begin_time"), 0));
			String year = String.valueOf(when.get(Calendar.YEAR));
			JSONObject y = years.computeIfAbsent(year, k -> {
				JSONObject n = new JSONObject(true);
				n.put("planYear", k);
				n.put("pushSource", "0");
				n.put("realPlantYearArr", new JSONArray());
				return n;
			});
			JSONObject e = new JSONObject(true);
			e.put("realPlantId", String.valueOf(o.get("real_plant_id")));
			e.put("realPlantName", v.get("tunnel_name") + " " + v.get("plant_name"));
			e.put("plantBeginTime", String.valueOf(o.get("plant_begin_time")));
			e.put("currentPlantYear", year);
			e.put("floristicsType", v.get("floristics_type") == null ? null : String.valueOf(v.get("floristics_type")));
			y.getJSONArray("realPlantYearArr").add(e);
		}
		info.put("realPlantYearArr", new JSONArray(new ArrayList<>(years.values())));
		JSONArray groups = new JSONArray();
		if (!years.isEmpty()) {
			JSONObject g = new JSONObject(true);
			g.put("groupId", "0");
			g.put("pushSource", "0");
			g.put("periodInfoArr", new JSONArray());
			groups.add(g);
		}
		info.put("farmingPushGroupArr", groups);
		JSONObject o = ok();
		o.put("realPlantPeriodInfo", info);
		return o;
	}

	/** 可以批量制定的种植：同一基地里同一作物的其他种植 */
	private JSONObject batchPlants(JSONObject body, JSONObject user) {
		JSONObject pl = p.find("plant", "real_plant_id", Platform.val(body, "realPlantId"));
		JSONArray arr = new JSONArray();
		for (JSONObject o : rows("plant", new HashMap<>(), new JSONObject(), user)) {
			if (pl == null || o == pl || !String.valueOf(pl.get("plant_id")).equals(String.valueOf(o.get("plant_id")))
					|| !String.valueOf(Platform.val(body, "baseId")).equals(String.valueOf(o.get("base_id")))) {
				continue;
			}
			JSONObject v = enrich(Platform.copy(o));
			JSONObject e = new JSONObject(true);
			e.put("baseId", String.valueOf(o.get("base_id")));
			e.put("tunnelId", String.valueOf(o.get("tunnel_info_id")));
			e.put("tunnelName", v.get("tunnel_name"));
			e.put("realPlantId", String.valueOf(o.get("real_plant_id")));
			e.put("plantName", v.get("plant_name"));
			e.put("plantImg", v.get("plant_image"));
			e.put("plantBeginTime", String.valueOf(o.get("plant_begin_time")));
			e.put("breedName", v.get("breed_name"));
			arr.add(e);
		}
		JSONObject o = ok();
		o.put("realPlantInfoArr", arr);
		return o;
	}

	/** 批量制定：把这个种植的方案计划按各自的种植开始时间复制到所选的种植上 */
	private JSONObject batchSave(JSONObject req, JSONObject user) {
		JSONObject pl = p.find("plant", "real_plant_id", req.get("realPlantId"));
		JSONArray targets = req.getJSONArray("bachRealPlantIdArr");
		if (pl == null || targets == null || targets.isEmpty()) {
			return fail("3", "请选择要批量制定的种植");
		}
		List<JSONObject> plans = methodPlans(pl.get("real_plant_id"), user);
		for (Object id : targets) {
			JSONObject t = p.find("plant", "real_plant_id", id);
			if (t != null && visible("plant", t, user)) {
				long shift = Platform.longOf(t.get("plant_begin_time"), 0) - Platform.longOf(pl.get("plant_begin_time"), 0);
				for (JSONObject plan : plans) {
					copyPlan(plan, t, shift, user);
				}
			}
		}
		return ok();
	}

	/** 往年某个种植的方案计划，供选作标准 */
	private JSONObject copyList(JSONObject body, JSONObject user) {
		JSONArray items = new JSONArray();
		for (JSONObject r : methodPlans(Platform.val(body, "copyRealPlantId"), user)) {
			JSONObject v = farmView(r);
			JSONObject e = new JSONObject(true);
			e.put("agriculturalInfoId", String.valueOf(r.get("farm_record_id")));
			e.put("typeName", v.get("type_name"));
			e.put("farmingDemand", r.get("farmingDemand"));
			e.put("operatingTime", String.valueOf(r.get("operate_time")));
			items.add(e);
		}
		JSONObject group = new JSONObject(true);
		group.put("periodInfoName", "种植方法");
		group.put("agriculturalInfoArr", items);
		JSONObject o = ok();
		o.put("periodAgriculturalInfoArr", new JSONArray(java.util.Collections.singletonList(group)));
		return o;
	}

	/**
	 * 使用标准：放弃当前种植尚未发布的方案计划，把所选种植的计划复制过来，
	 * 操作时间按两个种植开始时间之差平移。
	 */
	private JSONObject copySave(JSONObject req, JSONObject user) {
		JSONObject info = req.getJSONObject("realPlantInfo");
		JSONObject pl = info == null ? null : p.find("plant", "real_plant_id", Platform.val(info, "realplantId"));
		JSONObject from = info == null ? null : p.find("plant", "real_plant_id", info.get("copyRealPlantId"));
		if (pl == null || from == null || !visible("plant", pl, user)) {
			return fail("3", "没有可以使用的标准");
		}
		for (JSONObject r : methodPlans(pl.get("real_plant_id"), user)) {
			if (r.getIntValue("pushState") == 0) {
				p.remove("farm", r);
			}
		}
		long shift = Platform.longOf(pl.get("plant_begin_time"), 0) - Platform.longOf(from.get("plant_begin_time"), 0);
		List<String> chosen = new ArrayList<>();
		if (info.get("agriculturalInfoArr") instanceof JSONArray) {
			for (Object o : info.getJSONArray("agriculturalInfoArr")) {
				chosen.add(String.valueOf(((JSONObject) o).get("agriculturalInfoId")));
			}
		}
		for (JSONObject r : methodPlans(from.get("real_plant_id"), user)) {
			if (chosen.isEmpty() || chosen.contains(String.valueOf(r.get("farm_record_id")))) {
				copyPlan(r, pl, shift, user);
			}
		}
		return ok();
	}

	// ---- 平台内容：运营方录入的记录（StubServer.seed），app 只读 ----

	/**
	 * 市场报价：每条 marketprice 记录是一个市场某天某产品的报价（market_info_id market_name province prov_cn
	 * effect_date plant_id plant_name plant_img_url middle_price prices_ratio）
	 */
	private static JSONObject marketOf(JSONObject r) {
		JSONObject m = new JSONObject(true);
		for (String k : new String[]{"market_info_id", "market_name", "province", "prov_cn", "effect_date"}) {
			m.put(k, r.get(k));
		}
		return m;
	}

	/** 一个市场最近一天的报价日期 */
	private String lastDate(Object marketId) {
		String last = null;
		for (JSONObject r : p.all("marketprice")) {
			String d = r.getString("effect_date");
			if (String.valueOf(r.get("market_info_id")).equals(String.valueOf(marketId)) && (last == null || d.compareTo(last) > 0)) {
				last = d;
			}
		}
		return last;
	}

	/** 有报价的市场，按省份分组 */
	private JSONObject markets() {
		Map<String, JSONObject> provinces = new LinkedHashMap<>();
		List<String> seen = new ArrayList<>();
		for (JSONObject r : p.all("marketprice")) {
			String id = String.valueOf(r.get("market_info_id"));
			if (seen.contains(id)) {
				continue;
			}
			seen.add(id);
			JSONObject prov = provinces.get(r.getString("province"));
			if (prov == null) {
				prov = new JSONObject(true);
				prov.put("province_name", r.getString("province"));
				prov.put("market_info", new JSONArray());
				provinces.put(r.getString("province"), prov);
			}
			JSONObject m = marketOf(r);
			m.put("effect_date", lastDate(id));
			prov.getJSONArray("market_info").add(m);
		}
		JSONObject list = new JSONObject(true);
		list.put("province", new JSONArray(new ArrayList<>(provinces.values())));
		JSONObject o = ok();
		o.put("market_info_list", list);
		return o;
	}

	/** 所选市场（未选时为第一个有报价的市场）最近一天的各产品报价，按关键字过滤、分页 */
	private JSONObject marketPrices(JSONObject body) {
		Object marketId = Platform.val(body, "market_info_id");
		List<JSONObject> all = p.all("marketprice");
		if (Platform.blank(marketId) && !all.isEmpty()) {
			marketId = all.get(0).get("market_info_id");
		}
		String date = Platform.blank(marketId) ? null : lastDate(marketId);
		String search = Platform.str(body, "search");
		JSONObject list = new JSONObject(true);
		List<JSONObject> day = new ArrayList<>();
		for (JSONObject r : all) {
			if (date != null && String.valueOf(r.get("market_info_id")).equals(String.valueOf(marketId))
					&& date.equals(r.getString("effect_date"))) {
				if (list.get("market_info") == null) {
					list.put("market_info", marketOf(r));
				}
				if (Platform.blank(search) || String.valueOf(r.get("plant_name")).contains(search.trim())) {
					day.add(r);
				}
			}
		}
		JSONArray products = new JSONArray();
		for (JSONObject r : page(day, body)) {
			JSONObject v = new JSONObject(true);
			for (String k : new String[]{"plant_id", "plant_name", "plant_img_url", "middle_price", "prices_ratio"}) {
				v.put(k, r.get(k));
			}
			products.add(v);
		}
		list.put("price_day_list", products);
		JSONObject o = ok();
		o.put("market_price_list", list);
		return o;
	}

	/** 一个产品在所选市场三十天内的价格，以及同一天其他市场的报价 */
	private JSONObject marketDetail(JSONObject body) {
		String plant = Platform.str(body, "plant_id");
		String market = Platform.str(body, "market_info_id");
		String date = Platform.str(body, "effect_date");
		if (Platform.blank(plant) || Platform.blank(date)) {
			return fail("3", "缺少产品或日期");
		}
		java.time.LocalDate to = java.time.LocalDate.parse(date);
		String from = to.minusDays(30).toString();
		JSONArray thirty = new JSONArray();
		JSONArray others = new JSONArray();
		for (JSONObject r : p.all("marketprice")) {
			if (!plant.equals(String.valueOf(r.get("plant_id")))) {
				continue;
			}
			String d = r.getString("effect_date");
			if (String.valueOf(r.get("market_info_id")).equals(market) && d.compareTo(from) > 0 && d.compareTo(date) <= 0) {
				JSONObject t = new JSONObject(true);
				t.put("effect_date", d);
				t.put("middle_price", r.get("middle_price"));
				thirty.add(t);
			}
			if (date.equals(d)) {
				JSONObject m = new JSONObject(true);
				m.put("market_info_id", r.get("market_info_id"));
				m.put("market_name", r.get("market_name"));
				m.put("middle_price", String.valueOf(r.get("middle_price")));
				m.put("prices_ratio", r.get("prices_ratio"));
				others.add(m);
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("thirty_price", thirty);
		d.put("orther_market_info", others);
		JSONObject o = ok();
		o.put("market_price_detailed", d);
		return o;
	}

	/**
	 * 病虫害百科：每条 disease 记录是一种病害（harmful_model_id model_name image_url[{image_url}] cause symptom
	 * attack_criteria *_control），属于一个大类（classify_id classify_name，如蔬菜）下的一种作物
	 * （floristics_id floristics_name），hazard_parts 为危害部位编号（193 叶 … 199 茎基部，逗号分隔）
	 */
	private static JSONObject diseaseItem(JSONObject r) {
		JSONObject d = new JSONObject(true);
		d.put("harmful_model_id", r.get("harmful_model_id"));
		d.put("model_name", r.get("model_name"));
		d.put("name", r.get("model_name"));
		d.put("floristics_id", r.get("floristics_id"));
		JSONArray images = r.getJSONArray("image_url");
		d.put("image_url", images == null || images.isEmpty() ? null : images.getJSONObject(0).get("image_url"));
		return d;
	}

	/** 左侧菜单：病害所属的各个大类 */
	private JSONObject diseaseMenu() {
		Map<String, JSONObject> menu = new LinkedHashMap<>();
		for (JSONObject r : p.all("disease")) {
			JSONObject m = new JSONObject(true);
			m.put("floristics_id", r.get("classify_id"));
			m.put("name", r.get("classify_name"));
			menu.putIfAbsent(String.valueOf(r.get("classify_id")), m);
		}
		JSONObject o = ok();
		o.put("get_left_menu_disease", new JSONArray(new ArrayList<>(menu.values())));
		return o;
	}

	/** 一个大类下按作物分组的病害 */
	private JSONObject diseaseClassify(JSONObject body) {
		Map<String, JSONObject> crops = new LinkedHashMap<>();
		for (JSONObject r : p.all("disease")) {
			if (!String.valueOf(r.get("classify_id")).equals(Platform.str(body, "classify_id"))) {
				continue;
			}
			JSONObject c = crops.get(String.valueOf(r.get("floristics_id")));
			if (c == null) {
				c = new JSONObject(true);
				c.put("floristics_name", r.get("floristics_name"));
				c.put("disease_array", new JSONArray());
				crops.put(String.valueOf(r.get("floristics_id")), c);
			}
			c.getJSONArray("disease_array").add(diseaseItem(r));
		}
		JSONObject list = new JSONObject(true);
		list.put("disease_list", new JSONArray(new ArrayList<>(crops.values())));
		JSONObject o = ok();
		o.put("get_classify_list", list);
		return o;
	}

	/** 一种作物的全部病害（floristics_id），或按关键字、作物与危害部位检索；每页 21 条（七行三列） */
	private JSONObject diseaseList(String name, JSONObject body) {
		Integer crop = Platform.intOf(Platform.val(body, "floristics_id"));
		String text = Platform.str(body, "search_txt");
		String parts = Platform.str(body, "hazard_parts_id");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : p.all("disease")) {
			boolean keep = crop == null || crop == 0 || crop.equals(Platform.intOf(r.get("floristics_id")));
			if (keep && !Platform.blank(text)) {
				keep = String.valueOf(r.get("model_name")).contains(text.trim()) || String.valueOf(r.get("floristics_name")).contains(text.trim());
			}
			if (keep && !Platform.blank(parts) && !"0".equals(parts)) {
				boolean any = false;
				for (String part : parts.split(",")) {
					any |= ("," + r.getString("hazard_parts") + ",").contains("," + part.trim() + ",");
				}
				keep = any;
			}
			if (keep) {
				rows.add(r);
			}
		}
		JSONObject paging = new JSONObject();
		paging.put("pageSize", 21);
		paging.put("pages", Platform.val(body, "pages"));
		JSONArray arr = new JSONArray();
		for (JSONObject r : page(rows, paging)) {
			arr.add(diseaseItem(r));
		}
		JSONObject o = ok();
		o.put("diseaseVariety".equals(name) ? "get_classify_list" : "get_search_result_list", arr);
		return o;
	}

	private JSONObject diseaseDetail(JSONObject body) {
		JSONObject r = p.find("disease", "harmful_model_id", Platform.val(body, "harmful_model_id"));
		if (r == null) {
			return fail("2", "没有该病害的资料");
		}
		JSONObject o = ok();
		o.put("get_disease_detail", Platform.copy(r));
		return o;
	}

	/** 检索时可选的作物（有病害资料的） */
	private JSONObject diseaseCrops() {
		Map<String, JSONObject> crops = new LinkedHashMap<>();
		for (JSONObject r : p.all("disease")) {
			JSONObject c = new JSONObject(true);
			c.put("floristics_id", r.get("floristics_id"));
			c.put("name", r.get("floristics_name"));
			crops.putIfAbsent(String.valueOf(r.get("floristics_id")), c);
		}
		JSONObject o = ok();
		o.put("get_breed_list", new JSONArray(new ArrayList<>(crops.values())));
		return o;
	}

	/** 农技服务的分类：agrotech 记录的一级分类（on_ac_id on_ac_name）与二级分类（second_ac_id second_ac_name） */
	private JSONObject agrotechClassify() {
		Map<String, JSONObject> ones = new LinkedHashMap<>();
		for (JSONObject r : p.all("agrotech")) {
			JSONObject one = ones.get(String.valueOf(r.get("on_ac_id")));
			if (one == null) {
				one = new JSONObject(true);
				one.put("one_category_id", r.get("on_ac_id"));
				one.put("one_category_name", r.get("on_ac_name"));
				one.put("second_category_array", new JSONArray());
				ones.put(String.valueOf(r.get("on_ac_id")), one);
			}
			JSONArray seconds = one.getJSONArray("second_category_array");
			boolean seen = false;
			for (Object s : seconds) {
				seen |= String.valueOf(r.get("second_ac_id")).equals(String.valueOf(((JSONObject) s).get("second_category_id")));
			}
			if (!seen) {
				JSONObject second = new JSONObject(true);
				second.put("second_category_id", r.get("second_ac_id"));
				second.put("second_category_name", r.get("second_ac_name"));
				seconds.add(second);
			}
		}
		JSONObject o = ok();
		o.put("classify_list", new JSONArray(new ArrayList<>(ones.values())));
		return o;
	}

	/** 田块监控里的一台视频设备：添加页存下的字段，换成播放页读的名字（同编辑页预览时的对应） */
	private static JSONObject plotVideo(JSONObject v) {
		JSONObject o = Platform.copy(v);
		String[][] names = {{"access_way", "device_type"}, {"sn", "video_sn"}, {"app_username", "username"},
				{"app_password", "password"}, {"device_host", "ip"}, {"app_device_video_channel_no", "channel"},
				{"app_port", "port"}, {"device_port", "video_device_port"}, {"device_type_id", "video_device_type_id"}};
		for (String[] n : names) {
			o.put(n[1], v.get(n[0]));
		}
		o.put("video_type", 1);
		return o;
	}

	/** 教程视频播放一次：视频与其教程的播放次数各加一 */
	private JSONObject playNum(JSONObject body) {
		String video = Platform.str(body, "tutorial_video_id");
		for (JSONObject course : p.all("course")) {
			JSONArray videos = course.getJSONArray("videos");
			for (int i = 0; videos != null && i < videos.size(); i++) {
				JSONObject v = videos.getJSONObject(i);
				if (String.valueOf(v.get("tutorial_video_id")).equals(video)) {
					v.put("play_num", v.getIntValue("play_num") + 1);
					course.put("play_num", course.getIntValue("play_num") + 1);
					return ok();
				}
			}
		}
		return fail("2", "视频不存在");
	}

	// ---- 其他需要计算的应答 ----

	/** 农事用掉的投入品（请求的 input_record_infos）记为 input_records（bean.InputRecord），名称、类型与单位取自投入品 */
	private JSONArray inputRecords(JSONArray infos) {
		JSONArray out = new JSONArray();
		for (Object o : infos) {
			if (o instanceof JSONObject) {
				JSONObject i = (JSONObject) o;
				JSONObject in = p.find("input", "input_id", i.get("input_id"));
				JSONObject rec = new JSONObject(true);
				rec.put("input_record_id", p.newId());
				rec.put("input_id", i.get("input_id"));
				rec.put("amount", i.get("amount"));
				rec.put("cost", i.get("cost"));
				rec.put("net_content", i.get("net_content"));
				rec.put("input_name", in != null ? in.get("input_name") : i.get("input_name"));
				rec.put("input_type", in != null ? in.get("input_type") : i.get("input_type"));
				rec.put("unit_name", in != null ? in.get("input_spec") : i.get("input_spec"));
				out.add(rec);
			}
		}
		return out;
	}

	private JSONObject inputs(JSONObject body, JSONObject user) {
		JSONObject in = new JSONObject(true);
		JSONArray ops = new JSONArray();
		for (JSONObject u : members(user)) {
			JSONObject f = new JSONObject(true);
			f.put("name", farmerName(u));
			f.put("farmer_info_id", u.get("id"));
			f.put("base_id", u.get("base_id"));
			ops.add(f);
		}
		in.put("operator_list", ops);
		// 投入品按类型与名称筛选、分页，以列表的形式（bean.InputsBatchInfo）给出
		Integer type = Platform.intOf(Platform.val(body, "input_type"));
		String search = Platform.str(body, "search");
		List<JSONObject> goods = new ArrayList<>();
		for (JSONObject g : rows("input", new HashMap<>(), new JSONObject(), user)) {
			if ((type != null && type > 0 && !type.equals(Platform.intOf(g.get("input_type"))))
					|| (search != null && !String.valueOf(g.get("input_name")).contains(search))) {
				continue;
			}
			JSONObject v = Platform.copy(g);
			v.put("inputs_info_id", g.get("input_id"));
			v.put("goods_info_name", g.get("input_name"));
			v.put("inputs_type", g.get("input_type"));
			v.put("unit_info_name", g.get("input_spec"));
			v.put("pack_spec", g.get("input_spec"));
			goods.add(v);
		}
		in.put("inputs_infos", new JSONArray(new ArrayList<>(page(goods, body))));
		JSONObject o = ok();
		o.put("inputs", in);
		return o;
	}

	private JSONObject preHarvest(JSONObject body, JSONObject user) {
		Object tunnelId = Platform.val(body, "tunnel_info_id");
		JSONObject latest = latestForecast(tunnelId, user);
		JSONObject o = ok();
		JSONObject info = new JSONObject(true);
		if (latest != null) {
			info.put("pre_harvest_id", latest.get("pre_harvest_id"));
			info.put("pre_harvest_records", latest.get("pre_harvest_records"));
		} else {
			// 还没有预报：按田块上的种植列出待填的预报（各等级产量为 0）
			JSONArray records = new JSONArray();
			for (JSONObject pl : rows("plant", new HashMap<>(), new JSONObject(), user)) {
				if (tunnelId != null && !String.valueOf(tunnelId).equals(String.valueOf(pl.get("tunnel_info_id")))) {
					continue;
				}
				JSONObject v = enrich(Platform.copy(pl));
				JSONObject r = new JSONObject(true);
				r.put("real_plant_id", String.valueOf(pl.get("real_plant_id")));
				r.put("plant_name", v.get("plant_name"));
				r.put("breed_id", v.get("breed_id"));
				r.put("tunnel_id", pl.get("tunnel_info_id"));
				r.put("tunnel_name", v.get("tunnel_name"));
				JSONArray levels = new JSONArray();
				for (int level = 1; level <= 3; level++) {
					JSONObject l = new JSONObject(true);
					l.put("level_id", level);
					l.put("level_name", levelName(level));
					l.put("unit_name", "公斤");
					l.put("day_weight", 0);
					l.put("week_weight", 0);
					levels.add(l);
				}
				r.put("pre_harvest_levels", levels);
				records.add(r);
			}
			info.put("pre_harvest_records", records);
		}
		o.put("pre_harvest_info", info);
		return o;
	}

	/** 田块最近一次保存的产量预报 */
	private JSONObject latestForecast(Object tunnelId, JSONObject user) {
		JSONObject latest = null;
		for (JSONObject r : rows("prehar", new HashMap<>(), new JSONObject(), user)) {
			Object records = r.get("pre_harvest_records");
			if (records instanceof JSONArray) {
				for (Object rec : (JSONArray) records) {
					if (rec instanceof JSONObject && (tunnelId == null
							|| String.valueOf(tunnelId).equals(String.valueOf(((JSONObject) rec).get("tunnel_id"))))) {
						latest = r;
					}
				}
			}
		}
		return latest;
	}

	/** 未设等级的作物按一、二、三等品采收 */
	static String levelName(Object levelId) {
		Integer l = Platform.intOf(levelId);
		return l == null ? null : l == 1 ? "一等品" : l == 2 ? "二等品" : l == 3 ? "三等品" : l + "等品";
	}

	/** 一条采收记录的展示：采收时间（毫秒）、等级、单位、采收人与收货人 */
	private JSONObject harvestView(JSONObject h) {
		JSONObject v = enrich(Platform.copy(h));
		long time = Platform.longOf(h.get("harvest_time"), Platform.longOf(h.get("insert_time"), 0));
		v.put("recive_time", time);
		v.put("level_id", h.get("goods_level_id"));
		v.put("level_name", levelName(h.get("goods_level_id")));
		v.put("harvest_record_id", h.get("harvest_id"));
		if (v.get("goods_id") == null) {
			// 采收没选产出时，记在该作物的物料（商品）上；没有物料为 0
			Object goods = 0;
			for (JSONObject g : p.all("goods")) {
				if (String.valueOf(g.get("plant_id")).equals(String.valueOf(v.get("plant_id")))
						&& String.valueOf(g.get("enterprise_info_id")).equals(String.valueOf(h.get("enterprise_info_id")))) {
					goods = g.get("goods_info_id");
				}
			}
			v.put("goods_id", goods);
		}
		v.putIfAbsent("unit_name", "公斤");
		JSONObject keeper = p.user(h.get("keeper_id"));
		v.put("keeper_name", keeper == null ? null : farmerName(keeper));
		JSONObject receiver = p.user(h.get("user_id"));
		v.put("recive_name", receiver == null ? null : farmerName(receiver));
		return v;
	}

	/** 田块（及所列种植）的采收记录，新的在前；recive_time 按日期（yyyy-MM-dd）给出，页面按天分组 */
	private JSONObject harvests(JSONObject req, JSONObject body, JSONObject user, String key) {
		Object tunnelId = Platform.val(body, "tunnel_id");
		List<String> plantIds = new ArrayList<>();
		if (req.get("real_plant_array") instanceof JSONArray) {
			for (Object o : req.getJSONArray("real_plant_array")) {
				if (o instanceof JSONObject) {
					plantIds.add(String.valueOf(((JSONObject) o).get("plant_id")));
				}
			}
		}
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject h : rows("harvest", new HashMap<>(), new JSONObject(), user)) {
			JSONObject v = harvestView(h);
			if ((tunnelId == null || String.valueOf(tunnelId).equals(String.valueOf(v.get("tunnel_id"))))
					&& (plantIds.isEmpty() || plantIds.contains(String.valueOf(v.get("plant_id"))))) {
				java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("yyyy-MM-dd");
				date.setTimeZone(Platform.CHINA);
				v.put("recive_time", date.format(new java.util.Date(v.getLongValue("recive_time"))));
				out.add(v);
			}
		}
		out.sort((a, b) -> b.getString("recive_time").compareTo(a.getString("recive_time")));
		JSONObject o = ok();
		o.put(key, new JSONArray(new ArrayList<>(out)));
		return o;
	}

	/** 某天（datetime，毫秒）某田块一种作物一个等级的采收记录 */
	private JSONObject harvestDay(JSONObject body, JSONObject user, String key) {
		long from = Platform.dayStart(Platform.longOf(Platform.val(body, "datetime"), 0));
		JSONArray out = new JSONArray();
		for (JSONObject h : rows("harvest", new HashMap<>(), new JSONObject(), user)) {
			JSONObject v = harvestView(h);
			long t = v.getLongValue("recive_time");
			if (t >= from && t < from + 86400000L
					&& same(body, "plant_id", v.get("plant_id")) && same(body, "goods_level_id", v.get("level_id"))
					&& same(body, "tunnel_info_id", v.get("tunnel_id"))) {
				out.add(v);
			}
		}
		JSONObject o = ok();
		o.put("harvest_count", out.size());
		o.put(key, out);
		return o;
	}

	/** 请求里没有这个字段，或与记录的值相同 */
	private static boolean same(JSONObject body, String field, Object have) {
		Object want = Platform.val(body, field);
		return Platform.blank(want) || String.valueOf(want).equals(String.valueOf(have));
	}

	/** 地块中心的采收栏：每个种植的预报（明日、一周，取最近一次预报）与今天、昨天的采收量 */
	private JSONArray harvestSummary(Object tunnelId, JSONObject user) {
		JSONObject forecast = latestForecast(tunnelId, user);
		long today = Platform.dayStart(System.currentTimeMillis());
		JSONArray out = new JSONArray();
		for (JSONObject pl : plantsOf(tunnelId)) {
			JSONObject v = enrich(Platform.copy(pl));
			double day = 0;
			double week = 0;
			if (forecast != null) {
				for (Object rec : forecast.getJSONArray("pre_harvest_records")) {
					JSONObject r = (JSONObject) rec;
					if (String.valueOf(pl.get("real_plant_id")).equals(String.valueOf(r.get("real_plant_id")))
							&& r.get("pre_harvest_levels") instanceof JSONArray) {
						for (Object l : r.getJSONArray("pre_harvest_levels")) {
							day += Platform.dbl(((JSONObject) l).get("day_weight"));
							week += Platform.dbl(((JSONObject) l).get("week_weight"));
						}
					}
				}
			}
			double todayWeight = 0;
			double yesterdayWeight = 0;
			for (JSONObject h : rows("harvest", new HashMap<>(), new JSONObject(), user)) {
				if (String.valueOf(pl.get("real_plant_id")).equals(String.valueOf(h.get("real_plant_id")))) {
					long t = Platform.longOf(h.get("harvest_time"), 0);
					if (t >= today && t < today + 86400000L) {
						todayWeight += Platform.dbl(h.get("weight"));
					} else if (t >= today - 86400000L && t < today) {
						yesterdayWeight += Platform.dbl(h.get("weight"));
					}
				}
			}
			JSONObject r = new JSONObject(true);
			r.put("tunnel_id", pl.get("tunnel_info_id"));
			r.put("tunnel_name", v.get("tunnel_name"));
			r.put("real_plant_id", pl.get("real_plant_id"));
			r.put("plant_id", v.get("plant_id"));
			r.put("breed_id", v.get("breed_id"));
			r.put("plant_name", v.get("plant_name"));
			r.put("unit_name", "公斤");
			r.put("day_weight", day);
			r.put("week_weight", week);
			r.put("today_wegiht", String.valueOf(todayWeight));
			r.put("yesterday_wegiht", String.valueOf(yesterdayWeight));
			out.add(r);
		}
		return out;
	}

	private JSONObject tunnelYield(JSONObject body, JSONObject user) {
		Object tunnelId = Platform.val(body, "tunnel_id");
		Object plantId = Platform.val(body, "real_plant_id");
		double total = 0;
		JSONArray records = new JSONArray();
		Map<String, Double> byLevel = new LinkedHashMap<>();
		String plantName = null;
		for (JSONObject h : rows("harvest", new HashMap<>(), new JSONObject(), user)) {
			JSONObject v = enrich(Platform.copy(h));
			if ((tunnelId == null || String.valueOf(tunnelId).equals(String.valueOf(v.get("tunnel_id"))))
					&& (plantId == null || String.valueOf(plantId).equals(String.valueOf(v.get("real_plant_id"))))) {
				double w = Platform.dbl(v.get("weight"));
				total += w;
				byLevel.merge(String.valueOf(v.get("level_name")), w, Double::sum);
				records.add(v);
				plantName = v.getString("plant_name");
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("plant_name", plantName);
		d.put("total_weight", total);
		d.put("harvest_count", records.size());
		JSONObject t = p.find("tunnel", "tunnel_info_id", tunnelId);
		d.put("tunnel_name", t == null ? null : t.get("tunnel_name"));
		JSONArray levels = new JSONArray();
		for (Map.Entry<String, Double> e : byLevel.entrySet()) {
			JSONObject l = new JSONObject(true);
			l.put("level_name", e.getKey());
			l.put("weight", e.getValue());
			levels.add(l);
		}
		d.put("level_weight", levels);
		d.put("harvest_records", records);
		JSONObject o = ok();
		o.put("harvest_record", d);
		return o;
	}

	/** 数据分析：人工、投入品成本与考核结果，按条件从农事记录算出 */
	private JSONObject analysis(JSONObject body, JSONObject user) {
		double labor = 0;
		double inputs = 0;
		int praise = 0;
		int medium = 0;
		int poor = 0;
		double machines = 0;
		for (JSONObject r : analysisRows(body, user)) {
			// 人工与农机按作业时长（小时）计
			labor += Platform.dbl(r.get("work_time"));
			if (!Platform.blank(r.get("instrumentId"))) {
				machines += Platform.dbl(r.get("work_time"));
			}
			Object ins = r.get("input_records");
			if (ins instanceof JSONArray) {
				for (Object i : (JSONArray) ins) {
					if (i instanceof JSONObject) {
						inputs += Platform.dbl(((JSONObject) i).get("cost"));
					}
				}
			}
			JSONObject e = r.getJSONObject("agriculturalEvaluate");
			if (e != null) {
				int five = Platform.intOf(e.get("evaluateFive")) == null ? 0 : Platform.intOf(e.get("evaluateFive"));
				if (five >= 4) {
					praise++;
				} else if (five >= 2) {
					medium++;
				} else {
					poor++;
				}
			}
		}
		JSONObject info = new JSONObject(true);
		info.put("totalLaborCost", labor);
		info.put("totalInputsCost", inputs);
		info.put("totalInstrumentCost", machines);
		JSONObject ev = new JSONObject(true);
		ev.put("totalPraise", praise);
		ev.put("totalMedium", medium);
		ev.put("totalPoor", poor);
		info.put("evaluateInfo", ev);
		JSONObject o = ok();
		o.put("farmingDataInfos", info);
		return o;
	}

	/** 数据分析的农事：已做的记录（未完成的计划不算），按基地、时间、作物、操作人、地块筛选 */
	List<JSONObject> analysisRows(JSONObject body, JSONObject user) {
		JSONObject f = flatDeep(body);
		Object baseId = Platform.val(f, "baseId");
		long begin = Platform.longOf(Platform.val(f, "searchBeginTime"), 0);
		long end = Platform.longOf(Platform.val(f, "searchEndTime"), 0);
		Object plantId = Platform.val(f, "plantId");
		Object farmerId = Platform.val(f, "farmerId");
		Object tunnels = Platform.val(f, "searchTunneInfoIdArr");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rows("farm", new HashMap<>(), new JSONObject(), user)) {
			long t = Platform.longOf(r.get("operate_time"), 0);
			if (r.getBooleanValue("isPlan") && !r.getBooleanValue("isFinishRecord")) {
				continue;
			}
			if (!Platform.blank(baseId) && !String.valueOf(baseId).equals(String.valueOf(r.get("base_id")))) {
				continue;
			}
			if ((begin > 0 && t < begin) || (end > 0 && t > end)) {
				continue;
			}
			if (!Platform.blank(plantId) && !String.valueOf(plantId).equals(String.valueOf(r.get("real_plant_id")))) {
				continue;
			}
			if (!Platform.blank(farmerId) && !AnalysisCost.has(r.get("farmer_infos"), farmerId)) {
				continue;
			}
			if (tunnels instanceof JSONArray && !((JSONArray) tunnels).isEmpty() && !AnalysisCost.has(tunnels, r.get("tunnel_id"))) {
				continue;
			}
			out.add(r);
		}
		return out;
	}

	private JSONObject analysisFilters(JSONObject body, JSONObject user) {
		JSONObject info = new JSONObject(true);
		JSONArray plants = new JSONArray();
		JSONArray tunnels = new JSONArray();
		JSONArray farmers = new JSONArray();
		for (JSONObject t : baseTunnels(body, user)) {
			JSONObject v = new JSONObject(true);
			v.put("tunnelInfoId", t.get("tunnel_info_id"));
			v.put("tunnelInfoName", t.get("tunnel_name"));
			tunnels.add(v);
			for (JSONObject pl : plantsOf(t.get("tunnel_info_id"))) {
				JSONObject c = enrich(Platform.copy(pl));
				JSONObject e = new JSONObject(true);
				e.put("plantInfoId", c.get("real_plant_id"));
				e.put("plantInfoName", c.get("plant_name"));
				e.put("plantInfoImg", c.get("plant_image"));
				plants.add(e);
			}
		}
		for (JSONObject u : members(user)) {
			JSONObject e = new JSONObject(true);
			e.put("farmerInfoId", u.get("id"));
			e.put("farmerInfoName", farmerName(u));
			e.put("farmerInfoImg", u.get("icon"));
			farmers.add(e);
		}
		info.put("plantInfoArr", plants);
		info.put("tunnelInfoArr", tunnels);
		info.put("farmerInfoArr", farmers);
		JSONObject o = ok();
		o.put("farmingSearchDataInfos", info);
		return o;
	}

	private JSONObject pushSettings(JSONObject body, JSONObject user) {
		JSONObject s = null;
		for (JSONObject r : rows("pushset", new HashMap<>(), new JSONObject(), user)) {
			s = r;
		}
		JSONObject v = new JSONObject(true);
		List<String> exempt = new ArrayList<>();
		if (s != null) {
			v.put("enterSetingId", s.get("enterSetingId"));
			v.put("isAuditPush", s.get("isAuditPush"));
			v.put("pushTimeStatus", s.get("pushTimeStatus"));
			if (s.get("farmerInfoIdArr") instanceof JSONArray) {
				for (Object o : s.getJSONArray("farmerInfoIdArr")) {
					exempt.add(String.valueOf(o));
				}
			} else if (!Platform.blank(s.get("farmerInfoIdArr"))) {
				// 设置页以逗号分隔的 id 保存
				for (String id : String.valueOf(s.get("farmerInfoIdArr")).split(",")) {
					exempt.add(id.trim());
				}
			}
		} else {
			// 未设置过：方案计划审核后发布，当天推送
			v.put("isAuditPush", 1);
			v.put("pushTimeStatus", 1);
		}
		JSONArray farmers = new JSONArray();
		for (JSONObject u : members(user)) {
			JSONObject f = new JSONObject(true);
			f.put("farmerInfoId", u.get("id"));
			f.put("farmerName", farmerName(u));
			f.put("farmerImg", u.get("icon"));
			f.put("isSelected", exempt.contains(String.valueOf(u.get("id"))) ? 1 : 0);
			farmers.add(f);
		}
		v.put("allfarmerInfoArr", farmers);
		JSONObject o = ok();
		o.put("farmPushSetresult", v);
		return o;
	}

	private JSONObject pushSettingsSave(JSONObject body, JSONObject user) {
		JSONObject s = null;
		for (JSONObject r : rows("pushset", new HashMap<>(), new JSONObject(), user)) {
			s = r;
		}
		if (s == null) {
			s = newRecord("pushset", body, user);
			p.add("pushset", s);
		} else {
			merge("pushset", s, body, new HashMap<>());
		}
		return ok();
	}

	private boolean todaySigned(JSONObject user) {
		long last = Platform.longOf(user.get("last_sign"), 0);
		Calendar a = Calendar.getInstance();
		a.setTimeInMillis(last);
		Calendar b = Calendar.getInstance();
		return last > 0 && a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** 每日签到加 5 积分，一天一次 */
	private JSONObject sign(JSONObject user) {
		if (todaySigned(user)) {
			return fail("3", "今天已经签到过了");
		}
		user.put("last_sign", System.currentTimeMillis());
		user.put("points", user.getIntValue("points") + 5);
		JSONObject o = ok();
		o.put("invoke_message", "签到成功，积分+5");
		return o;
	}

	/** 积分兑换：按数量扣商品库存与用户积分，订单记下商品与收货地址，状态 1 未配送 */
	private JSONObject convert(JSONObject body, JSONObject user) {
		int cost = Platform.intOf(Platform.val(body, "points_num")) == null ? 0 : Platform.intOf(Platform.val(body, "points_num"));
		int num = Platform.intOf(Platform.val(body, "convert_num")) == null ? 1 : Platform.intOf(Platform.val(body, "convert_num"));
		JSONObject product = p.find("product", "points_product_info_id", Platform.val(body, "points_product_info_id"));
		if (product == null) {
			return fail("2", "积分商品不存在");
		}
		JSONObject address = p.find("address", "user_deliver_address_id", Platform.val(body, "user_deliver_address_id"));
		if (address == null || !visible("address", address, user)) {
			return fail("2", "请选择收货地址");
		}
		if (cost != num * product.getIntValue("product_points")) {
			return fail("3", "兑换积分与商品不符");
		}
		if (num > product.getIntValue("surplus_num")) {
			return fail("3", "商品库存不足");
		}
		if (cost > user.getIntValue("points")) {
			return fail("3", "积分不足");
		}
		user.put("points", user.getIntValue("points") - cost);
		product.put("surplus_num", product.getIntValue("surplus_num") - num);
		JSONObject r = newRecord("convert", body, user);
		r.put("convert_time", System.currentTimeMillis());
		r.put("order_code", String.format("JF%08d", r.getIntValue("convert_points_record_id")));
		r.put("status", 1);
		for (String k : new String[]{"name", "product_images", "product_unit"}) {
			r.put(k, product.get(k));
		}
		for (String k : new String[]{"receive_name", "phone"}) {
			r.put(k, address.get(k));
		}
		r.put("deliver_address", address.getString("prov_cn") + address.getString("district_cn") + address.getString("name_cn")
				+ address.getString("deliver_address"));
		p.add("convert", r);
		return ok();
	}

	/** 积分商城：按名称搜索（serch），新上架的在前，pageNum 从 0 开始，每页 10 件 */
	private JSONObject products(JSONObject body) {
		String search = Platform.str(body, "serch");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : p.all("product")) {
			if (Platform.blank(search) || String.valueOf(r.get("name")).contains(search.trim())) {
				rows.add(0, r);
			}
		}
		int pageNum = Platform.intOf(Platform.val(body, "pageNum")) == null ? 0 : Platform.intOf(Platform.val(body, "pageNum"));
		int from = Math.min(rows.size(), Math.max(0, pageNum) * 10);
		JSONArray arr = new JSONArray();
		for (JSONObject r : rows.subList(from, Math.min(rows.size(), from + 10))) {
			arr.add(Platform.copy(r));
		}
		JSONObject o = ok();
		o.put("points_productinfo_arr", arr);
		return o;
	}

	/** 兑换记录：按状态（1 未配送 2 配送中 3 已取消 4 已完成，空为全部）与关键字筛选，新的在前；应答带回所查的状态 */
	private JSONObject convertList(JSONObject body, JSONObject user) {
		Integer status = Platform.intOf(Platform.val(body, "status"));
		String search = Platform.str(body, "serch");
		JSONArray arr = new JSONArray();
		for (JSONObject r : rows("convert", new HashMap<>(), new JSONObject(), user)) {
			if (status != null && status != r.getIntValue("status")) {
				continue;
			}
			if (!Platform.blank(search) && !(String.valueOf(r.get("name")) + r.get("order_code")).contains(search.trim())) {
				continue;
			}
			arr.add(0, Platform.copy(r));
		}
		JSONObject o = ok();
		o.put("status", status);
		o.put("convert_points_record_arr", arr);
		return o;
	}

	private JSONObject defaultAddress(JSONObject body, JSONObject user) {
		Object id = Platform.val(body, "user_deliver_address_id");
		boolean found = false;
		for (JSONObject a : rows("address", new HashMap<>(), new JSONObject(), user)) {
			boolean me = String.valueOf(id).equals(String.valueOf(a.get("user_deliver_address_id")));
			a.put("default_address", me ? 1 : 0);
			found |= me;
		}
		return found ? ok() : fail("2", "地址不存在");
	}

	/** 农事宝首页：签到状态、基地天气与各栏目的显示状态（0 显示 1 隐藏）；资讯、求购、问答取最新的几条 */
	private JSONObject homepage(JSONObject body, JSONObject user) {
		JSONObject info = new JSONObject(true);
		info.put("customer_sign", todaySigned(user) ? 1 : 0);
		JSONObject weather = weatherOf(Platform.val(body, "base_id"), user);
		if (weather != null) {
			info.put("weather_info", weather);
		}
		JSONObject st = new JSONObject(true);
		for (String k : new String[]{"app_information_info_state", "harmful_help_info_state", "tutorial_info_state", "purchase_info_state"}) {
			st.put(k, user.getJSONObject("homepage_state") != null && user.getJSONObject("homepage_state").containsKey(k)
					? user.getJSONObject("homepage_state").get(k) : 0);
		}
		info.put("user_app_homepage_state", st);
		info.put("harmful_help_info_arr", latest("question", 3));
		info.put("tutorial_info_arr", new JSONArray());
		info.put("app_information_info_arr", latest("information", 3));
		info.put("purchase_info_arr", latest("purchase", 2));
		JSONObject o = ok();
		o.put("homepage_info", info);
		return o;
	}

	private JSONArray latest(String kind, int n) {
		JSONArray arr = new JSONArray();
		List<JSONObject> all = p.all(kind);
		for (int i = all.size() - 1; i >= 0 && arr.size() < n; i--) {
			arr.add(view(kind, all.get(i), new HashMap<>()));
		}
		return arr;
	}

	/**
	 * 基地天气：天气数据由平台从气象服务取得（替身里由启动者 seed 一条 weather 记录：base_id 与当天、
	 * 后两天的天气字段，可带 warnInfoList、farmworkSuggest、thirty_temperature 与各月降雨 rainfall_month）。
	 * 答出该基地最近的一条，带上基地名称；没有基地或没有数据时为 null。
	 */
	private JSONObject weatherOf(Object baseId, JSONObject user) {
		JSONObject base = p.find("base", "base_id", baseId);
		if (base == null || !visible("base", base, user)) {
			return null;
		}
		JSONObject w = null;
		for (JSONObject r : p.all("weather")) {
			if (String.valueOf(baseId).equals(String.valueOf(r.get("base_id")))) {
				w = r;
			}
		}
		if (w == null) {
			return null;
		}
		JSONObject day = Platform.copy(w);
		for (String k : new String[]{"warnInfoList", "farmworkSuggest", "thirty_temperature", "rainfall_month"}) {
			day.remove(k);
		}
		day.put("base_id", base.get("base_id"));
		day.put("base_name", base.get("base_name"));
		day.put("base_exist", true);
		return day;
	}

	/** 首页的当天天气、农事适宜与预警（app.get.farminfo.weather），或天气页的预报与近期气温、降雨（app.the.weather.forecast） */
	private JSONObject weather(String method, JSONObject body, JSONObject user) {
		Object baseId = Platform.val(body, "base_id");
		if (Platform.blank(baseId)) {
			baseId = Platform.val(body, "baseId");
		}
		JSONObject day = weatherOf(baseId, user);
		if (day == null) {
			return fail("4", "暂无该基地的天气数据");
		}
		JSONObject w = null;
		for (JSONObject r : p.all("weather")) {
			if (String.valueOf(baseId).equals(String.valueOf(r.get("base_id")))) {
				w = r;
			}
		}
		JSONObject o = ok();
		if ("app.get.farminfo.weather".equals(method)) {
			JSONObject f = new JSONObject(true);
			f.put("provCn", day.get("prov_cn"));
			f.put("districtCn", day.get("district_cn"));
			f.put("nameCn", day.get("name_cn"));
			f.put("the_weather_day", day);
			f.put("warnInfoList", w.get("warnInfoList") != null ? w.get("warnInfoList") : new JSONArray());
			f.put("farmworkSuggest", w.get("farmworkSuggest") != null ? w.get("farmworkSuggest") : new JSONObject());
			o.put("farmInfoWeather", f);
		} else {
			JSONObject f = new JSONObject(true);
			f.put("the_weather_day", day);
			f.put("thirty_temperature", w.get("thirty_temperature") != null ? w.get("thirty_temperature") : new JSONArray());
			f.put("rainfall", w.get("rainfall_month") != null ? w.get("rainfall_month") : new JSONArray());
			o.put("weather_forecast", f);
		}
		return o;
	}

	/** 隐藏一个首页栏目（module 为栏目名），或全部恢复 */
	private JSONObject homepageState(String method, JSONObject body, JSONObject user) {
		JSONObject st = user.getJSONObject("homepage_state");
		if (st == null) {
			st = new JSONObject(true);
			user.put("homepage_state", st);
		}
		if (method.contains(".back.")) {
			st.clear();
			return ok();
		}
		Object module = Platform.val(body, "module");
		if (Platform.blank(module)) {
			return fail("3", "缺少栏目");
		}
		String m = String.valueOf(module);
		st.put(m.endsWith("_state") ? m : m + "_state", 1);
		return ok();
	}
}
