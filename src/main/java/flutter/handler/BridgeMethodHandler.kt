package flutter.handler

import io.flutter.plugin.common.MethodChannel

/**
 * Answers Dart's "<module>/<method>" calls for one bridge module. registerMethods registers it
 * with KyivPlugin under each name it answers.
 */
interface BridgeMethodHandler : MethodChannel.MethodCallHandler {
    fun registerMethods()
}
