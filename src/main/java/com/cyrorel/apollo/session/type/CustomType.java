/*
 * Maps the GraphQL ID scalar to the Java String type, so Apollo code handles ID values as plain
 * strings.
 */
package com.cyrorel.apollo.session.type;

import com.apollographql.apollo.api.ScalarType;

public enum CustomType implements ScalarType {
    ID {
        @Override
        public String typeName() {
            return "ID";
        }

        @Override
        public Class javaType() {
            return String.class;
        }
    }
}
