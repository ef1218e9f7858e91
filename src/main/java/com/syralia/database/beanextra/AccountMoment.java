/*
 * Holds a single stranger_limited flag and declares no methods.
 */
package com.syralia.database.beanextra;

public class AccountMoment {

    public boolean stranger_limited;
}
