/*
 * Records on a key when it became exclusive: the first true call stamps the elapsed-realtime
 * clock, a false call resets the stamp to zero, and a call that changes nothing only logs.
 */
package app.svga.control

import android.os.SystemClock
import com.opensource.svgaplayer.log.SVGALog as Logger2
import com.opensource.svgaplayer.control.MemoryChecker

fun CacheKey.onExclusivityChanged(isExclusive: Boolean){
  Logger2.info(MemoryChecker.tag, "CacheKey onExclusivityChanged isExclusive = $isExclusive,contextId = $contextId")
  if (isExclusive && exclusiveSinceMs == 0L){
    exclusiveSinceMs = SystemClock.elapsedRealtime()
  }else if (!isExclusive && exclusiveSinceMs > 0){
    exclusiveSinceMs = 0
  }else{
    Logger2.debug(MemoryChecker.tag, "isExclusive: $isExclusive and lastExclusivedTs: ${exclusiveSinceMs}")
  }
}
