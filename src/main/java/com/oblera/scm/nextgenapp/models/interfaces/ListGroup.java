/*
 * Contract for types that report an int count through getCount.
 */
package com.oblera.scm.nextgenapp.models.interfaces;

public interface ListGroup {
    public int getCount();
}
