package com.oblera.scm.nextgenapp.backend.bus.messages;

/**
 * The region tree has been loaded.
 */
public class RegionDataChangeMessage implements Message {
}
