/*
 * Empty subclass; getTask decodes its name suffix 21 as the task id.
 */
package sg.bigo.mobile.android.flutter.flutter_evnerel.impl.response;

public class ResponseObject_21 extends ResponseObject {
}
