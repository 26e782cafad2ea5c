/*
 * Matches lists with at least count elements, so with count 3 a two-element list fails.
 */
package app.filter2;

import java.util.List;

public class MinSizeFilter<T> implements Filter<List<T>> {

    private final int count;

    public MinSizeFilter(int count) {
        this.count = count;
    }

    @Override
    public boolean matches(List<T> object) {
        return object.size() >= count;
    }
}
