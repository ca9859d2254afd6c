/*
 * Singleton NimbusManager with a default configuration from the app context.
 */
package app.web.config

import app.util7.AppContext as AppUtils
import sg.bigo.mobile.android.nimbus.NimbusConfiguration

object DefaultNimbus : NimbusManager(NimbusConfiguration.Builder(AppUtils.getContext()).build())
