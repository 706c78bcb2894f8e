package com.oblera.scm.nextgenapp.backend.bus.messages;

/**
 * The config and every metadata it names have been loaded.
 */
public class MetaDataManagerCompletedMessage implements Message {
}
