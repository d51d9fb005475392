/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package it.nornevel.cubo.utilities;

public class RemoteConfig {
}
