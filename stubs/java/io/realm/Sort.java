// Stands in for Realm 0.8x's Sort order.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
