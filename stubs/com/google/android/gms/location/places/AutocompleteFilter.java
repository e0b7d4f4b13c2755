// Stand-in for the Places client (com.google.android.gms.location.places): the type filter of an
// autocomplete request.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
    /** Places that are businesses or landmarks, not addresses or regions. */
    public static final int TYPE_FILTER_ESTABLISHMENT = 34;
    private final int typeFilter;

    private AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public int getTypeFilter() {
        return typeFilter;
    }

    public static class Builder {
        private int typeFilter;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }
}
