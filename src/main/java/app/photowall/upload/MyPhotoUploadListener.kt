/*
 * Callbacks for a photo upload's progress, success with its PhotoInfo, failure and deletion.
 */
package app.photowall.upload

import sg.bigo.fire.photowallserviceapi.PhotoInfo

interface MyPhotoUploadListener {

    fun onUploading()

    fun onUploadSuccess(myPhotoInfo: PhotoInfo)

    fun onUploadFail()

    fun onUploadDelete()
}
