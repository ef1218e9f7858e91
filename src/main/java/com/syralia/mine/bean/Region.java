package com.syralia.mine.bean;

import java.util.List;

/**
 * One level of the country / region / city tree from /v1/world/country/region: the entries below
 * the requested code.
 */
public class Region {
    private List<Children> children;

    public List<Children> getChildren() {
        return children;
    }

    public static class Children {
        public String code;
        private String name;
        public boolean hasChild;

        public String getName() {
            return name;
        }
    }
}
