package sg.bigo.mobile.android.flutter.flutter_evnerel.impl.response;

/**
 * getTask decodes the name suffix, so this maps to task 5.
 */
public class ResponseObject_5 extends ResponseObject {
}
