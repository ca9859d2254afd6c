/*
 * Parses an HTML string into a jsoup Document with an empty base URI.
 */
package html;

import org.jsoup.Jsoup;

import org.jsoup.nodes.Document;

public class HtmlUtils {
    public static Document parse(String html){
        return Jsoup.parse(html, "");
    }
}
