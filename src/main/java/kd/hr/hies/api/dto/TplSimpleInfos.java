/*
 * Pairs the summaries of templates on the entity itself with those of multi-entry templates. One
 * query result or one change request can then cover both kinds.
 */
package kd.hr.hies.api.dto;

import java.util.List;

/**
 * 实体模板与分录模板的概要
 */
public class TplSimpleInfos {

    private List<TplSimpleInfo> entityTpls;
    /**
     * The example leaves this list unset and sends only entity-level changes.
     */
    private List<TplSimpleInfo> entryTpls;

    public List<TplSimpleInfo> getEntityTpls() {
        return entityTpls;
    }

    public void setEntityTpls(List<TplSimpleInfo> entityTpls) {
        this.entityTpls = entityTpls;
    }

    public List<TplSimpleInfo> getEntryTpls() {
        return entryTpls;
    }

    public void setEntryTpls(List<TplSimpleInfo> entryTpls) {
        this.entryTpls = entryTpls;
    }
}
