/*
 * Reads multi-entry template records from hies_multientry_tpl by number.
 */
package kd.hrmp.hies.multientry.business.templateConf;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 分录导入导出模板配置服务
 */
public class EntryTemplateConfService {

    /**
     * 按编码查询分录模板
     */
    public static DynamicObject[] getTplByNumber(String number) {
        // Same lookup as TemplateConfService, but on the entry-template store; every matching
        // record is returned.
        return new HRBaseServiceHelper("hies_multientry_tpl").loadDynamicObjectArray(
                new QFilter[]{new QFilter("number", "=", number)});
    }
}
