/*
 * Stand-in for the reader's account server, a sign-in service that is not part of this program
 * and is not rebuilt here (see README). It signs in whoever asks and hands back a user made from
 * what it is given.
 */
package com.brirarix.reader.account

data class User(val account: String)

object AccountService {

    fun loginBySms(phone: String, code: String): User = User(phone)

    fun loginByWechat(authCode: String): User = User("wechat:$authCode")
}
