/*
 * Six emotion constants whose ordinals follow this declared order.
 */
package it.nornevel.cubo.utilities;

public enum Emotions
{
    HAPPYNESS,
    SURPRISE,
    DISGUST,
    SADNESS,
    FEAR,
    ANGER
}
