/*
 * Supplies constant selection values, the key "1" and the description "ROWID ASC", and holds no
 * state.
 */
package app.data.query;

import app.database.AbstractSelectionInfo;

public class RowIdQueryDefaults extends AbstractSelectionInfo {

    @Override
    public String getKey() {
        return "1";
    }

    @Override
    public String getDescription() {
        return "ROWID ASC";
    }
}
