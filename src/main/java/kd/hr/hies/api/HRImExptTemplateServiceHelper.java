/*
 * Manages HR import/export templates from static methods, backed by two template entities and a
 * task entity. Each write follows the same path: it builds a QFilter, loads records through one of
 * the shared HRBaseServiceHelper fields, and passes them to
 * OperationServiceImpl.localInvokeOperation with a save, delete, disable or enable operation.
 * Every such call carries the same two option variables, set to "true". Delete must first detach
 * the templates from task records that point at them. The other methods open template list or
 * detail pages, gather template summaries per entity, apply field changes through
 * TemplateServiceUtil, and build an Excel preview through TemplateService.
 */
package kd.hr.hies.api;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRAssert;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hies.api.dto.HRTemplate;
import kd.hr.hies.api.dto.HiesResult;
import kd.hr.hies.api.dto.TplSimpleInfo;
import kd.hr.hies.api.dto.TplSimpleInfos;
import kd.hr.hies.api.util.TemplateServiceUtil;
import kd.hr.hies.common.constant.HIESConstant;
import kd.hr.hies.common.dto.Result;
import kd.hr.impt.business.templateConf.TemplateConfService;
import kd.hr.impt.mservice.TemplateService;
import kd.hr.impt.mservice.api.ITemplateService;
import kd.hrmp.hies.multientry.business.templateConf.EntryTemplateConfService;
import kd.sdk.annotation.SdkService;

/**
 * 导入模板配置服务接口
 */
@SdkService(name = "HR导入导出模板配置基础SDK服务")
public class HRImExptTemplateServiceHelper {

    private static final Log logger = LogFactory.getLog(HRImExptTemplateServiceHelper.class);

    /**
     * Accesses the single-entity template entity "hies_diaetplconf", which deleteTemplate,
     * disableTemplate, addTemplate and downloadTpl all use.
     */
    private static final HRBaseServiceHelper helper = new HRBaseServiceHelper(
            "hies_diaetplconf");
    /**
     * Accesses the multi-entry template entity "hies_multientry_tpl". Only enableEntryTemplate
     * loads through it.
     */
    private static final HRBaseServiceHelper entryHelper = new HRBaseServiceHelper(
            "hies_multientry_tpl");
    /**
     * Accesses task records whose usetpl field references a template, so that deleteTemplate can
     * clear those references.
     */
    private static final HRBaseServiceHelper taskinfoHelper = new HRBaseServiceHelper(
            "hies_taskinfo");

    /**
     * 按编码批量删除模板
     *
     * @param numbers 模板编码集合
     */
    public static OperationResult deleteTemplate(List<String> numbers) {
        // Loads only id, enable and status, so the delete operation receives these partial
        // records.
        QFilter qFilter = new QFilter("number", "in", numbers);
        DynamicObject[] objects = helper.load("id,enable,status", new QFilter[]{qFilter});
        // When no number matches, the method returns a result explicitly marked unsuccessful and
        // leaves task records untouched.
        if (objects.length == 0) {
            OperationResult fail = new OperationResult();
            fail.setSuccess(false);
            return fail;
        }
        // 清除引用了该模板的任务配置
        Set<Long> tplIds = new HashSet<>(objects.length);
        // Collects the ids into a set, so duplicate template numbers in the input collapse to one
        // id.
        for (DynamicObject object : objects) {
            tplIds.add(object.getLong("id"));
        }
        // Each referencing task has usetpl nulled and modifytime set to now, and all of them are
        // saved in one batch before the delete runs. A task whose template the delete leaves in
        // place is saved back as it was, from the second load.
        DynamicObject[] usetpls = taskinfoHelper.load("id,usetpl,modifytime",
                new QFilter[]{new QFilter("usetpl", "in", tplIds)});
        DynamicObject[] oldUsetpls = taskinfoHelper.load("id,usetpl,modifytime",
                new QFilter[]{new QFilter("usetpl", "in", tplIds)});
        if (usetpls.length > 0) {
            for (DynamicObject usetpl : usetpls) {
                usetpl.set("usetpl", null);
                usetpl.set("modifytime", new Date());
            }
            taskinfoHelper.updateDatas(usetpls);
        }

        // The delete result is returned unchanged, including any per-record failures.
        OperationServiceImpl impl = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", "true");
        operateOption.setVariableValue("skipCheckDataPermission", "true");
        OperationResult operationResult = impl.localInvokeOperation("delete", objects,
                operateOption);
        taskinfoHelper.updateDatas(Arrays.stream(oldUsetpls)
                .filter(usetpl -> !operationResult.getSuccessPkIds().contains(usetpl.getLong("usetpl")))
                .toArray(DynamicObject[]::new));
        return operationResult;
    }

    /**
     * Disables every enabled template whose entity field is in the given list, so it takes entity
     * numbers, not template numbers.
     */
    public static OperationResult disableTemplate(List<String> entitys) {
        QFilter qFilter = new QFilter("entity", "in", entitys);
        // Loads only templates with enable "1". If none match, an empty array still goes to the
        // disable operation, because there is no emptiness check here.
        qFilter.and(new QFilter("enable", "=", "1"));

        DynamicObject[] dynamicObjects = helper.loadDynamicObjectArray(new QFilter[]{qFilter});

        OperationServiceImpl impl = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", "true");
        operateOption.setVariableValue("skipCheckDataPermission", "true");
        OperationResult operationResult = impl.localInvokeOperation("disable", dynamicObjects,
                operateOption);
        return operationResult;
    }

    /**
     * 新增导入模板
     *
     * @param templates 模板集合
     */
    public static OperationResult addTemplate(List<HRTemplate> templates) {
        // Validation runs before any record is built, so a rejected list creates nothing.
        TemplateServiceUtil.validateHRTemplate(templates);
        List<DynamicObject> dynamicObjects = new ArrayList<>(templates.size());
        for (HRTemplate template : templates) {
            // Each input becomes a new record. Whatever the input holds, enable is always "1",
            // creator is the current user, source is "external" and tplgenmode is "sysgen".
            DynamicObject dy = helper.generateEmptyDynamicObject();
            dy.set("number", template.getNumber());
            dy.set("name", template.getName());
            dy.set("enable", "1");
            dy.set("creator", RequestContext.get().getCurrUserId());
            dy.set("entitytype", template.getEntitytype());
            dy.set("tmpltype", template.getTmpltype());
            dy.set("queryentity", template.getQueryentity());
            dy.set("entity", template.getEntity());
            dy.set("queryentity", template.getQueryentity());
            dy.set("orgfield", template.getOrgfield());
            dy.set("instruction", template.getInstruction());
            dy.set("allocationpolicy", template.getAllocationpolicy());
            dy.set("importtype", template.getImporttype());
            dy.set("mainentityuniqueval", template.getMainentityuniqueval());

            dy.set("source", "external");
            dy.set("tplgenmode", "sysgen");

            // TemplateServiceUtil converts the field configs into the rows of the
            // tpltreeentryentity entry for the hies_diaetplconf entity.
            dy.set("tpltreeentryentity", TemplateServiceUtil
                    .getEntityFieldConfigs("hies_diaetplconf",
                            template.getEntityFieldConfigs()));
            dynamicObjects.add(dy);
        }
        OperationServiceImpl im = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", "true");
        operateOption.setVariableValue("skipCheckDataPermission", "true");
        // All records go into a single save call, so one OperationResult covers the whole batch.
        OperationResult operationResult = im.localInvokeOperation("save",
                dynamicObjects.toArray(new DynamicObject[0]), operateOption);
        return operationResult;
    }

    /**
     * 检查自定义字段
     *
     * @param fieldNumber 字段编码
     * @param fieldName 字段名称
     * @return 返回错误信息
     */
    public static String checkCustomField(String fieldNumber, String fieldName) {
        // Runs both checks independently, so the result can hold zero, one or two messages joined
        // by ";". An empty string means both values passed. A null or empty argument skips its own
        // check.
        List<String> errMsg = new ArrayList<>(2);
        // The number must match CUSTOM_NUMBER_PATTERN in full, through matches(). The name is
        // rejected if TPL_NAME_PATTERN occurs anywhere in it, through find().
        if (HRStringUtils.isNotEmpty(fieldNumber) && !HIESConstant.CUSTOM_NUMBER_PATTERN
                .matcher(fieldNumber).matches()) {
            errMsg.add(String
                    .format(Locale.ROOT,
                            ResManager.loadKDString(
                                    "自定义字段“字段编码”“%s”不合法，仅支持字母、下划线及数字，且不得以数字开头。",
                                    "HRImExptTemplateServiceHelper_0", "hrmp-hies-api"),
                            fieldNumber));
        }
        if (HRStringUtils.isNotEmpty(fieldName) && HIESConstant.TPL_NAME_PATTERN
                .matcher(fieldName).find()) {
            errMsg.add(String
                    .format(Locale.ROOT,
                            ResManager.loadKDString(
                                    "自定义字段“字段名称”“%s”不合法，不支持除下划线以外的其他特殊字符。",
                                    "HRImExptTemplateServiceHelper_1", "hrmp-hies-api"),
                            fieldName));
        }
        return String.join(";", errMsg);
    }

    /**
     * 打开分录模板配置页面
     *
     * @param view 页面
     * @param entityNumber 对象编码
     * @param tplNumber 模板编码
     */
    public static void showEntryTpl(IFormView view, String entityNumber, String tplNumber) {
        // A blank tplNumber opens the multi-entry template list filtered by entityNumber.
        // Otherwise the method looks the template up by number and opens the detail page of the
        // first match.
        HRAssert.notNull(view, "parameter[view] is not allowed to be empty");
        HRAssert.notEmpty(entityNumber, "parameter[entityNumber] is not allowed to be empty");
        // 模板编码为空则打开模板列表
        if (HRStringUtils.isBlank(tplNumber)) {
            TemplateServiceUtil.showTplList(view, "hies_multientry_tpl", entityNumber);
        } else {
            DynamicObject[] tplDys = EntryTemplateConfService.getTplByNumber(tplNumber);
            // An unknown template number returns silently, and no page is opened.
            if (HRArrayUtils.isEmpty(tplDys)) {
                return;
            }
            DynamicObject tplDy = tplDys[0];
            TemplateServiceUtil.showTplDetail(view, "hies_multientry_tpl", tplDy.get("id"));
        }
    }

    /**
     * 打开模板配置页面
     *
     * @param view 页面
     * @param entityNumber 对象编码
     * @param tplNumber 模板编码
     */
    public static void showTpl(IFormView view, String entityNumber, String tplNumber) {
        HRAssert.notNull(view, "parameter[view] is not allowed to be empty");
        HRAssert.notEmpty(entityNumber, "parameter[entityNumber] is not allowed to be empty");
        // Keeps only the part before the first dot, so "abc.def" becomes "abc". The list is always
        // filtered by the main entity.
        if (entityNumber.contains(".")) {
            entityNumber = entityNumber.substring(0, entityNumber.indexOf("."));
        }
        // 模板编码为空则打开模板列表
        if (HRStringUtils.isBlank(tplNumber)) {
            TemplateServiceUtil.showTplList(view, "hies_diaetplconf", entityNumber);
        } else {
            // Unlike showEntryTpl, this looks up the single-entity template through
            // TemplateConfService. When several records share the number, the first one is used.
            DynamicObject[] tplDys = TemplateConfService.getTplByNumber(tplNumber);
            if (HRArrayUtils.isEmpty(tplDys)) {
                return;
            }
            DynamicObject tplDy = tplDys[0];
            TemplateServiceUtil.showTplDetail(view, "hies_diaetplconf", tplDy.get("id"));
        }
    }

    /**
     * 刷新主表
     *
     * @param mainPage 主表页面
     * @param formIdPage 弹窗
     * @param cmdParameter 返回值
     * @param reloadData 是否刷新数据
     */
    public static void reloadData(IFormView mainPage, IFormView formIdPage,
                                  Map<String, Object> cmdParameter, boolean reloadData) {
        // Delegates entirely to TemplateServiceUtil with the same arguments.
        TemplateServiceUtil.reloadData(mainPage, formIdPage, cmdParameter, reloadData);
    }

    /**
     * 打开动态单据
     *
     * @param appID 应用ID
     * @param formId 单据标识
     * @param params 自定义参数
     * @param mainPageView 当前界面
     */
    public static void openBill(String appID, String formId,
                                Map<String, Object> params, IFormView mainPageView) {
        // Delegates entirely to TemplateServiceUtil with the same arguments.
        TemplateServiceUtil.openBill(appID, formId, params, mainPageView);
    }

    /**
     * 启用停用的模板（分录导入导出）
     */
    public static OperationResult enableEntryTemplate(List<String> tplNumbers) {
        // An empty or null list fails the assertion before any query runs.
        HRAssert.isFalse(HRCollUtil.isEmpty(tplNumbers),
                "parameter[tplNumbers] is not allowed to be empty");
        QFilter qFilter = new QFilter("number", "in", tplNumbers);
        // Only disabled ("0") multi-entry templates are loaded. If none match, the method returns
        // a default-constructed OperationResult, whereas deleteTemplate explicitly sets success to
        // false.
        qFilter.and(new QFilter("enable", "=", "0"));
        DynamicObject[] dynamicObjects = entryHelper.loadDynamicObjectArray(new QFilter[]{qFilter});
        if (HRArrayUtils.isEmpty(dynamicObjects)) {
            return new OperationResult();
        }
        OperationServiceImpl im = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", "true");
        operateOption.setVariableValue("skipCheckDataPermission", "true");
        OperationResult operationResult = im.localInvokeOperation("enable", dynamicObjects,
                operateOption);
        return operationResult;
    }

    /**
     * 查询模板
     *
     * @param entityNumbers 对象编码集合
     * @return 模板信息
     */
    public static TplSimpleInfos queryTplInfos(Set<String> entityNumbers) {
        // Results for every entity number are appended to the two lists created here, so the
        // returned object gathers templates across all inputs in the set's iteration order.
        HRAssert.notEmpty(entityNumbers, "parameter[entityNumbers] is not allowed to be empty");
        List<TplSimpleInfo> entityTpls = new ArrayList<>(8);
        List<TplSimpleInfo> entryTpls = new ArrayList<>(8);
        TplSimpleInfos tplSimpleInfos = new TplSimpleInfos();
        tplSimpleInfos.setEntityTpls(entityTpls);
        tplSimpleInfos.setEntryTpls(entryTpls);

        for (String entityNumber : entityNumbers) {
            // Blank entries are skipped rather than rejected, so a set holding only blank strings
            // returns two empty lists.
            if (HRStringUtils.isBlank(entityNumber)) {
                continue;
            }
            List<TplSimpleInfo> curEntityTpls = TemplateServiceUtil.queryEntityTpls(entityNumber);
            // Null or empty query results are skipped, which keeps both returned lists non-null.
            if (HRCollUtil.isNotEmpty(curEntityTpls)) {
                entityTpls.addAll(curEntityTpls);
            }
            List<TplSimpleInfo> curEntryTpls = TemplateServiceUtil.queryEntryTpls(entityNumber);
            if (HRCollUtil.isNotEmpty(curEntryTpls)) {
                entryTpls.addAll(curEntryTpls);
            }
        }
        return tplSimpleInfos;
    }

    /**
     * 查询模板
     *
     * @param entityNumber 对象编码
     * @return 模板信息
     */
    public static TplSimpleInfos queryTplInfos(String entityNumber) {
        // The lists are passed through exactly as TemplateServiceUtil returns them, without the
        // emptiness filtering of the set overload.
        HRAssert.notEmpty(entityNumber, "parameter[entityNumber] is not allowed to be empty");
        List<TplSimpleInfo> entityTpls = TemplateServiceUtil.queryEntityTpls(entityNumber);
        List<TplSimpleInfo> entryTpls = TemplateServiceUtil.queryEntryTpls(entityNumber);
        TplSimpleInfos tplSimpleInfos = new TplSimpleInfos();
        tplSimpleInfos.setEntityTpls(entityTpls);
        tplSimpleInfos.setEntryTpls(entryTpls);
        return tplSimpleInfos;
    }

    /**
     * 解析实体配置树结构，新增和删除模板中的字段，并记录日志
     *
     * @param entityNumber 实体编码
     * @param tplSimpleInfos  实体配置树结构
     * @return 返回值OperationResult的isSuccess是true，表示操作成功；
     * isSuccess是false，表示操作失败，message为操作失败的信息
     */
    public static List<OperationResult> addAndDelTplFields(String entityNumber,
                                                           TplSimpleInfos tplSimpleInfos) {
        // Logs the arguments as JSON before validating them, so calls that fail validation are
        // still logged.
        logger.info("addAndDelTplFields()接口参数, entityNumber:{}, tplSimpleInfos:{}",
                entityNumber, JSONObject.toJSONString(tplSimpleInfos));
        HRAssert.notEmpty(entityNumber, "parameter[entityNumber] is not allowed to be empty");
        HRAssert.notNull(tplSimpleInfos, "parameter[tplSimpleInfos] is not allowed to be empty");

        try {
            // 处理主子对象标识
            String[] split = entityNumber.split("\\.");
            // More than one dot is rejected. "a.b" gives entity "a" and entry "b", "a" gives entry
            // "", and "a.b.c" fails the assertion.
            HRAssert.isFalse(split.length > 2, "parameter[entityNumber] is error, please check");
            entityNumber = split[0];
            String entryNumber = "";
            if (split.length == 2) {
                entryNumber = split[1];
            }

            // 模板处理
            List<OperationResult> operationResults = new ArrayList<>(2);
            List<TplSimpleInfo> entityTpls = tplSimpleInfos.getEntityTpls();
            // Entity templates are always modified, and they receive the entry number too. Entry
            // templates are modified only when an entry part was supplied. Both calls append to
            // operationResults in that order.
            TemplateServiceUtil.modifyTplFields(entityNumber, entryNumber, operationResults,
                    entityTpls, "hies_diaetplconf");
            if (HRStringUtils.isNotEmpty(entryNumber)) {
                List<TplSimpleInfo> entryTpls = tplSimpleInfos.getEntryTpls();
                TemplateServiceUtil.modifyTplFields(entityNumber, entryNumber,
                        operationResults, entryTpls, "hies_multientry_tpl");
            }

            // 记录操作日志
            TemplateServiceUtil.recordAddAndDelTplFieldsLog(operationResults);
            // The log is recorded only after both modifications finish, so an exception in either
            // one skips it.
            return operationResults;
        } catch (Throwable e) {
            logger.error("addAndDelTplFields()接口异常", e);
            throw e;
        }
    }

    /**
     * 生成excel模板
     *
     * @param tplId 模板ID
     */
    public static HiesResult downloadTpl(Long tplId) {
        // Loads the template by id from hies_diaetplconf and passes it to genPreView with an empty
        // parameter map.
        DynamicObject dynamicObject = helper.loadSingle(tplId);
        final Map<String, Object> map = Maps.newHashMapWithExpectedSize(3);
        ITemplateService templateService = new TemplateService();
        final Result result = templateService.genPreView(dynamicObject, map);
        HiesResult hiesResult = new HiesResult();
        // Copies data, message, success flag and code one-to-one from the internal Result into the
        // API-facing HiesResult.
        hiesResult.setData(result.getData());
        hiesResult.setMsg(result.getMsg());
        hiesResult.setSuccess(result.isSuccess());
        hiesResult.setCode(result.getCode());
        return hiesResult;
    }

}
