/*
 * A CertificateException subtype built only from the throwable it wraps as its cause.
 */
package com.oblera.scm.nextgenapp.ssl.networktrust;

import java.security.cert.CertificateException;

public class CertificateMemorizationException extends CertificateException {
    public CertificateMemorizationException(Throwable cause) {
        super(cause);
    }
}
