/*
 * Holds a coin account's balance and yesterday's income, both as Long values.
 */
package com.syralia.comp.pay.bean

data class ResponseCoin(var yesterdayIncom: Long,
                        var balance: Long)
