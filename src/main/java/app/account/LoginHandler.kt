/*
 * Declares how login starts, by default or for a given AccountType, and how activity results are
 * passed back in.
 */
package app.account

import android.content.Intent
import app.login3.LoginListener
import sg.bigo.fire.constant.AccountType

interface LoginHandler {
    fun startLogin(listener: LoginListener?)

    fun startLoginByType(type: AccountType, listener: LoginListener?)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
