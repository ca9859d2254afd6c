/*
 * Pairs optional user extra info with the addBlack flag.
 */
package app.contactinfo

import sg.bigo.fire.contactinfoapi.UserExtraInfo

data class HeaderData(val userExtraInfo: UserExtraInfo?, val addBlack: Boolean)
