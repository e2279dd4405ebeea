/*
 * Looks up which templates the task configurations of an entity use.
 */
package kd.hr.hies.common.util;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 模板工具
 */
public class TemplateUtil {

    /**
     * 与实体关联的模板：该实体的任务配置所用的模板ID
     */
    public static Set<Long> getRelTplId(String entity) {
        // Loads only the usetpl field of each task row whose entity matches. A zero id means no
        // template and is dropped, and the Set merges tasks that share a template.
        return Arrays.stream(new HRBaseServiceHelper("hies_taskinfo").load("usetpl",
                        new QFilter[]{new QFilter("entity", "=", entity)}))
                .map(task -> task.getLong("usetpl")).filter(id -> id != 0L).collect(Collectors.toSet());
    }
}
