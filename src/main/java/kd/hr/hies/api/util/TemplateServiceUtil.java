/*
 * Builds, reads and edits the field tree stored in the "tpltreeentryentity" rows of import/export
 * templates, and opens template lists and template pages inside an application tab. Each tree row
 * links to its parent through "pid" and is ordered by "seq": an entity root row, a header row
 * under it for the main table or for each entry, then field rows under each header.
 * getEntityFieldConfigs builds such a tree from field configs. queryEntityTpls and queryEntryTpls
 * read it back as checked field sets. modifyTplFields edits trees through dealFields, which first
 * adds missing fields (dealExtField) and then marks and reorders them (sortField), before saving
 * every changed template in one save call.
 */
package kd.hr.hies.api.util;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.devportal.AppElement;
import kd.bos.entity.list.JoinProperty;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.id.ID;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.util.OpenPageUtils;
import kd.bos.portal.util.OperatePageUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.service.entity.operate.imp.HRMPOperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRAssert;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRQFilterHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hies.api.dto.EntityFieldConfig;
import kd.hr.hies.api.dto.HRTemplate;
import kd.hr.hies.api.dto.TplSimpleInfo;
import kd.hr.hies.common.util.TemplateEntityFieldUtil;
import kd.hr.hies.common.util.TemplateUtil;
import kd.hr.impt.core.save.CallSingleOperationTask;

/**
 * 模板更新工具
 */
public class TemplateServiceUtil {

	/**
	 * Shared logger; modifyTplFields and recordAddAndDelTplFieldsLog write to it.
	 */
	private static final Log log = LogFactory.getLog(CallSingleOperationTask.class);
	/**
	 * Data helper for "hies_diaetplconf"; queryEntityTpls loads its templates through it.
	 */
	private static final HRBaseServiceHelper helper = new HRBaseServiceHelper("hies_diaetplconf");
	/**
	 * Data helper for "hies_multientry_tpl"; queryEntryTpls loads its templates through it.
	 */
	private static final HRBaseServiceHelper entryHelper = new HRBaseServiceHelper("hies_multientry_tpl");

	/**
	 * Returns unsaved tree rows for every entity named in the configs, with fresh ids, pid links
	 * and seq values; nothing is persisted here.
	 */
	public static DynamicObjectCollection getEntityFieldConfigs(String entityId, List<EntityFieldConfig> entityFieldConfigs) {
		MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityId);
		// Row type taken from the tree entry of entityId; every row built below uses it.
		EntityType tpltreeentryentity = (EntityType)dataEntityType.getAllEntities().get("tpltreeentryentity");
		// Rows of all entities are collected here, one entity after another.
		DynamicObjectCollection list = new DynamicObjectCollection();
		//按实体分组
		Map<String, List<EntityFieldConfig>> entityMap = entityFieldConfigs.stream().collect(Collectors.groupingBy(EntityFieldConfig::getEntityName, Collectors.toList()));
		Iterator<Map.Entry<String, List<EntityFieldConfig>>> iterator = entityMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, List<EntityFieldConfig>> entityEntry = iterator.next();
			DynamicObjectCollection entityFields = new DynamicObjectCollection();
			// Keeps the "header" row group and one group per entry, keyed "entry.<name>", so
			// setFiledDataSeq can number the header group first.
			Map<String, DynamicObjectCollection> orderTempData = Maps.newLinkedHashMapWithExpectedSize(3);
			//按父实体分组
			Map<String, List<EntityFieldConfig>> parentEntityNameMap = entityEntry.getValue().stream().collect(Collectors.groupingBy(EntityFieldConfig::getParentEntityName, Collectors.toList()));
			Iterator<Map.Entry<String, List<EntityFieldConfig>>> parentIterator = parentEntityNameMap.entrySet().iterator();
			// The root id is generated before the inner loop because groupingBy gives no order. An
			// entry group may come before the main group, and its header row must still point at
			// this root id.
			long entityPkid = ID.genLongId();
			while (parentIterator.hasNext()) {
				Map.Entry<String, List<EntityFieldConfig>> parentEntry = parentIterator.next();
				DynamicObjectCollection fields = new DynamicObjectCollection();
				long headerPid = 0L;
				// Main table: a root row carries the entity number as fieldnumber with pid 0, and
				// a header row with blank fieldnumber sits under it. Fields hang under the header
				// row.
				if (parentEntry.getKey().equalsIgnoreCase(entityEntry.getKey())) {//主表
					orderTempData.put("header", fields);
					DynamicObject root = new DynamicObject(tpltreeentryentity);
					root.set("id", entityPkid);
					root.set("fieldnumber", entityEntry.getKey());
					root.set("childentity", entityEntry.getKey());
					root.set("pid", 0L);
					fields.add(root);
					DynamicObject header = new DynamicObject(tpltreeentryentity);
					header.set("id", ID.genLongId());
					header.set("childentity", entityEntry.getKey());
					header.set("pid", root.getLong("id"));
					fields.add(header);
					headerPid = header.getLong("id");
				} else {//子表
					// Entry: a single header row whose fieldnumber is the entry name, placed under
					// the entity root.
					orderTempData.put("entry".concat(".").concat(parentEntry.getKey()), fields);
					DynamicObject header = new DynamicObject(tpltreeentryentity);
					header.set("id", ID.genLongId());
					header.set("fieldnumber", parentEntry.getKey());
					header.set("childentity", entityEntry.getKey());
					header.set("pid", entityPkid);
					fields.add(header);
					headerPid = header.getLong("id");
				}
				// Field rows are parented to the header just built, so each group reads as header
				// then its fields.
				DynamicObjectCollection items = getFieldDy(parentEntry.getValue(),entityEntry.getKey(),headerPid,tpltreeentryentity); //获取当前父实体下的字段数据
				fields.addAll(items);
				entityFields.addAll(fields);
			}
			// seq is set on the same row objects already added to entityFields, so the numbering
			// carries into the result list.
			setFiledDataSeq(orderTempData);
			list.addAll(entityFields);
		}

		return list;
	}

	/**
	 * 设置子表字段
	 * @param fieldConfigs  字段配置信息
	 * @param entityName   实体
	 * @param pid          父实体id
	 * @param tpltreeentryentity
	 * @return
	 */
	public static DynamicObjectCollection getFieldDy(List<EntityFieldConfig> fieldConfigs,String entityName,long pid,EntityType tpltreeentryentity){
		// Maps each config to a field row with isfield and isimport both true, which is how other
		// methods tell field rows from header rows. Copies import/export attributes and the sheet
		// flag as given.
		DynamicObjectCollection fields = new DynamicObjectCollection();
		for (EntityFieldConfig fieldConfig : fieldConfigs){
			DynamicObject entryitem = new DynamicObject(tpltreeentryentity);
			entryitem.set("fieldnumber", fieldConfig.getFieldnumber());
			entryitem.set("isimport", true);
			entryitem.set("ismustinput", fieldConfig.isIsmustinput());
			entryitem.set("fieldimportdesc", fieldConfig.getFieldimportdesc());
			entryitem.set("isfield", true);
			entryitem.set("imptattr", fieldConfig.getImptattr());
			entryitem.set("exptattr",fieldConfig.getExptattr());
			entryitem.set("issheet", fieldConfig.getIssheet());
			entryitem.set("childentity", entityName);
			entryitem.set("pid", pid);
			fields.add(entryitem);
		}
		return fields;
	}

	/**
	 * 字段排序
	 * @param orderTempData
	 */
	public static void setFiledDataSeq(Map<String, DynamicObjectCollection> orderTempData) {
		// Numbers rows from 0, header group first, then every remaining group in map insertion
		// order. Example: header group of 4 rows gets 0..3, entry group of 2 rows gets 4 and 5.
		AtomicInteger seq = new AtomicInteger(0);
		DynamicObjectCollection header = orderTempData.get("header");
		if (CollectionUtils.isNotEmpty(header)) {
			header.forEach(item -> {
				item.set("seq", seq.getAndIncrement());
			});
		}
		// Removing "header" after numbering it stops the loop below from numbering it again. This
		// also removes the key from the caller's map.
		orderTempData.remove("header");
		orderTempData.values().forEach(set -> {
			set.forEach(item -> {
				item.set("seq", seq.getAndIncrement());
			});
		});
	}

	/**
	 * 打开模板列表
	 *
	 * @param view
	 * @param formId
	 * @param entityNumber
	 */
	public static void showTplList(IFormView view, String formId, String entityNumber) {
		// Opens the list of formId in the "bos_treelist" form as a main new tab, not as a lookup.
		ListShowParameter showParameter = new ListShowParameter();
		showParameter.setBillFormId(formId);
		showParameter.setFormId("bos_treelist");
		showParameter.setLookUp(false);
		showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		// The caller's custom params are copied first, so the two keys set next override any
		// caller values with the same name.
		showParameter.getCustomParams().putAll(view.getFormShowParameter().getCustomParams());
		showParameter.setCustomParam("checkRightAppId",
			"15NPDX/GJFOO");
		showParameter.setCustomParam("oprFormId", entityNumber);
		view.showForm(showParameter);
	}

	/**
	 * 打开模板
	 *
	 * @param view
	 * @param formId
	 * @param pkId
	 */
	public static void openBill(IFormView view, String formId, Object pkId) {

		// Looks up the app's main page; if it is unset or its form metadata can't be loaded, shows
		// a 3-second tip and opens nothing.
		String appId = "15NPDX/GJFOO";
		AppMetadata appMetadata = BizAppServiceHelp.getAppMetaByID(appId);
		AppElement appElement = appMetadata.getAppElement();
		String mainPageId = appElement.getMainFormID();
		if (mainPageId == null || mainPageId.trim().length() == 0) {
			view.showTipNotification(TemplateServiceUtil.getNoappsetMsg(), 3000);
			return;
		}
		DynamicObject pageObject = BusinessDataServiceHelper.loadSingleFromCache(mainPageId,
				"bos_formmeta", "number, inheritpath");
		if (pageObject == null) {

			view.showTipNotification(TemplateServiceUtil.getNoexistMsg(), 3000);
			return;
		}
		String mainPageNumber = pageObject.getString("number");

		// These params become the custom params of the template page opened below, in VIEW status.
		Map<String, Object> tmpParams = new HashMap<>(8);
		tmpParams.put("formId", formId);
		tmpParams.put("appname", appMetadata.getName().getLocaleValue());
		tmpParams.put("appmainnumber", mainPageNumber);
		tmpParams.put("pkId", pkId.toString());
		tmpParams.put("status", OperationStatus.VIEW);
		tmpParams.put("checkRightAppId",
			"15NPDX/GJFOO");
		tmpParams.put("view", view);

		// The app tab is opened or focused first, so the template page can then be shown inside
		// it.
		OpenPageUtils.openAppTab(appId, null, tmpParams, view);

		// The view reference is needed only by openAppTab, so it is removed before params go on to
		// reloadData or openBill.
		tmpParams.remove("view");

		// 判断是否已经有tab页面打开
		IFormView formIdPage = view.getView(formId + view.getFormShowParameter().getRootPageId() + pkId);
		if (formIdPage != null) {
			TemplateServiceUtil.reloadData(view, formIdPage, tmpParams, false);
		} else {
			openBill(appId, formId, tmpParams, view);
		}


	}

	/**
	 * 应用领域页面打开单据
	 *
	 * @param appID
	 * @param formId
	 * @param params
	 * @param mainPageView
	 */
	public static void openBill(String appID, String formId, Map<String, Object> params, IFormView mainPageView) {
		// Shows formId as a sub-tab of the app page when that page is still registered under app
		// number + root page id; otherwise the session is treated as timed out and only a tip is
		// shown.
		AppMetadata appMetadata = BizAppServiceHelp.getAppMetaByID(appID);
		String appPageID = appMetadata.getNumber() + mainPageView.getFormShowParameter().getRootPageId();
		IFormView appPageView = mainPageView.getViewNoPlugin(appPageID);
		if (appPageView != null) { // 表示登录未超时
			// When the caller itself is the app page, the caller's view is used so the pageId
			// comparison further down sees one page.
			if (appPageView.getPageId().equalsIgnoreCase(mainPageView.getPageId())) // 之前页面就是应用页，需要统一
				appPageView = mainPageView;
			String menuPageID = formId + mainPageView.getFormShowParameter().getRootPageId();
			menuPageID += params.get("pkId");
			// showFormParameter returns empty custom params, so params must be set after it, as
			// the next lines do.
			FormShowParameter fsp = TemplateServiceUtil.showFormParameter(formId, params);
			// 指定应用ID
			fsp.setAppId(appID);
			// 传递菜单参数
			fsp.setCustomParams(params);

			Map<String, Object> customMap = fsp.getCustomParams();
			// Guards the custom params map before "appid" is added.
			if (customMap == null)
				customMap = new HashMap<String, Object>();
			customMap.put("appid", appID);
			fsp.setCustomParams(customMap);

			// A pageId built from formId, root page id and pkId lets openBill(IFormView, ...) find
			// this tab again later.
			fsp.setPageId(menuPageID);
			// 设置回调，控制关闭事件
			List<IFormPlugin> pluginList = appPageView.getService(FormViewPluginProxy.class).getPlugIns();
			if (pluginList != null && pluginList.size() > 0) {
				fsp.setCloseCallBack(new CloseCallBack(pluginList.get(0), "close_menupage"));
			}
			// Shown directly when the caller is the app page. Otherwise it is shown on the app
			// page, and sendFormAction pushes that page's pending actions through the caller.
			if (mainPageView.getPageId().equals(appPageView.getPageId())) {
				mainPageView.showForm(fsp);
			} else {
				appPageView.showForm(fsp);
				mainPageView.sendFormAction(appPageView);
			}
		} else { // 登录超时
			mainPageView.showTipNotification(ResManager.loadKDString("系统已超时，请刷新重新登录。", "HRImExptTemplateServiceHelper_2", "hrmp-hies-api"));
		}
	}

	/**
	 * 页面打开刷新单据
	 *
	 * @param mainPage
	 * @param formIdPage
	 * @param cmdParameter
	 * @param reloadData
	 */
	public static void reloadData(IFormView mainPage, IFormView formIdPage,
								  Map<String, Object> cmdParameter, boolean reloadData) {
		// With reloadData false the existing page is only brought forward through sendFormAction;
		// true delegates the refresh to OperatePageUtils with the command parameters.
		if (!reloadData) { // 不刷新数据
			mainPage.sendFormAction(formIdPage);
			return;
		}

		OperatePageUtils.reloadData(mainPage, formIdPage, cmdParameter);
	}

	public static FormShowParameter showFormParameter(String formId, Map<String, Object> parameter) {
		// Opens as a new tab inside the "_submaintab_" target. Custom params are replaced with an
		// empty map, so callers must set theirs afterwards.
		FormShowParameter sp = FormShowParameter.createFormShowParameter(parameter);

		sp.getOpenStyle().setShowType(ShowType.NewTabPage); // 新TAB
		sp.getOpenStyle().setTargetKey("_submaintab_"); // 当前TAB的子页签

		Map<String, Object> map = new HashMap<String, Object>();
		sp.setCustomParams(map);
		return sp;
	}

	/**
	 * Localized tip shown when the app has no main page set.
	 */
	public static String getNoappsetMsg() {
		return ResManager.loadKDString("未配置应用首页，请配置后重试。", "HRImExptTemplateServiceHelper_3", "hrmp-hies-api");
	}

	/**
	 * Localized tip shown when the app's main page metadata can't be loaded.
	 */
	public static String getNoexistMsg() {
		return ResManager.loadKDString("应用首页页面不存在。", "HRImExptTemplateServiceHelper_4", "hrmp-hies-api");
	}

	/**
	 * Localized message for parameters that match no page.
	 */
	public static String getParamserrMsg() {
		return ResManager.loadKDString("传入参数错误，无法找到对应页面。", "HRImExptTemplateServiceHelper_5", "hrmp-hies-api");
	}

	public static void showTplDetail(IFormView view, String formId, Object pkId) {
		// Same path as openBill(IFormView, String, Object).
		openBill(view, formId, pkId);
	}
	/***
	 * 查询实体所有模板
	 *
	 * @param entityNumber
	 * @return
	 */
	public static List<TplSimpleInfo> queryEntityTpls(String entityNumber) {

		// Accepts "entity" or "entity.entry". Only the first two dot-separated parts are used, and
		// entryNumber stays empty unless there are exactly two.
		String[] split = entityNumber.split("\\.");
		entityNumber = split[0];
		String entryNumber = "";
		if (split.length == 2) {
			entryNumber = split[1];
		}

		List<QFilter> qFilters = new ArrayList<>(4);
		// 来源：新建、第三方集成、历史数据
		QFilter sourceQFilter = new QFilter("source", "in", Arrays.asList("normal", "external", ""));
		qFilters.add(sourceQFilter);
		// 状态：启用
		QFilter enabledQFilter = new QFilter("enable", "=", "1");
		qFilters.add(enabledQFilter);
		// 单据标识或关联模板
		QFilter matchEntityNumberQFilter = new QFilter("entity", "=", entityNumber);
		// Templates linked to this entity through TemplateUtil.getRelTplId are matched by id in
		// addition to the entity number.
		Set<Long> relTplId = TemplateUtil.getRelTplId(entityNumber);
		if (HRCollUtil.isNotEmpty(relTplId)) {
			qFilters.add(matchEntityNumberQFilter.or(new QFilter("id", "in", relTplId)));
		} else {
			qFilters.add(matchEntityNumberQFilter);
		}


		DynamicObject[] dynamicObjects = helper.loadDynamicObjectArray(qFilters.toArray(new QFilter[0]));
		if (HRArrayUtils.isEmpty(dynamicObjects)) {
			return new ArrayList<>(0);
		}

		// Set of source template ids that loaded templates point back to.
		Set<String> sourceTplIds = Arrays.stream(dynamicObjects)
				.filter(item -> !HRObjectUtils.isEmpty("sourcetplid"))
				.map(item -> item.getString("sourcetplid"))
				.collect(Collectors.toSet());

		List<TplSimpleInfo> tpls = new ArrayList<>(dynamicObjects.length);
		for (DynamicObject dyn : dynamicObjects) {
			// A template that another loaded template names as its source is skipped, so a copy
			// hides its original. Example: preset id 10 and its copy with sourcetplid 10 yield
			// only the copy.
			if (sourceTplIds.contains(dyn.getString("id"))) {
				continue;
			}
			DynamicObjectCollection fieldDyns = dyn.getDynamicObjectCollection("tpltreeentryentity");
			// 主表表头
			String finalEntityNumber = entityNumber;
			// The main-table header row has a blank fieldnumber, childentity equal to the entity
			// and isfield not true. A template without it fails with "oridata error".
			Optional<DynamicObject> headerDynOpt = fieldDyns.stream()
					.filter(item -> HRStringUtils.isBlank(item.getString("fieldnumber"))
							&& finalEntityNumber.equals(item.getString("childentity"))
							&& !Boolean.TRUE.equals(item.getBoolean("isfield")))
					.findAny();

			if (!headerDynOpt.isPresent()) {
				throw new KDBizException("oridata error");
			}

			// With an entry requested, the entry's header row replaces the main one. If that row
			// is missing, the result is an empty field set rather than an exception.
			boolean isDealEntryField = HRStringUtils.isNotEmpty(entryNumber);
			if (isDealEntryField) {
				String finalEntryNumber = entryNumber;
				headerDynOpt = fieldDyns.stream()
						.filter(item ->
								finalEntryNumber.equals(item.getString("fieldnumber"))
										&& finalEntityNumber.equals(item.getString("childentity"))
										&& !Boolean.TRUE.equals(item.getBoolean("isfield")))
						.findAny();
			}

			Set<String> checkedFields;
			if (headerDynOpt.isPresent()) {
				String headerId = headerDynOpt.get().getString("id");
				// 主表表体
				checkedFields = fieldDyns.stream()
						.filter(fieldDyn -> headerId.equals(fieldDyn.getString("pid"))
								&& Boolean.TRUE.equals(fieldDyn.getBoolean("isfield"))
								&& Boolean.TRUE.equals(fieldDyn.getBoolean("isimport")))
						.map(item -> item.getString("fieldnumber"))
						.collect(Collectors.toSet());
			} else {
				checkedFields = new HashSet<>(0);
			}
			// This constructor also carries tplgenmode; queryEntryTpls uses the one without it.
			TplSimpleInfo tplSimpleInfo = new TplSimpleInfo(dyn.getString("number"), dyn.getLocaleString("name"),
					dyn.getString("tplgenmode"), dyn.getBoolean("issyspreset"));
			tplSimpleInfo.setCheckedFields(checkedFields);
			tplSimpleInfo.setEntityNumber(entityNumber);
			tpls.add(tplSimpleInfo);
		}
		return tpls;
	}


	/**
	 * 查询更多操作的模板
	 *
	 * @param entityNumber
	 * @return
	 */
	public static List<TplSimpleInfo> queryEntryTpls(String entityNumber) {
		// Returns nothing unless the argument has the "entity.entry" form.
		List<QFilter> qFilters = new ArrayList<>(4);

		String[] split = entityNumber.split("\\.");
		entityNumber = split[0];
		String entryNumber = "";
		QFilter matchEntityNumberQFilter = new QFilter("entity", "=", entityNumber);
		if (split.length == 2) {
			entryNumber = split[1];
			// entrytype is matched with like and surrounding wildcards, so any entrytype that
			// contains the entry name matches.
			qFilters.add(matchEntityNumberQFilter.and(new QFilter("entrytype", "like", "%"+entryNumber+"%")));
		} else  {
			return new ArrayList<>(0);
		}

		// 来源：新建、第三方集成、历史数据
		QFilter sourceQFilter = new QFilter("source", "in", Arrays.asList("normal", "external", ""));
		qFilters.add(sourceQFilter);
		// 状态：启用
		QFilter enabledQFilter = new QFilter("enable", "=", "1");
		qFilters.add(enabledQFilter);

		DynamicObject[] dynamicObjects = entryHelper.loadDynamicObjectArray(qFilters.toArray(new QFilter[0]));
		if (HRArrayUtils.isEmpty(dynamicObjects)) {
			return new ArrayList<>(0);
		}

		// Source template ids that the loaded entry templates point back to.
		Set<String> tplIds = Arrays.stream(dynamicObjects).map(item -> item.getString("sourcetplid"))
				.collect(Collectors.toSet());

		List<TplSimpleInfo> tpls = new ArrayList<>(dynamicObjects.length);
		for (DynamicObject dyn : dynamicObjects) {
			// A template that another loaded template names as its source is skipped, so a copy
			// hides its original, as in queryEntityTpls.
			if (tplIds.contains(dyn.getString("id"))) {
				continue;
			}
			DynamicObjectCollection fieldDyns = dyn.getDynamicObjectCollection("tpltreeentryentity");


			String finalEntityNumber = entityNumber;
			String finalEntryNumber = entryNumber;
			// Only the entry header is searched; no main-header check is done, and a missing entry
			// header gives an empty field set.
			Optional<DynamicObject> headerDynOpt = fieldDyns.stream()
					.filter(item -> finalEntryNumber.equals(item.getString("fieldnumber"))
							&& finalEntityNumber.equals(item.getString("childentity"))
							&& !Boolean.TRUE.equals(item.getBoolean("isfield")))
					.findAny();

			Set<String> checkedFields;
			if (headerDynOpt.isPresent()) {
				String headerId = headerDynOpt.get().getString("id");
				// 主表表体
				checkedFields = fieldDyns.stream()
						.filter(fieldDyn -> headerId.equals(fieldDyn.getString("pid"))
								&& Boolean.TRUE.equals(fieldDyn.getBoolean("isfield"))
								&& Boolean.TRUE.equals(fieldDyn.getBoolean("isimport")))
						.map(item -> item.getString("fieldnumber"))
						.collect(Collectors.toSet());
			} else {
				checkedFields = new HashSet<>(0);
			}
			// Built without tplgenmode, unlike queryEntityTpls.
			TplSimpleInfo tplSimpleInfo = new TplSimpleInfo(dyn.getString("number"), dyn.getLocaleString("name"),
					dyn.getBoolean("issyspreset"));
			tplSimpleInfo.setCheckedFields(checkedFields);
			tplSimpleInfo.setEntityNumber(entityNumber);
			tpls.add(tplSimpleInfo);
		}
		return tpls;
	}


	/**
	 * 修改模板字段
	 *
	 * @param entityNumber
	 * @param entryNumber  可空
	 * @param operationResults
	 * @param tpls         可操作多个
	 * @param tplConfEntityName 配置数据实体
	 */
	public static void modifyTplFields(String entityNumber, String entryNumber, List<OperationResult> operationResults,
									   List<TplSimpleInfo> tpls, String tplConfEntityName) {
		// Changes are collected over all templates and saved in one call; an empty or null tpls
		// list saves nothing and adds no result.
		if (HRCollUtil.isNotEmpty(tpls)) {
			List<DynamicObject> updDyns = new ArrayList<>(tpls.size());
			List<DynamicObject> copyAndUpdDyns = new ArrayList<>(tpls.size());
			for (TplSimpleInfo entityTpl : tpls) {
				String tplNumber = entityTpl.getNumber();
				if(HRStringUtils.isBlank(tplNumber)){
					HRAssert.notEmpty(tplNumber, "parameter[tplNumber] is not allowed to be empty");
					continue;
				}
				// Each template is loaded by number from the entity given in tplConfEntityName.
				DynamicObject dyn = new HRBaseServiceHelper(tplConfEntityName).loadDynamicObject(
						new QFilter[] { HRQFilterHelper.buildEql("number", tplNumber) });
				// A number that matches no template gets a failed result and the others still save.
				if (dyn == null) {
					OperationResult fail = new OperationResult();
					fail.setSuccess(false);
					fail.setMessage(tplNumber.concat(" does not exist"));
					operationResults.add(fail);
					continue;
				}

				// 需要新增的字段
				List<String> addFieldNumbers = entityTpl.getAddFieldNumbers();
				// Null add/delete lists become empty lists, so dealFields and sortField can call
				// contains on them.
				if (HRCollUtil.isEmpty(addFieldNumbers)) {
					addFieldNumbers = new ArrayList<>(0);
				}
				// 需要删除的字段
				List<String> deleteFieldNumbers = entityTpl.getDeleteFieldNumbers();
				if (HRCollUtil.isEmpty(deleteFieldNumbers)) {
					deleteFieldNumbers = new ArrayList<>(0);
				}
				// 字段无变化，则跳过
				if (HRCollUtil.isEmpty(addFieldNumbers) && HRCollUtil.isEmpty(deleteFieldNumbers)) {
					log.warn("tplNumber:{} modify field is null", tplNumber);
					continue;
				}

				if (HRStringUtils.isNotEmpty(entryNumber)) {
					if ("hies_multientry_tpl".equals(tplConfEntityName)) {
						// 将分录唯一名填充为临时数据
						DynamicObjectCollection entryList = dyn.getDynamicObjectCollection("entrylist");
						// For entry templates every row of "entrylist" gets "temp" as its unique
						// name before the save.
						entryList.forEach(entryDyn -> entryDyn.set("entryuniquename", "temp"));
					}
				}

				// Preset templates are not changed; dealFields returns an edited copy, which is
				// saved as a new template.
				if (Boolean.TRUE.equals(dyn.getBoolean("issyspreset"))) { // 系统预制模板不能更新字段，应该创建副本
					dyn = dealFields(entityNumber, entryNumber, addFieldNumbers, deleteFieldNumbers, dyn, tplConfEntityName, true);
					copyAndUpdDyns.add(dyn);
				} else {
					dyn = dealFields(entityNumber, entryNumber, addFieldNumbers, deleteFieldNumbers, dyn, tplConfEntityName, false);
					updDyns.add(dyn);
				}
			}

			// Copies come first in the array, followed by edited templates; both go to one "save"
			// call.
			copyAndUpdDyns.addAll(updDyns);
			OperateOption operateOption = OperateOption.create();
			// These two variables skip the right and data-permission checks for this save.
			operateOption.setVariableValue("ishasright", "true"); // 关闭权限校验
			operateOption.setVariableValue("skipCheckDataPermission", "true");
			HRMPOperationServiceImpl impl = new HRMPOperationServiceImpl(tplConfEntityName);
			OperationResult operationResult = impl.localInvokeOperation("save", copyAndUpdDyns.toArray(new DynamicObject[0]), operateOption);
			operationResults.add(operationResult);
		}
	}


	public static DynamicObject dealFields(String entityNumber, String entryNumber, List<String> addFieldNumbers,
										   List<String> deleteFieldNumbers, DynamicObject dyn, String tplConfEntityName, boolean isSysPreSet) {
		// Only a tmpltype of "IMPT" counts as an import template; this picks which format
		// attribute initBdFormatConfig fills.
		boolean isImportTpl = "IMPT".equals(dyn.getString("tmpltype"));
		// The copy gets a new id used also as masterid, "_copy0001" appended to number and name,
		// issyspreset false, and sourcetplid set to the original id. Example: "T01" becomes
		// "T01_copy0001".
		if (isSysPreSet) {
			// 预置模板不能更新字段，应该创建副本
			DynamicObject copyDyn = new DynamicObject(MetadataServiceHelper.getDataEntityType(tplConfEntityName));
			HRDynamicObjectUtils.copy(dyn, copyDyn);
			long id = ID.genLongId();
			copyDyn.set("id", id);
			copyDyn.set("masterid", id);
			copyDyn.set("number", dyn.getString("number").concat("_copy0001"));
			copyDyn.set("name", new LocaleString(copyDyn.getLocaleString("name").getLocaleValue().concat("_copy0001")));
			copyDyn.set("issyspreset", false);
			copyDyn.set("sourcetplid", dyn.get("id"));
			dyn = copyDyn;
		}
		DynamicObjectCollection fieldDyns = dyn.getDynamicObjectCollection("tpltreeentryentity");
		boolean isEntryTpl = "hies_multientry_tpl".equals(tplConfEntityName);
		// dealExtField runs first so fields the template lacks are added as rows before sortField
		// marks them, letting addFieldNumbers name fields the template did not have yet.
		dealExtField(entityNumber, entryNumber, isImportTpl, fieldDyns, isSysPreSet, isEntryTpl);
		sortField(entityNumber, entryNumber, addFieldNumbers, deleteFieldNumbers, isEntryTpl, fieldDyns);
		return dyn;
	}

	/**
	 * 字段排序：标记新增/删除字段后，在表头下字段的序号范围内，导入字段排在前面，非导入字段排在后面
	 *
	 * @param entityNumber        实体编码
	 * @param entryNumber         分录编码（可空）
	 * @param addFieldNumbers     新增的字段编码
	 * @param deleteFieldNumbers  删除的字段编码
	 * @param isEntryTpl          是否是分录模板
	 * @param fieldDyns           字段配置集合
	 */
	public static void sortField(String entityNumber, String entryNumber, List<String> addFieldNumbers,
								 List<String> deleteFieldNumbers, boolean isEntryTpl,final  DynamicObjectCollection fieldDyns) {

		// 找到表头
		boolean isDealEntryField = HRStringUtils.isNotEmpty(entryNumber);
		// Finds the header whose fields are edited: the entry header when entryNumber is given,
		// else the main-table header. No header raises "oridata error".
		Optional<DynamicObject> headerDynOpt;
		if (isDealEntryField) {
			// 分录对应的字段表头
			headerDynOpt = fieldDyns.stream()
					.filter(item ->
							entryNumber.equals(item.getString("fieldnumber"))
									&& entityNumber.equals(item.getString("childentity"))
									&& !Boolean.TRUE.equals(item.getBoolean("isfield")))
					.findAny();
		} else {
			// 主实体对应的字段表头
			headerDynOpt = fieldDyns.stream()
					.filter(item -> HRStringUtils.isBlank(item.getString("fieldnumber"))
							&& entityNumber.equals(item.getString("childentity"))
							&& !Boolean.TRUE.equals(item.getBoolean("isfield")))
					.findAny();
		}

		if (!headerDynOpt.isPresent()) {
			throw new KDBizException("oridata error");
		}

		// 获取实体主键
		int startSeq = 999999;
		int endSeq = 0;
		String headerId = headerDynOpt.get().getString("id");
		String entityName = headerDynOpt.get().getString("childentity");
		String primaryKeyName = "";
		// The primary key is read from the entity named on the header row, so it can be left out
		// of the reorder range.
		MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityName);
		ISimpleProperty primaryKey = dataEntityType.getPrimaryKey();
		if (!HRObjectUtils.isEmpty(primaryKey)) {
			primaryKeyName = primaryKey.getName();
		}

		// 获取表头下字段的最小/最大序号
		for (DynamicObject fieldDyn : fieldDyns) {
			// 跳过不属于该表头的项；非分录模板时，跳过主键字段和分录ID字段
			if (!headerId.equals(fieldDyn.getString("pid"))
					|| (!isEntryTpl && headerId.equals(fieldDyn.getString("pid")) && Boolean.TRUE.equals(fieldDyn.getBoolean("isfield"))
							&& (primaryKeyName.equals(fieldDyn.getString("fieldnumber"))
							|| isDealEntryField && entryNumber.concat(".").concat("id").equals(fieldDyn.getString("fieldnumber"))))) {
				continue;
			}

			int currentSeq = fieldDyn.getInt("seq");
			if (startSeq > currentSeq) {
				startSeq = currentSeq;
			}
			if (endSeq < currentSeq) {
				endSeq = currentSeq;
			}
		}
		// 先标记新增/删除字段状态
		for (DynamicObject fieldDyn : fieldDyns) {
			// Marks match by fieldnumber on every row, whichever header it belongs to. Deletes run
			// after adds, so a number in both lists ends unchecked.
			if (addFieldNumbers.contains(fieldDyn.getString("fieldnumber"))) {
				fieldDyn.set("isimport", true);
				fieldDyn.set("ischecked", true);
			}
			if (deleteFieldNumbers.contains(fieldDyn.getString("fieldnumber"))) {
				fieldDyn.set("isimport", false);
				fieldDyn.set("ischecked", false);
			}
		}

		// 排序：仅对序号范围内的字段排序
		int curMaxIsImportSeq = startSeq;
		// 第一步：先排当前序号范围内的导入字段
		for (DynamicObject fieldDyn : fieldDyns) {
			int fieldSeq = fieldDyn.getInt("seq");
			if (fieldSeq >= startSeq && fieldSeq <= endSeq) {
				boolean isImportField = Boolean.TRUE.equals(fieldDyn.getBoolean("isimport"));
				if (isImportField) {
					fieldDyn.set("seq", curMaxIsImportSeq++);
				}
			}
		}

		// 第二步：再排当前序号范围内的非导入字段
		for (DynamicObject fieldDyn : fieldDyns) {
			// A row's current seq is read again here, so import rows numbered in the first pass
			// are still in range and are skipped only because they are import rows.
			int fieldSeq = fieldDyn.getInt("seq");
			if (fieldSeq >= startSeq && fieldSeq <= endSeq) {
				boolean isImportField = Boolean.TRUE.equals(fieldDyn.getBoolean("isimport"));
				if (!isImportField) {
					fieldDyn.set("seq", curMaxIsImportSeq);
					curMaxIsImportSeq++;
				}
			}
		}
	}


	public static void dealExtField(String entityNumber, String entryNumber, boolean isImportTpl,
									DynamicObjectCollection fieldDyns, boolean isSysPreSet, boolean isEntryTpl) {
		// Adds a non-import row for every field the entity allows that the tree lacks, creating
		// entry headers where needed. When isSysPreSet is set it also gives the copied tree new
		// ids. fieldDyns is changed in place.
		int fieldSize = fieldDyns.size();
		// 用于存放当前模板已配置的字段
		Set<String> curTplFields = new HashSet<>(fieldSize);
		// 用于存放所有的表头，按实体分组且保持有序
		LinkedHashMap<String, LinkedHashMap<String, DynamicObject>> entityHeadMap = new LinkedHashMap<>(8);
		// 各实体根节点的Id
		Map<String, Long> entityHeadRootIdMap = new HashMap<>(8);
		// rootId and headId hold the last root and header seen, so the re-id pass relies on rows
		// being in tree order: root before its headers, header before its fields.
		Long rootId = null;
		Long headId = null;
		for (DynamicObject fieldDyn : fieldDyns) {
			String fieldNumber = fieldDyn.getString("fieldnumber");
			String childEntity = fieldDyn.getString("childentity");
			// Rows are sorted into four kinds: header with blank fieldnumber keyed by entity,
			// entry header keyed "entity.entry", root row whose fieldnumber equals childentity,
			// and field.
			if (!Boolean.TRUE.equals(fieldDyn.getBoolean("isfield"))) { // 不是字段
				if (HRStringUtils.isBlank(fieldNumber)) { // 头项
					if (isSysPreSet) { // 预置模板，需要重新设置ID
						fieldDyn.set("pid", rootId);
						headId = ID.genLongId();
						fieldDyn.set("id", headId);
						headId = fieldDyn.getLong("id");
					}
					LinkedHashMap<String, DynamicObject> headMap = entityHeadMap.get(childEntity);
					if (HRMapUtils.isEmpty(headMap)) {
						headMap = new LinkedHashMap<>(8);
						entityHeadMap.put(childEntity, headMap);
					}
					headMap.put(childEntity, fieldDyn);
				} else { // 分录头项或根节点
					if (!(childEntity.equals(fieldNumber))) { // 第二级头项,行项
						if (isSysPreSet) { // 预置模板，需要重新设置ID
							fieldDyn.set("pid", rootId);
							headId = ID.genLongId();
							fieldDyn.set("id", headId);
							headId = fieldDyn.getLong("id");
						}
						LinkedHashMap<String, DynamicObject> headMap = entityHeadMap.get(childEntity);
						if (HRMapUtils.isEmpty(headMap)) {
							headMap = new LinkedHashMap<>(8);
							entityHeadMap.put(childEntity, headMap);
						}
						headMap.put(childEntity.concat(".").concat(fieldNumber), fieldDyn);
					} else { // 根节点
						if (isSysPreSet) { // 预置模板，需要重新设置ID
							rootId = ID.genLongId();
							fieldDyn.set("id", rootId);
						}
						rootId = fieldDyn.getLong("id");
						entityHeadRootIdMap.put(childEntity, rootId);
					}
				}
			} else { // 字段
				// In a copy, a field row is moved under the header most recently given a new id.
				if (isSysPreSet) { // 预置模板，需要重新设置pid
					fieldDyn.set("pid", headId);
				}
				// Configured fields are keyed "entity.field" so they compare with the keys built
				// from metadata below.
				curTplFields.add(childEntity.concat(".").concat(fieldNumber));
			}
		}

		// Header keys in tree order, entity by entity; used to find the header that follows a
		// given one.
		List<String> headKeySorts = new ArrayList<>(8); // 存放所有的非字段表头的实体+编码，最终应保持有序
		for (Map.Entry<String, LinkedHashMap<String, DynamicObject>> entityHeadEntry : entityHeadMap.entrySet()) {
			headKeySorts.addAll(entityHeadEntry.getValue().keySet());
		}
		int headSize = headKeySorts.size(); // 表头编码数量，此变量用于下边排序用

		// The row type is taken from the first row, so fieldDyns must not be empty.
		DynamicObjectType fieldEntityType = fieldDyns.get(0).getDataEntityType();// 动态对象元数据，用于创建新的字段项
		MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
		List<EntityItem<?>> newItems = TemplateEntityFieldUtil.filterEntityItems(mainEntityType, isImportTpl);
		// Candidate fields are named properties accepted by TemplateEntityFieldUtil for this
		// template kind. For a query entity, every non-join property is accepted.
		List<IDataEntityProperty> matchProperties =
				mainEntityType.getAllFields().values().stream().filter(prop -> prop.getName() != null && (((Object) mainEntityType instanceof QueryEntityType && !(prop instanceof JoinProperty)) ||
								TemplateEntityFieldUtil.newInstance().isPropertyImport(newItems, prop))).collect(Collectors.toList());
		// 扩展字段：允许导入导出但当前模板未配置的字段
		Set<IDataEntityProperty> extFields = matchProperties.stream().filter(item -> {
			IDataEntityType parent = item.getParent();
			String curEntityNumber;
			if (HRObjectUtils.isEmpty(parent.getParent())) { // 主实体
				if (isEntryTpl) {
					return false;
				}
				curEntityNumber = parent.getName();
			} else {
				if (isEntryTpl) {
					if (!parent.getName().equals(entryNumber)) {
						return false;
					}
				}
				curEntityNumber = parent.getParent().getName();
			}

			String curFieldKey = curEntityNumber.concat(".").concat(item.getName());
			return !curTplFields.contains(curFieldKey);
		}).collect(Collectors.toSet());

		LinkedHashMap<String, Set<IDataEntityProperty>> newEntryMap = new LinkedHashMap<>(8);
		for (IDataEntityProperty extFieldProperty : extFields) {
			IDataEntityType parent = extFieldProperty.getParent();

			String curEntityNumber, curHeadKey;
			if (HRObjectUtils.isEmpty(parent.getParent())) { // 主实体
				curEntityNumber = parent.getName();
				curHeadKey = curEntityNumber;
			} else {
				curEntityNumber = parent.getParent().getName();
				curHeadKey = curEntityNumber.concat(".").concat(parent.getName());
			}

			// 现有的表头，扩展字段放到所属表头下
			DynamicObject dynamicObject = entityHeadMap.get(curEntityNumber).get(curHeadKey);
			if (dynamicObject == null) { // 新表头
				Set<IDataEntityProperty> allEntryExtFields = newEntryMap.get(curHeadKey);
				if (HRCollUtil.isEmpty(allEntryExtFields)) {
					allEntryExtFields = new HashSet<>(8);
					newEntryMap.put(curHeadKey, allEntryExtFields);
				}
				allEntryExtFields.add(extFieldProperty);
				continue;
			}
			DynamicObject newDyn = new DynamicObject(fieldEntityType);
			newDyn.set("fieldnumber", extFieldProperty.getName());
			newDyn.set("isimport", false);
			newDyn.set("ismustinput", false);
			newDyn.set("isfield", true);
			newDyn.set("childentity", curEntityNumber);
			if (isEntryTpl) {
				newDyn.set("entrykey", entryNumber);
			}
			// 初始化BD字段配置(导入导出基础资料格式化)
			initBdFormatConfig(newDyn, extFieldProperty, isImportTpl);
			newDyn.set("pid", dynamicObject.get("id"));
			// 新字段放在所属表头之后、下一个表头之前
			int curHeadKeyIndex = headKeySorts.indexOf(curHeadKey);
			if (curHeadKeyIndex == headSize - 1) { // 表头集合末尾
				newDyn.set("seq", fieldSize); // 放在末尾（序号最大）
			} else { // 表头集合中
				String nextHeadKey = headKeySorts.get(curHeadKeyIndex + 1); // 当前表头的下一个头
				if (nextHeadKey.contains(".")) { // 行集合
					dynamicObject = entityHeadMap.get(curEntityNumber).get(nextHeadKey);
					newDyn.set("seq", dynamicObject.getInt("seq") - 1);
				} else { // 下一个实体的表头
					dynamicObject = entityHeadMap.get(nextHeadKey).get(nextHeadKey);
					newDyn.set("seq", dynamicObject.getInt("seq") - 2);
				}
			}
			// Rows with equal seq are kept in collection order by the stable sort at the end, so
			// new rows follow existing rows with the same seq.
			fieldDyns.add(newDyn);
		}

		// Entity keys in tree order, used to place new entry headers before the next entity.
		List<String> headRootKeySorts = new ArrayList<>(entityHeadMap.keySet());
		int curHeadRootSize = headRootKeySorts.size();
		for (Map.Entry<String, Set<IDataEntityProperty>> allExtEntry : newEntryMap.entrySet()) {
			String key = allExtEntry.getKey();
			Set<IDataEntityProperty> allExtEntryFieldPropertys = allExtEntry.getValue();
			String[] split = key.split("\\.");
			String curEntityNumber = split[0];
			String curEntryKey = split[1];

			// The new header's id is set on the entry's id field and every extension field so they
			// hang under it.
			Long curHeadId = ID.genLongId();

			DynamicObject entryHeadDyn = new DynamicObject(fieldEntityType);
			entryHeadDyn.set("fieldnumber", curEntryKey);
			entryHeadDyn.set("isimport", false);
			entryHeadDyn.set("ismustinput", false);
			entryHeadDyn.set("isfield", false);
			entryHeadDyn.set("childentity", curEntityNumber);
			if (isEntryTpl) {
				entryHeadDyn.set("entrykey", entryNumber);
			}
			// The new entry header is parented to its entity's root row.
			entryHeadDyn.set("pid", entityHeadRootIdMap.get(curEntityNumber));

			int seq;
			int curHeadRootKeyIndex = headRootKeySorts.indexOf(curEntityNumber);
			// The last entity places the new entry at the original row count; otherwise it takes
			// the seq of the next entity's first header minus 2.
			if (curHeadRootKeyIndex == curHeadRootSize - 1) { // 表头集合末尾
				seq = fieldSize; // 放在末尾（序号最大）
			} else { // 表头集合中，放到下一个头之前
				LinkedHashMap<String, DynamicObject> nextEntityMap = entityHeadMap.get(headRootKeySorts.get(curHeadRootKeyIndex + 1));
				DynamicObject nextEntityFirstDyn = nextEntityMap.values().iterator().next();
				seq = nextEntityFirstDyn.getInt("seq") - 2; // 放到下一个头之前
			}
			entryHeadDyn.set("seq", seq);
			entryHeadDyn.set("id", curHeadId);
			fieldDyns.add(entryHeadDyn);


			// 分录的ID字段
			DynamicObject codeDyn = new DynamicObject(fieldEntityType);
			codeDyn.set("fieldnumber", curEntryKey.concat(".id"));
			codeDyn.set("isimport", false);
			codeDyn.set("ismustinput", false);
			codeDyn.set("isfield", true);
			codeDyn.set("childentity", curEntityNumber);
			if (isEntryTpl) {
				codeDyn.set("entrykey", entryNumber);
			}
			codeDyn.set("pid", curHeadId);
			codeDyn.set("seq", seq);
			fieldDyns.add(codeDyn);
			for (IDataEntityProperty extFieldProperty : allExtEntryFieldPropertys) {
				DynamicObject newDyn = new DynamicObject(fieldEntityType);
				newDyn.set("fieldnumber", extFieldProperty.getName());
				newDyn.set("isimport", false);
				newDyn.set("ismustinput", false);
				newDyn.set("isfield", true);
				newDyn.set("childentity", curEntityNumber);
				if (isEntryTpl) {
					newDyn.set("entrykey", entryNumber);
				}

				// 初始化BD字段配置(导入导出基础资料格式化)
				initBdFormatConfig(newDyn, extFieldProperty, isImportTpl);

				newDyn.set("pid", curHeadId);
				// The header, id field and extension fields share one seq, and the stable sort
				// keeps them in the order they were added.
				newDyn.set("seq", seq);
				fieldDyns.add(newDyn);
			}
		}

		// 按序号顺序重置序号
		if (fieldDyns.size() > fieldSize) {
			fieldDyns.sort(Comparator.comparingInt(item -> item.getInt("seq")));
			AtomicInteger seq = new AtomicInteger(1);
			fieldDyns.forEach(item -> item.set("seq", seq.getAndIncrement()));
		}
	}

	/**
	 * 初始化字段对应BD类型的导入导出格式配置
	 *
	 * @param fieldEntry
	 * @param fldProperty
	 * @param isImport
	 */
	public static void initBdFormatConfig(DynamicObject fieldEntry, IDataEntityProperty fldProperty, boolean isImport) {
		// 导出
		if (!isImport) {
			// Export templates get the "val" entry of the export F7 format config in exptattr,
			// import templates the import one in imptattr. A null config leaves the row unchanged.
			Map<String, Object> exptFormatConfig = TemplateEntityFieldUtil.getExptInitF7BdFormatConfig(fldProperty);
			if (exptFormatConfig != null) {
				fieldEntry.set("exptattr", exptFormatConfig.get("val"));
			}
			// 导入
		} else {
			Map<String, Object> imptFormatConfig = TemplateEntityFieldUtil.getImptInitF7BdFormatConfig(fldProperty);
			if (imptFormatConfig != null) {
				fieldEntry.set("imptattr", imptFormatConfig.get("val"));
			}
		}
	}


	public static void recordAddAndDelTplFieldsLog(List<OperationResult> operationResults) {
		// Logs every failed result at warn, then one line with success and failure counts, where
		// success is the total minus failures.
		int failCount = 0;
		for (OperationResult operationResult : operationResults) {
			if (!operationResult.isSuccess()) {
				failCount++;
				log.warn("addAndDelTplFields()接口,异常返回结果场景:{}", operationResult.toString());
			}
		}
		log.info("addAndDelTplFields()接口,返回结果统计。成功数:{},失败数:{}", operationResults.size() - failCount, failCount);
	}


	public static void validateHRTemplate(List<HRTemplate> templates) {

		// Stops at the first template with an empty queryentity or entity, checking queryentity
		// first.
		for (HRTemplate template : templates) {

			if (ObjectUtils.isEmpty(template.getQueryentity())) {
				throw new KDBizException("parameter[queryentity] is not allowed to be empty");
			}
			if (ObjectUtils.isEmpty(template.getEntity())) {
				throw new KDBizException("parameter[entity] is not allowed to be empty");
			}
		}
	}
}
