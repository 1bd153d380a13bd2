/*
 * Carries the product type for a query over all product details. The private constructor means
 * instances come only from Builder, which refuses to build without a type.
 */
package com.alritra.gamesdk.model;

import com.alritra.gamesdk.event.data.PayEventData;

public class QueryAllProductDetailsParams {
    private PayEventData.ProductType type;

    private QueryAllProductDetailsParams() {
    }

    public PayEventData.ProductType getType() {
        return type;
    }

    public static class Builder {
        private PayEventData.ProductType type;

        public Builder withType(PayEventData.ProductType type) {
            this.type = type;
            return this;
        }

        public QueryAllProductDetailsParams build() {
            // A missing type fails here with IllegalArgumentException, before any instance exists.
            if (type == null) {
                throw new IllegalArgumentException("miss type");
            }
            QueryAllProductDetailsParams params = new QueryAllProductDetailsParams();
            params.type = this.type;
            return params;
        }
    }
}
