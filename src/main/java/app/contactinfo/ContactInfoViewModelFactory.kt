/*
 * Supplies a ViewModelProvider factory that ignores the requested class and always builds a
 * ContactInfoViewModelFlutter for the stored user id.
 */
package app.contactinfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import sg.bigo.fire.contactinfo.homepage.viewmodel.ContactInfoViewModelFlutter

class ContactInfoViewModelFactory(val userId: Long) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ContactInfoViewModelFlutter(userId) as T
    }
}
