/*
 * Declares an empty class with no fields, constructors or methods.
 */
package it.nornevel.cubo.custom_views.emotions_selector;

public class EmotionDotsAnimation {
}
