/*
 * Nested country, state and city names, read as a tree of lists: each Country has states, and each
 * State has cities.
 */
package com.syralia.base.bean;

import java.util.List;

public class Eath {

    public List<Country> country;

    public class Country{
        public String name;
        public List<State> state;
    }

    public class State{
        public String name;
        public List<City> city;
    }

    public class City{
        public String name;
    }
}
