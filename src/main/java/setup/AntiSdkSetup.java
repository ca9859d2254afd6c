package setup;

import java.util.UUID;

import app.config.helpers.AntiHelper;
import app.config.helpers.CommonFields;
import solrilin.AntiLogger;

/**
 * The base classes the app's risk SDK setup (SolriLinManager.initSdk) extends for the helpers
 * ReportContext and ReportManager read beyond their interfaces.
 */
public final class AntiSdkSetup {

    private static final String TAG = "AntiSdkSetup";

    /**
     * The app's common fields under the names the report builders use. The app collects no
     * location or phone number, so the refresh steps have nothing to fetch.
     */
    public abstract static class CommonFieldsImpl implements CommonFields {

        /** One id per process run, so reports of the same run can be told apart. */
        private static final String SESSION_ID = UUID.randomUUID().toString();

        public String getIsp() {
            return getOperatorName();
        }

        public String getLang() {
            return getLanguage();
        }

        public String getClientIp() {
            return getIp();
        }

        public String getClientVersion() {
            return getVersionCode();
        }

        public String getSessionId() {
            return SESSION_ID;
        }

        public void refreshLocation() {
        }

        public void refreshLongitude() {
        }

        public void refreshLatitude() {
        }

        public void refreshProvince() {
        }

        public void refreshPhone() {
        }
    }

    /** The checks to run, plus the steps of ReportContext.init, which are logged. */
    public abstract static class AntiHelperImpl implements AntiHelper {

        public void onInitStart() {
            AntiLogger.logVerbose(TAG, "init start");
        }

        public void onPsScheduled() {
            AntiLogger.logVerbose(TAG, "ps scheduled");
        }

        public void onGgScheduled() {
            AntiLogger.logVerbose(TAG, "gg scheduled");
        }
    }
}
