/*
 * Holds the settings of one field that a new template should contain. A list of these travels
 * inside HRTemplate, so each instance describes one column of that template; the class has only
 * getters and setters and checks nothing.
 */
package kd.hr.hies.api.dto;

/**
 * 模板字段配置：entityName 为主实体；parentEntityName 对主表字段为主实体，对分录字段为分录标识
 */
public class EntityFieldConfig {

    private String entityName;
    private String parentEntityName;
    /**
     * Field number within the table that parentEntityName names. The example, for instance, passes
     * "school" with the entry "eduentry".
     */
    private String fieldnumber;
    /**
     * A primitive, so a config whose setter is never called reads as not required.
     */
    private boolean ismustinput;
    private String fieldimportdesc;
    private String imptattr;
    private String exptattr;
    /**
     * A boxed Boolean, unlike ismustinput, so an unset value stays null and can be told apart from
     * an explicit false.
     */
    private Boolean issheet;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getParentEntityName() {
        return parentEntityName;
    }

    public void setParentEntityName(String parentEntityName) {
        this.parentEntityName = parentEntityName;
    }

    public String getFieldnumber() {
        return fieldnumber;
    }

    public void setFieldnumber(String fieldnumber) {
        this.fieldnumber = fieldnumber;
    }

    public boolean isIsmustinput() {
        return ismustinput;
    }

    public void setIsmustinput(boolean ismustinput) {
        this.ismustinput = ismustinput;
    }

    public String getFieldimportdesc() {
        return fieldimportdesc;
    }

    public void setFieldimportdesc(String fieldimportdesc) {
        this.fieldimportdesc = fieldimportdesc;
    }

    public String getImptattr() {
        return imptattr;
    }

    public void setImptattr(String imptattr) {
        this.imptattr = imptattr;
    }

    public String getExptattr() {
        return exptattr;
    }

    public void setExptattr(String exptattr) {
        this.exptattr = exptattr;
    }

    public Boolean getIssheet() {
        return issheet;
    }

    public void setIssheet(Boolean issheet) {
        this.issheet = issheet;
    }
}
