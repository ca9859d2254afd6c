/*
 * Lists three kinds of connection: upload, download and statistics.
 */
package sg.bigo.titan.nerv;

public enum ConnectionType {
    UPLOAD,
    DOWNLOAD,
    STATISTICS
}
