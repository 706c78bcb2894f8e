/*
 * An empty Message; only its type carries meaning to a receiver.
 */
package com.oblera.scm.nextgenapp.backend.bus.messages;

public class ConfigNetworkErrorMessage implements Message{
}
