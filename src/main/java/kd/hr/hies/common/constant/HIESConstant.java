package kd.hr.hies.common.constant;

import java.util.regex.Pattern;

/**
 * 导入导出常量
 */
public class HIESConstant {

    /**
     * 自定义字段编码：仅支持字母、下划线及数字，且不得以数字开头（整体匹配）
     */
    public static final Pattern CUSTOM_NUMBER_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    /**
     * 模板名称中不允许的字符：除字母、数字、下划线以外的字符（查找匹配）
     */
    public static final Pattern TPL_NAME_PATTERN = Pattern.compile("[^\\p{L}\\p{N}_]");
}
