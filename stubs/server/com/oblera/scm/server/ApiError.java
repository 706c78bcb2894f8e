// Part of the local stand-in for the backend API: an error answer, {"error":{"code","causes"}}.
package com.oblera.scm.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Thrown by route handlers and turned by LocalApiServer.handle into its status and JSON body;
 * cause() collects field errors, and throwIfCauses throws only once one exists.
 */
final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    final int status;
    final String code;
    final ArrayNode causes = Json.array();
    /** Keys sent beside "error", e.g. requirement_type and requirement_info. */
    final ObjectNode extra = Json.object();

    ApiError(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    static ApiError validation() {
        return new ApiError(400, "VALIDATION_FAILED", "Some fields are not valid");
    }

    static ApiError notFound(String what) {
        return new ApiError(404, "NOT_FOUND", what + " not found");
    }

    /** The value, or NOT_FOUND when it is null. */
    static <T> T found(T value, String what) {
        if (value == null) {
            throw notFound(what);
        }
        return value;
    }

    ApiError cause(String field, String causeCode, String label) {
        ObjectNode cause = causes.addObject().put("code", causeCode).put("label", label);
        if (field != null) {
            cause.put("field", field);
        }
        return this;
    }

    void throwIfCauses() {
        if (causes.size() > 0) {
            throw this;
        }
    }

    ObjectNode toJson() {
        ObjectNode body = Json.object();
        ObjectNode error = body.putObject("error").put("code", code);
        if (causes.size() > 0) {
            error.set("causes", causes);
        }
        return body.setAll(extra);
    }
}
