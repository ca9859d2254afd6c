/*
 * Empty EventProtoCreator implementation whose one static method does nothing.
 */
package family.stub;

import report.EventProtoCreator;

public class FamilyStub implements EventProtoCreator {
    public static void noop() {
    }
}
