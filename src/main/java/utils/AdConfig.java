/*
 * Holds one ad unit id, fixed when the object is built and read back through getId.
 */
package utils;

/** One ad placement: the ad unit id that a screen uses with a network. */
public class AdConfig {
    private final String id;

    public AdConfig(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
