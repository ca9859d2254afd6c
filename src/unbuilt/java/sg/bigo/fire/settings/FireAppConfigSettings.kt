/*
 * Declares a settings contract with one string getter and an update hook.
 */
package sg.bigo.fire.settings

import l.c.a.a.f.c

interface FireAppConfigSettings : l.c.a.a.f.f.a {

    fun testApi(): String

    override fun updateSettings(settings: c?)

    companion object {
        const val TEST_KEY = "test_key"
    }
}
