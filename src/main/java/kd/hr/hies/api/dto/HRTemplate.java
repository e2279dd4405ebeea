/*
 * Bundles what is needed to add one import or export template: its number and localized name, the
 * entity it serves and the entity it queries, its type, and the field list that decides its
 * columns. The example fills number, name, type "IMPT", entity and queryentity, then passes the
 * object in a list to addTemplate.
 */
package kd.hr.hies.api.dto;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;

/**
 * 导入导出模板：新增模板的参数
 */
public class HRTemplate {

    /**
     * The number is the template's key. The tests look templates up by it afterwards, and change
     * and delete calls name templates by it.
     */
    private String number;
    /**
     * A LocaleString, so the name can hold one value per language rather than a single string.
     */
    private LocaleString name;
    private String entitytype;
    /**
     * Template type string; the shown callers pass "IMPT" for import or "EXPT" for export.
     */
    private String tmpltype;
    private String queryentity;
    private String entity;
    private String orgfield;
    private String instruction;
    private String allocationpolicy;
    private String importtype;
    private String mainentityuniqueval;
    /**
     * Fields to put in the template. Each entry names its own table through parentEntityName, so
     * main-table and entry fields share this one list.
     */
    private List<EntityFieldConfig> entityFieldConfigs;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public String getEntitytype() {
        return entitytype;
    }

    public void setEntitytype(String entitytype) {
        this.entitytype = entitytype;
    }

    public String getTmpltype() {
        return tmpltype;
    }

    public void setTmpltype(String tmpltype) {
        this.tmpltype = tmpltype;
    }

    public String getQueryentity() {
        return queryentity;
    }

    public void setQueryentity(String queryentity) {
        this.queryentity = queryentity;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getOrgfield() {
        return orgfield;
    }

    public void setOrgfield(String orgfield) {
        this.orgfield = orgfield;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getAllocationpolicy() {
        return allocationpolicy;
    }

    public void setAllocationpolicy(String allocationpolicy) {
        this.allocationpolicy = allocationpolicy;
    }

    public String getImporttype() {
        return importtype;
    }

    public void setImporttype(String importtype) {
        this.importtype = importtype;
    }

    public String getMainentityuniqueval() {
        return mainentityuniqueval;
    }

    public void setMainentityuniqueval(String mainentityuniqueval) {
        this.mainentityuniqueval = mainentityuniqueval;
    }

    public List<EntityFieldConfig> getEntityFieldConfigs() {
        return entityFieldConfigs;
    }

    public void setEntityFieldConfigs(List<EntityFieldConfig> entityFieldConfigs) {
        this.entityFieldConfigs = entityFieldConfigs;
    }
}
