/*
 * Holds a mutable product list together with a version number and a type code.
 */
package com.syralia.comp.pay.bean

data class ResponseProduction(var version: Long, var type: Int, var list: MutableList<ResponseProductionInfo>)
