/*
 * Double dispatch over the four kinds of filter value: an implementation receives one call with
 * the concrete type and can handle each kind in its own method instead of checking types.
 */
package com.oblera.scm.nextgenapp.nativeads.request;

import com.oblera.scm.nextgenapp.models.internal.BooleanParameterValue;
import com.oblera.scm.nextgenapp.models.internal.DualParameterValue;
import com.oblera.scm.nextgenapp.models.internal.MultiParameterValue;
import com.oblera.scm.nextgenapp.models.internal.SingleParameterValue;

/**
 * Visits a filter value by its kind.
 */
public interface ParameterValueVisitor {

    void visit(SingleParameterValue value);

    void visit(DualParameterValue value);

    void visit(BooleanParameterValue value);

    void visit(MultiParameterValue value);
}
