/*
 * Immutable pair of scan type and page URL, posted when a page link asks for a native scan.
 */
package mx.com.quavinex.events;

public class CameraScanEvent {

    private final String type;
    private final String content;

    public CameraScanEvent(String type, String content) {
        this.type = type;
        this.content = content;
    }

    public String type() {
        return type;
    }

    public String content() {
        return content;
    }
}
