/*
 * Declares one no-argument initialize() hook that implementing types use to set themselves up.
 */
package app.imagecache;

public interface Initializable {
    void initialize();
}
