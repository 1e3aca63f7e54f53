/*
 * Empty class that declares no members and registers nothing.
 */
package net.solnolia.radiolib.init;

public class RadiolibModLayerDefinitions {
}
