/*
 * Wraps a back callback, and invoking this object simply calls it.
 */
package sg.bigo.fire.contactinfo.settings

class SettingTopBarConstraintBack(private val onBack: () -> Unit) : () -> Unit {

    override fun invoke() {
        this.onBack.invoke()
    }
}
