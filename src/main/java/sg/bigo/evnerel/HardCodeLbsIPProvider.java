/*
 * Abstract source of two lists of IP strings: a hard-coded primary list and a backup list.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public abstract class HardCodeLbsIPProvider {
    public abstract ArrayList<String> getHardCodeIP();

    public abstract ArrayList<String> getBackupIP();
}
