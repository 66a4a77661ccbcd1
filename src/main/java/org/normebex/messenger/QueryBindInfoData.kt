/*
 * Serializable bind record holding id, type, names, phone, account and bank fields.
 */
package org.normebex.messenger

import java.io.Serializable

data class QueryBindInfoData(val id:Long,val type:Int,val realName:String,val phone:String,val account:String,val bankCode:String,val bankName:String) :
    Serializable{

}
