/*
 * Declares the suspend checks and loads for constellation bell state: showability, dismissal, the
 * match-friend response and a count.
 */
package app.constellation

import constellation.PullMatchFriendRes

internal interface ConstellationState {

  suspend fun canShowBell(): Boolean

  suspend fun isDismissed(): Boolean

  suspend fun loadState(): PullMatchFriendRes?

  suspend fun getCount(): Int

}//interface ConstellationState
