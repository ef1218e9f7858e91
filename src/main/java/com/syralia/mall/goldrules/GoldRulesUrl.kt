/*
 * Builds the gold rules page address by appending a fixed path to the web base URL ServerConfig
 * currently reports.
 */
package com.syralia.mall.goldrules

import com.syralia.base.network.ServerConfig

class GoldRulesUrl {

    companion object{
        /*规则*/
        private const val goldRulesPath = "/goldrules"
        @JvmStatic
        fun getGoldRulesUrl() : String{
            return ServerConfig.getCurrentWebUrl()+ goldRulesPath
        }
    }
}
