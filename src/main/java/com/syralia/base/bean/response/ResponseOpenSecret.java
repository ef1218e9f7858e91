/*
 * Carries only a password_hash string, read under that exact key.
 */
package com.syralia.base.bean.response;

public class ResponseOpenSecret {

    public String password_hash;

}
