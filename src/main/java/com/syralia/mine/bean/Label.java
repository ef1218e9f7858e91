package com.syralia.mine.bean;

/**
 * A personal tag (or a tag group) as the tag endpoints return it. The ids "-1" and "-2" mark the
 * add and more entries that MineLabelAdapter draws; selected is kept on the client only.
 */
public class Label {
    private String id;
    private String name;
    private boolean selected;
    private boolean showAddText;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowAddText() {
        return showAddText;
    }
}
