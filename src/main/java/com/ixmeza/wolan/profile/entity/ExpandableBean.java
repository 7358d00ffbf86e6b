package com.ixmeza.wolan.profile.entity;

import com.ixmeza.wolan.search.entity.Hobby;

import java.util.ArrayList;
import java.util.List;

/**
 * A hobby of the audit list (hobby/audits): the hobby with the rule text the server gives
 * (description) and, on this side, the member's own text (desc), whether its row is expanded, and
 * the local pictures picked for it (list), which always ends with a null entry, the add tile.
 */
public class ExpandableBean extends Hobby {

    private String description;
    private String desc;
    private boolean expand;
    private List<String> list;

    public ExpandableBean() {
        list = new ArrayList<>();
        list.add(null);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<String> getList() {
        return list;
    }
}
