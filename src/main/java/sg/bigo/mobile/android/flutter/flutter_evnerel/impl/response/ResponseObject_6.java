package sg.bigo.mobile.android.flutter.flutter_evnerel.impl.response;

/**
 * getTask decodes the name suffix, so this maps to task 6.
 */
public class ResponseObject_6 extends ResponseObject {
}
