/*
 * Holds a flat set of named int message-type codes in the 1000, 2000 and 3000 ranges, which
 * callers read as static constants. The class extends ErrorCodes, so members inherited from it can
 * also be reached through this class name.
 */
package com.syralia.message.manager;

import com.syralia.base.storage.ErrorCodes;

/**
 * Because this is a subclass, a reference such as MessageType.X reaches an ErrorCodes constant
 * when X is declared there, and a new field added here with the same name hides the inherited one
 * instead of clashing with it.
 */
public class MessageType extends ErrorCodes {
    /**
     * Each constant is a compile-time int, so the compiler copies its value into every class that
     * reads it. After a value changes, those classes must be recompiled or they keep the old
     * number. Every name ends in its own value, and no two constants in this class share a value,
     * so they can serve as distinct case labels in one switch.
     */
    public final static int MESSAGE_TYPE_2068 = 2068;
    public final static int MESSAGE_TYPE_2070 = 2070;
    public final static int MESSAGE_TYPE_3003 = 3003;
    public final static int MESSAGE_TYPE_3004 = 3004;
    public final static int MESSAGE_TYPE_2072 = 2072;
    public final static int MESSAGE_TYPE_2080 = 2080;

    public final static int MESSAGE_TYPE_2081 = 2081;
    public final static int MESSAGE_TYPE_2082 = 2082;

    public final static int MESSAGE_TYPE_2083 = 2083;
    public final static int MESSAGE_TYPE_3006 = 3006;

    public final static int MESSAGE_TYPE_2084 = 2084;
    public final static int MESSAGE_TYPE_2085 = 2085;

    /**
     * The declaration order is not numeric, so check the whole class before adding a code to avoid
     * reusing a value.
     */
    public final static int MESSAGE_TYPE_2006 = 2006;
    public final static int MESSAGE_TYPE_2086 = 2086;
    public final static int MESSAGE_TYPE_2007 = 2007;
    public final static int MESSAGE_TYPE_2087 = 2087;
    public final static int MESSAGE_TYPE_2008 = 2008;
    public final static int MESSAGE_TYPE_2088 = 2088;
    public final static int MESSAGE_TYPE_1009 = 1009;

    public final static int MESSAGE_TYPE_2089 = 2089;

    public final static int MESSAGE_TYPE_1010 = 1010;

    public final static int MESSAGE_TYPE_2090 = 2090;

    public final static int MESSAGE_TYPE_1011 = 1011;

    public final static int MESSAGE_TYPE_1020 = 1020;

    public final static int MESSAGE_TYPE_1012 = 1012;

    public final static int MESSAGE_TYPE_2100 = 2100;

    public final static int MESSAGE_TYPE_1013 = 1013;

    public final static int MESSAGE_TYPE_2110 = 2110;

    public final static int MESSAGE_TYPE_1014 = 1014;
    public final static int MESSAGE_TYPE_2021 = 2021;

    public final static int MESSAGE_TYPE_2022 = 2022;

    public final static int MESSAGE_TYPE_2023 = 2023;

    public final static int MESSAGE_TYPE_2024 = 2024;

    public final static int MESSAGE_TYPE_2025 = 2025;

    public final static int MESSAGE_TYPE_2026 = 2026;

    public final static int MESSAGE_TYPE_2031 = 2031;

    public final static int MESSAGE_TYPE_1252 = 1252;


    public final static int MESSAGE_TYPE_3001 = 3001;

    public final static int MESSAGE_TYPE_2041 = 2041;

    public final static int MESSAGE_TYPE_2042 = 2042;

    public final static int MESSAGE_TYPE_2043 = 2043;

    public final static int MESSAGE_TYPE_2044 = 2044;

    public final static int MESSAGE_TYPE_2045 = 2045;

    public final static int MESSAGE_TYPE_2046 = 2046;

    public final static int MESSAGE_TYPE_2047 = 2047;

    public final static int MESSAGE_TYPE_2048 = 2048;

    public final static int MESSAGE_TYPE_2051 = 2051;

    public final static int MESSAGE_TYPE_2052 = 2052;

    public final static int MESSAGE_TYPE_2053 = 2053;

    public final static int MESSAGE_TYPE_2054 = 2054;
    public final static int MESSAGE_TYPE_2055 = 2055;
    public final static int MESSAGE_TYPE_2056 = 2056;
    public final static int MESSAGE_TYPE_2057 = 2057;
    public final static int MESSAGE_TYPE_2058 = 2058;
    public final static int MESSAGE_TYPE_2059 = 2059;
    public final static int MESSAGE_TYPE_2060 = 2060;
    public final static int MESSAGE_TYPE_2064 = 2064;
    public final static int MESSAGE_TYPE_2065 = 2065;
    public final static int MESSAGE_TYPE_2066 = 2066;
    public final static int MESSAGE_TYPE_2067 = 2067;

}
