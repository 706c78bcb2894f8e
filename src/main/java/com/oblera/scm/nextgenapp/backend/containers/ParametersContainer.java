/*
 * Abstract base that marks search-parameter containers as DataModel implementations.
 */
package com.oblera.scm.nextgenapp.backend.containers;

import com.oblera.scm.nextgenapp.models.DataModel;

public abstract class ParametersContainer implements DataModel {

}
