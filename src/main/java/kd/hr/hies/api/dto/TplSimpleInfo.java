/*
 * Summarizes one template by number and name. On the way back from a query it lists the field
 * numbers the template has checked; on the way in it names the fields to add to and delete from
 * that template. The tests and the example build one with a number plus add and delete lists and
 * hand it to addAndDelTplFields inside TplSimpleInfos.
 */
package kd.hr.hies.api.dto;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.LocaleString;

/**
 * 模板概要：已选字段，及要新增、删除的字段
 */
public class TplSimpleInfo {

    private String number;
    private LocaleString name;
    /**
     * tplgenmode and issyspreset are set only through the constructors, since neither has a
     * setter.
     */
    private String tplgenmode;
    /**
     * A primitive, so the no-argument constructor leaves it false.
     */
    private boolean issyspreset;
    private String entityNumber;
    /**
     * A Set, so each checked field number appears once.
     */
    private Set<String> checkedFields;
    private List<String> addFieldNumbers;
    private List<String> deleteFieldNumbers;

    public TplSimpleInfo() {
    }

    public TplSimpleInfo(String number, LocaleString name, boolean issyspreset) {
        this.number = number;
        this.name = name;
        this.issyspreset = issyspreset;
    }

    public TplSimpleInfo(String number, LocaleString name, String tplgenmode, boolean issyspreset) {
        // Delegates to the three-argument constructor so the shared fields are assigned in one
        // place.
        this(number, name, issyspreset);
        this.tplgenmode = tplgenmode;
    }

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

    public String getTplgenmode() {
        return tplgenmode;
    }

    public boolean isIssyspreset() {
        return issyspreset;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public Set<String> getCheckedFields() {
        return checkedFields;
    }

    public void setCheckedFields(Set<String> checkedFields) {
        this.checkedFields = checkedFields;
    }

    public List<String> getAddFieldNumbers() {
        return addFieldNumbers;
    }

    public void setAddFieldNumbers(List<String> addFieldNumbers) {
        this.addFieldNumbers = addFieldNumbers;
    }

    public List<String> getDeleteFieldNumbers() {
        return deleteFieldNumbers;
    }

    public void setDeleteFieldNumbers(List<String> deleteFieldNumbers) {
        this.deleteFieldNumbers = deleteFieldNumbers;
    }
}
