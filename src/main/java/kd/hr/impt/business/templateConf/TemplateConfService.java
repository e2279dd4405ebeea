/*
 * Reads entity-level template records from hies_diaetplconf by number.
 */
package kd.hr.impt.business.templateConf;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 导入导出模板配置服务
 */
public class TemplateConfService {

    /**
     * 按编码查询模板
     */
    public static DynamicObject[] getTplByNumber(String number) {
        // Returns every matching record as an array; the tests take element 0, so they expect
        // exactly one.
        return new HRBaseServiceHelper("hies_diaetplconf").loadDynamicObjectArray(
                new QFilter[]{new QFilter("number", "=", number)});
    }
}
