/*
 * Selects rows whose url matches a LIKE pattern given at construction.
 */
package app.data.query;

import app.database.AbstractSelectionInfo;

import app.image2.Assert;

public class UrlPatternSelection extends AbstractSelectionInfo {

    private final String pattern;

    public UrlPatternSelection(String pattern) {
        Assert.notNull(pattern, "Pattern must not be null!");
        this.pattern = pattern;
    }

    @Override
    public String[] getOptions() {
        // Supplies one value for the single ? in getSelection; the pattern itself never enters the
        // selection text.
        return new String[]{pattern};
    }

    @Override
    public String getSelection() {
        return "url LIKE ?";
    }
}
