package com.oblera.scm.nextgenapp;

/**
 * Hears the delete button of an ad row in a list.
 */
public interface DeleteAdListener {

    void onAdDeleted(String publicId);
}
