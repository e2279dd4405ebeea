package kd.hr.impt.mservice.api;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hies.common.dto.Result;

/**
 * 模板服务
 */
public interface ITemplateService {

    /**
     * 生成模板的excel文件，成功时data为文件路径
     */
    Result genPreView(DynamicObject tpl, Map<String, Object> params);
}
