/**
 * The app draws its pages and reads its pictures with real graphics, as on a device.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package it.nornevel.cubo;

import org.robolectric.annotation.GraphicsMode;
