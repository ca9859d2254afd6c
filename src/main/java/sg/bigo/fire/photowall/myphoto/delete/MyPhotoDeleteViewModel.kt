/*
 * Runs the request in the view model's coroutine scope and posts its Boolean outcome to
 * deleteResult, which the activity observes; false is posted when PhotoWallService can't be
 * located or the call returns null.
 */
package sg.bigo.fire.photowall.myphoto.delete

import kotlinx.coroutines.launch
import app.livedata.SafeLiveData
import photowall.service.PhotoWallService
import scopes.ScopeViewModel
import services.ServiceLocator

class MyPhotoDeleteViewModel : ScopeViewModel() {

    val deleteResult = SafeLiveData<Boolean>()

    fun deletePhoto(photoId: Long) {
        coroutineScope.launch {
            deleteResult.value = ServiceLocator.get(PhotoWallService::class.java)
                    ?.checkPhotoWallAccess(photoId) ?: false
        }
    }
}
