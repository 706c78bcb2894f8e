/*
 * Holds a one-time code and its token type, and formats the two into a single token string.
 */
package com.oblera.scm.nextgenapp.models.internal;

public class OneTimeAuthToken implements AuthToken {

    private String code;
    private Type type;

    public OneTimeAuthToken(String code, Type type) {
        this.code = code;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String generateToken() {
        // The type must not be null, since toString is called on it; the code is placed inside
        // double quotes after a fixed tag prefix.
        return String.format("tag:auth.example,2013:%s code=\"%s\"", type.toString(), code);
    }
}
