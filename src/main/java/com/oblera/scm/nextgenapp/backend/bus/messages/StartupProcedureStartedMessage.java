package com.oblera.scm.nextgenapp.backend.bus.messages;

/**
 * Start-up has loaded everything the app needs.
 */
public class StartupProcedureStartedMessage implements Message {
}
